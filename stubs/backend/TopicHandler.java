/*
 * Stands in for the app's backend (the hosts of the domain keys): book friends (BookCommentApi on
 * "cm"): topics, the posts (topic comments) under them, publishing a post with topics and books, a
 * post's detail, liking a post. The first topics come from data/topics.json. Not part of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Topics by id, each with its posts newest first; a post names books of the catalog. A like is
 * counted once per user; a like again takes it back.
 */
final class TopicHandler {

    static final int NO_SUCH_TOPIC = 14020001;
    static final int NO_CONTENT = 14020002;

    private static final class Post {
        final String id;
        final String topicId;
        final String uid;
        final String nickname;
        final String content;
        final List<String> bookIds;
        final String time;
        int likes;
        final Set<String> likedBy = new HashSet<>();

        Post(String id, String topicId, String uid, String nickname, String content, List<String> bookIds, String time) {
            this.id = id;
            this.topicId = topicId;
            this.uid = uid;
            this.nickname = nickname;
            this.content = content;
            this.bookIds = bookIds;
            this.time = time;
        }
    }

    private static final class Topic {
        final String id;
        final String title;
        final String intro;
        final String tabType;
        final List<Post> posts = new ArrayList<>();

        Topic(String id, String title, String intro, String tabType) {
            this.id = id;
            this.title = title;
            this.intro = intro;
            this.tabType = tabType;
        }
    }

    private final Catalog catalog;
    private final State state;
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private int nextTopicId = 601;
    private int nextPostId = 1;

    TopicHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        try {
            JsonObject data = Json.parse(Library.readText(Library.DATA + "topics.json")).getAsJsonObject();
            for (JsonElement element : data.getAsJsonArray("topics")) {
                JsonObject item = element.getAsJsonObject();
                Topic topic = new Topic(Json.text(item, "topic_id", ""), Json.text(item, "title", ""),
                        Json.text(item, "intro", ""), Json.text(item, "tab_type", "1"));
                topics.put(topic.id, topic);
                for (JsonElement p : item.getAsJsonArray("posts")) {
                    JsonObject post = p.getAsJsonObject();
                    List<String> books = new ArrayList<>();
                    for (JsonElement id : post.getAsJsonArray("book_ids")) {
                        books.add(id.getAsString());
                    }
                    addPost(topic, Json.text(post, "uid", ""), Json.text(post, "nickname", ""),
                            Json.text(post, "content", ""), books).likes = (int) Json.number(post, "like_count", 0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Post addPost(Topic topic, String uid, String nickname, String content, List<String> bookIds) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        Post post = new Post(String.valueOf(nextPostId++), topic.id, uid, nickname, content, bookIds, time);
        topic.posts.add(0, post);
        state.wrote(uid);
        return post;
    }

    void register(Routes routes) {
        // BookFriendPublishResponse: the post joins the first topic named by id, or a new topic of
        // that title; the reply names the topic, which the app opens next.
        routes.add("/api/v1/community/publish-topic", request -> {
            String content = decode(request.param("content", ""));
            List<String> bookIds = new ArrayList<>();
            for (JsonElement id : Json.parse(request.param("book_ids", "[]")).getAsJsonArray()) {
                bookIds.add(id.getAsString());
            }
            JsonArray items = Json.parse(decode(request.param("topic_item", ""))).getAsJsonArray();
            if (items.size() == 0 || bookIds.isEmpty()) {
                return Reply.error(NO_CONTENT, "请选择话题和书籍");
            }
            State.User user = state.user(request);
            synchronized (this) {
                JsonObject item = items.get(0).getAsJsonObject();
                Topic topic = topics.get(Json.text(item, "topic_id", ""));
                if (topic == null) {
                    topic = new Topic(String.valueOf(nextTopicId++), Json.text(item, "title", ""), "",
                            request.param("tab_type", "1"));
                    topics.put(topic.id, topic);
                }
                Post post = addPost(topic, user.id, user.nickname == null ? "书友" + user.id : user.nickname,
                        content, bookIds);
                return Reply.data(Json.obj().put("topic_id", topic.id).put("topic_comment_id", post.id));
            }
        });
        // BookFriendResponse: the square's book-list topics of tab_type ("3" or none: all), newest
        // first, each with the covers of the books its posts name; one page.
        routes.add("/api/v1/community/list", request -> {
            String tabType = request.param("tab_type", "");
            synchronized (this) {
                List<Json> list = new ArrayList<>();
                List<Topic> all = new ArrayList<>(topics.values());
                java.util.Collections.reverse(all);
                for (Topic topic : all) {
                    if (!tabType.isEmpty() && !"3".equals(tabType) && !tabType.equals(topic.tabType)) {
                        continue;
                    }
                    List<String> covers = new ArrayList<>();
                    for (Post post : topic.posts) {
                        for (String id : post.bookIds) {
                            Library.Book book = catalog.library.book(id);
                            if (book != null && covers.size() < 3) {
                                covers.add(catalog.coverUrl(book));
                            }
                        }
                    }
                    Post first = topic.posts.isEmpty() ? null : topic.posts.get(topic.posts.size() - 1);
                    list.add(Json.obj().put("topic_id", topic.id).put("title", topic.title).put("intro", topic.intro)
                            .put("label", topic.posts.size() + "条推荐").put("image_link_list", covers)
                            .put("uid", first == null ? "" : first.uid).put("avatar", first == null ? "" : avatar(first.uid)).put("review_status", "1"));
                }
                return Reply.data(Json.obj().put("banners", new ArrayList<>()).put("list", list).put("next_id", "")
                        .put("follow_red_point", "0"));
            }
        });
        // BookFriendFollowResponse: the follow tab. Its dynamics are the posts of the users the
        // viewer follows (State keeps the follows of /api/v1/follow/do), newest first; the writers
        // of the posts (but the viewer) are offered to follow, each with the viewer's follow status.
        routes.add("/api/v1/community/follow-list", request -> {
            String uid = state.user(request).id;
            List<String> followed = state.friends(uid, false);
            synchronized (this) {
                Map<String, Json> writers = new LinkedHashMap<>();
                List<Post> dynamics = new ArrayList<>();
                for (Topic topic : topics.values()) {
                    for (Post post : topic.posts) {
                        if (followed.contains(post.uid)) {
                            dynamics.add(post);
                        }
                        if (!post.uid.equals(uid) && !writers.containsKey(post.uid)) {
                            writers.put(post.uid, Json.obj().put("uid", post.uid).put("nickname", post.nickname)
                                    .put("avatar", avatar(post.uid))
                                    .put("level_icon", catalog.levelIcon(state.level(post.uid)))
                                    .put("sub_title", "推荐了《" + topic.title + "》")
                                    .put("follow_status", state.followStatus(uid, post.uid)));
                        }
                    }
                }
                dynamics.sort((x, y) -> Integer.compare(Integer.parseInt(y.id), Integer.parseInt(x.id)));
                List<Json> dynamicsList = new ArrayList<>();
                for (Post post : dynamics) {
                    dynamicsList.add(post(post, uid));
                }
                return Reply.data(Json.obj().put("dynamics_list", dynamicsList)
                        .put("recommend_follow_list", new ArrayList<>(writers.values()))
                        .put("empty_dynamic_tip", "关注的书友还没有动态").put("recommend_follow_title", "推荐关注")
                        .put("next_id", ""));
            }
        });
        // TopicTagsResponse: the tags a help-find-a-book topic can carry: the categories the
        // shipped books name, numbered as the store numbers them.
        routes.add("/api/v1/topic/tags", request -> {
            List<Json> tags = new ArrayList<>();
            List<String> categories = catalog.library.categories();
            for (int i = 0; i < categories.size(); i++) {
                tags.add(Json.obj().put("id", String.valueOf(i + 1)).put("name", categories.get(i)));
            }
            return Reply.data(Json.obj().put("title", "选择标签").put("tags", tags));
        });
        // TopicResponse: the topics whose title shares a word (two characters) with the title typed.
        routes.add("/api/v1/topic/create", request -> {
            String title = decode(request.param("topic", ""));
            synchronized (this) {
                List<Json> list = new ArrayList<>();
                for (Topic topic : topics.values()) {
                    if (similar(topic.title, title)) {
                        list.add(Json.obj().put("topic_id", topic.id).put("title", topic.title).put("intro", topic.intro));
                    }
                }
                return Reply.data(Json.obj().put("list", list));
            }
        });
        // BookFriendPublishResponse: a help-find-a-book topic. With similar_check "1" and similar
        // topics there, the reply lists them instead; else the new topic's id.
        routes.add("/api/v1/community/publish", request -> {
            String title = decode(request.param("title", "")).trim();
            if (title.isEmpty()) {
                return Reply.error(NO_CONTENT, "请输入标题");
            }
            synchronized (this) {
                List<Json> similar = new ArrayList<>();
                for (Topic topic : topics.values()) {
                    if ("1".equals(request.param("similar_check", "0")) && similar(topic.title, title)) {
                        similar.add(Json.obj().put("topic_id", topic.id).put("title", topic.title).put("intro", topic.intro));
                    }
                }
                if (!similar.isEmpty()) {
                    return Reply.data(Json.obj().put("topic_id", "").put("similar_topic", similar));
                }
                Topic topic = new Topic(String.valueOf(nextTopicId++), title, decode(request.param("detail", "")),
                        request.param("tab_type", "1"));
                topics.put(topic.id, topic);
                return Reply.data(Json.obj().put("topic_id", topic.id));
            }
        });
        // BookFriendChooseResponse: the books a post can recommend: the shelf's books (book_ids),
        // or the catalog's books matching wd; one page.
        routes.add("/api/v1/community/choose-books", request -> {
            List<Library.Book> books = new ArrayList<>();
            for (String id : request.param("book_ids", "").split(",")) {
                Library.Book book = catalog.library.book(id.trim());
                if (book != null) {
                    books.add(book);
                }
            }
            return Reply.data(chooseBooks("书架", books));
        });
        routes.add("/api/v1/community/search-books", request ->
                Reply.data(chooseBooks("搜索结果", catalog.library.search(request.param("wd", "")))));
        // TopicsSearchResponse: the topics a post can join (the topic picker's first page), and
        // those whose title holds wd.
        routes.add("/api/v1/topic/search-list", request -> Reply.data(topicList("")));
        routes.add("/api/v1/topic/search", request -> Reply.data(topicList(request.param("wd", ""))));
        // BookFriendDetailResponse: the topic with its posts.
        routes.add("/api/v1/topic/detail", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Topic topic = topics.get(request.param("topic_id", ""));
                if (topic == null) {
                    return Reply.error(NO_SUCH_TOPIC, "话题不存在");
                }
                List<Json> posts = new ArrayList<>();
                for (Post post : topic.posts) {
                    posts.add(post(post, uid));
                }
                return Reply.data(Json.obj()
                        .put("topic_id", topic.id)
                        .put("title", topic.title)
                        .put("intro", topic.intro)
                        .put("tab_type", topic.tabType)
                        .put("comment_list", posts)
                        .put("comment_list_count", String.valueOf(posts.size()))
                        .put("next_id", ""));
            }
        });
        // BookCommentDetailResponse: one post with its books; posts have no replies here.
        routes.add("/api/v1/topic/comment-detail", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Post post = find(request.param("topic_id", ""), request.param("topic_comment_id", ""));
                if (post == null) {
                    return Reply.error(NO_SUCH_TOPIC, "帖子不存在");
                }
                return Reply.data(Json.obj()
                        .put("comment_detail", post(post, uid))
                        .put("reply_list", new ArrayList<>())
                        .put("next_id", ""));
            }
        });
        // LikeResponse.
        routes.add("/api/v1/topic/comment-like", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Post post = find(request.param("topic_id", ""), request.param("topic_comment_id", ""));
                if (post == null) {
                    return Reply.error(NO_SUCH_TOPIC, "帖子不存在");
                }
                boolean liked = post.likedBy.add(uid);
                if (liked) {
                    post.likes++;
                } else {
                    post.likedBy.remove(uid);
                    post.likes--;
                }
                return Reply.data(Json.obj().put("is_like", liked ? "1" : "0").put("commentId", post.id));
            }
        });
    }

    private Post find(String topicId, String postId) {
        Topic topic = topics.get(topicId);
        if (topic != null) {
            for (Post post : topic.posts) {
                if (post.id.equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    private Json post(Post post, String uid) {
        List<Json> books = new ArrayList<>();
        for (String id : post.bookIds) {
            Library.Book book = catalog.library.book(id);
            if (book != null) {
                books.add(catalog.storeBook(book));
            }
        }
        return Json.obj()
                .put("comment_id", post.id)
                .put("topic_comment_id", post.id)
                .put("topic_id", post.topicId)
                .put("uid", post.uid)
                .put("nickname", post.nickname)
                .put("avatar", avatar(post.uid))
                .put("level_icon", catalog.levelIcon(state.level(post.uid)))
                .put("content", post.content)
                .put("review_status", "1")
                .put("comment_time", post.time)
                .put("like_count", String.valueOf(post.likes))
                .put("is_like", post.likedBy.contains(uid) ? "1" : "0")
                .put("reply_count", "0")
                .put("book", books.isEmpty() ? null : books.get(0))
                .put("books", books);
    }

    /** The avatar a writer who signed in here chose; "" for the shipped writers. */
    private String avatar(String uid) {
        State.User writer = state.userById(uid);
        return writer == null ? "" : writer.avatar;
    }

    private synchronized Json topicList(String word) {
        List<Json> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.title.contains(word)) {
                list.add(Json.obj().put("topic_id", topic.id).put("title", topic.title)
                        .put("label", topic.posts.size() + "条推荐"));
            }
        }
        return Json.obj().put("topics", list).put("next_id", "");
    }

    private Json chooseBooks(String title, List<Library.Book> books) {
        return Json.obj().put("title", title).put("books", catalog.storeBooks(books))
                .put("meta", Json.obj().put("page", "1").put("total_page", "1"));
    }

    private static boolean similar(String a, String b) {
        for (int i = 0; i + 2 <= b.length(); i++) {
            if (a.contains(b.substring(i, i + 2))) {
                return true;
            }
        }
        return false;
    }

    private static String decode(String base64) {
        try {
            // A "+" the form body left unescaped arrives as a space.
            return new String(Base64.getDecoder().decode(base64.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }
}
