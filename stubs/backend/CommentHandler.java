/*
 * Stands in for the app's backend (the hosts of the domain keys): book comments (BookCommentApi on
 * "cm"): a book's comment list, a chapter's comment list, the folded comments, publishing, liking
 * and deleting a comment, a comment's follow-ups and replies, reading evaluations (counted in the
 * list), the book's readers ranked by how they take part in its comments; the reply and like
 * messages of a comment's writer and a user's own comments (ICommentApi, UserServiceApi). The
 * first comments come from data/comments.json. Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The comments of each book, newest first or (最热) the most liked first; a like is counted once
 * per user and a user deletes only the comments he wrote.
 */
final class CommentHandler {

    static final int NO_CONTENT = 14010001;
    static final int NO_SUCH_COMMENT = 14010002;

    private static final class Comment {
        final String id;
        final String bookId;
        final String uid;
        final String nickname;
        final String content;
        final String score;
        final String time;
        int likes;
        final Set<String> likedBy = new HashSet<>();
        /**
         * "author_words" for the author's words under a chapter, "chapter" for a chapter's
         * comment, "folded" for a book comment folded away from the book's list, "eval" for a
         * reading evaluation (a level with no text, score 1 good, 2 middle, 3 bad), else "".
         */
        String kind = "";
        String chapterId = "";
        /** The follow-ups (追评) the writer added later, oldest first: each its time and text. */
        final List<String[]> updates = new ArrayList<>();

        Comment(String id, String bookId, String uid, String nickname, String content, String score, String time) {
            this.id = id;
            this.bookId = bookId;
            this.uid = uid;
            this.nickname = nickname;
            this.content = content;
            this.score = score;
            this.time = time;
        }
    }

    /** Another user's reply to a comment ("1") or like of it ("0"): a message to its writer. */
    private static final class Act {
        final String id;
        final String type;
        final Comment comment;
        final String uid;
        final String nickname;
        final String content;
        final String time;

        Act(String id, String type, Comment comment, State.User user, String content) {
            this.id = id;
            this.type = type;
            this.comment = comment;
            this.uid = user.id;
            this.nickname = user.nickname == null ? "书友" + user.id : user.nickname;
            this.content = content;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
    }

    /** Messages and pages of lists hold this many items. */
    private static final int PAGE = 20;

    private final Catalog catalog;
    private final State state;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** The replies and likes, oldest first. */
    private final List<Act> acts = new ArrayList<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();

    CommentHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        try {
            JsonObject data = Json.parse(Library.readText(Library.DATA + "comments.json")).getAsJsonObject();
            for (JsonElement element : data.getAsJsonArray("comments")) {
                JsonObject item = element.getAsJsonObject();
                Comment comment = add(Json.text(item, "book_id", ""), Json.text(item, "uid", ""),
                        Json.text(item, "nickname", ""), Json.text(item, "content", ""),
                        Json.text(item, "score", ""));
                comment.likes = (int) Json.number(item, "like_count", 0);
                comment.kind = Json.text(item, "kind", "");
                comment.chapterId = Json.text(item, "chapter_id", "");
                if (item.has("updates")) {
                    for (JsonElement update : item.getAsJsonArray("updates")) {
                        comment.updates.add(new String[]{Json.text(update.getAsJsonObject(), "time", ""),
                                Json.text(update.getAsJsonObject(), "content", "")});
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Comment add(String bookId, String uid, String nickname, String content, String score) {
        String id = String.valueOf(nextId.getAndIncrement());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        Comment comment = new Comment(id, bookId, uid, nickname, content, score, time);
        comments.put(id, comment);
        if (!content.trim().isEmpty()) {
            state.wrote(uid);
        }
        return comment;
    }

    void register(Routes routes) {
        // BookCommentResponse: the book's comments, newest first or in the sort asked for.
        routes.add("/api/v1/comment/book-comment-list", request -> Reply.data(list(request, "")));
        routes.add("/api/v1/comment/tab-comment-list", request -> Reply.data(list(request, "")));
        routes.add("/api/v1/comment/fold-list", request -> Reply.data(list(request, "folded")));
        // The chapter's comments (chapter_id), newest first or in the sort asked for.
        routes.add("/api/v1/comment/chapter-comment-list", request -> Reply.data(list(request, "chapter")));
        routes.add("/api/v1/comment/chapter-comment-page", request -> Reply.data(list(request, "chapter")));
        // PublishBookCommentResponse: content comes Base64-encoded. A reading evaluation
        // (comment_level, no text) is kept as the book's evaluation, not in its list.
        Routes.Handler publish = request -> {
            String content = decode(request.param("content", ""));
            String level = request.param("comment_level", "");
            if (content.trim().isEmpty() && !level.matches("[123]")) {
                return Reply.error(NO_CONTENT, "评论内容不能为空");
            }
            State.User user = state.user(request);
            String bookId = request.param("book_id", "");
            Comment comment = add(bookId, user.id, user.nickname == null ? "书友" + user.id : user.nickname,
                    content, content.trim().isEmpty() ? level : request.param("eval_content", ""));
            if (content.trim().isEmpty()) {
                comment.kind = "eval";
            } else if (!request.param("chapter_id", "").isEmpty()) {
                comment.kind = "chapter";
                comment.chapterId = request.param("chapter_id", "");
            }
            return Reply.data(Json.obj()
                    .put("comment_id", comment.id)
                    .put("book_id", bookId)
                    .put("content", content)
                    .put("title", "发布成功")
                    .put("is_pop", "0"));
        };
        routes.add("/api/v1/comment/add", publish);
        routes.add("/api/v1/comment/add-eval", publish);
        routes.add("/api/v1/comment/add-chapter-comment", publish);
        // LikeResponse: a like again takes it back.
        routes.add("/api/v1/comment/like", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Comment comment = comments.get(request.param("comment_id", ""));
                if (comment == null) {
                    return Reply.error(NO_SUCH_COMMENT, "评论不存在");
                }
                boolean liked = comment.likedBy.add(uid);
                if (liked) {
                    comment.likes++;
                    acts.add(new Act(String.valueOf(nextId.getAndIncrement()), "0", comment, state.user(request), ""));
                } else {
                    comment.likedBy.remove(uid);
                    comment.likes--;
                    acts.removeIf(act -> act.type.equals("0") && act.comment == comment && act.uid.equals(uid));
                }
                return Reply.data(Json.obj().put("is_like", liked ? "1" : "0").put("commentId", comment.id));
            }
        });
        // BookCommentDetailResponse: one comment (a book comment or the author's words) with its
        // book and its replies, oldest first.
        routes.add("/api/v1/comment/detail", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Comment comment = comments.get(request.param("comment_id", ""));
                if (comment == null) {
                    return Reply.error(NO_SUCH_COMMENT, "评论不存在");
                }
                Library.Book book = catalog.library.book(comment.bookId);
                return Reply.data(Json.obj()
                        .put("comment_detail", item(comment, uid).put("chapter_id", comment.chapterId))
                        .put("book", book == null ? null : catalog.storeBook(book))
                        .put("reply_list", replies(comment))
                        .put("next_id", ""));
            }
        });
        // ReplyResponse: a reply (content Base64-encoded) to a comment, kept under it and sent to
        // its writer as a message.
        routes.add("/api/v1/comment/reply", request -> {
            String content = decode(request.param("content", ""));
            if (content.trim().isEmpty()) {
                return Reply.error(NO_CONTENT, "回复内容不能为空");
            }
            State.User user = state.user(request);
            synchronized (this) {
                Comment comment = comments.get(request.param("comment_id", ""));
                if (comment == null) {
                    return Reply.error(NO_SUCH_COMMENT, "评论不存在");
                }
                Act reply = new Act(String.valueOf(nextId.getAndIncrement()), "1", comment, user, content);
                acts.add(reply);
                state.wrote(user.id);
                return Reply.data(Json.obj().put("reply_id", reply.id).put("comment_id", comment.id)
                        .put("content", content).put("title", "回复成功").put("is_pop", "0"));
            }
        });
        // MessageListResponse: the signed-in user's replies (message_type 1) or likes (2) from
        // others on his comments, newest first; next_id is the place of the next page.
        routes.add("/api/v2/comment/message", request -> {
            State.User user = state.user(request);
            if (user.token == null) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            String type = "1".equals(request.param("message_type")) ? "1" : "0";
            List<Json> items = new ArrayList<>();
            synchronized (this) {
                for (int i = acts.size() - 1; i >= 0; i--) {
                    Act act = acts.get(i);
                    if (act.type.equals(type) && act.comment.uid.equals(user.id) && !act.uid.equals(user.id)) {
                        String what = act.comment.kind.equals("chapter") ? "章评" : "书评";
                        items.add(Json.obj().put("comment_id", act.id).put("book_id", act.comment.bookId)
                                .put("uid", act.uid).put("nickname", act.nickname).put("avatar", "")
                                .put("content", act.content).put("comment_time", act.time).put("type", type)
                                .put("is_message", "0")
                                .put("reply_desc", type.equals("1") ? "回复了你的" + what : "赞了你的" + what)
                                .put("reference", item(act.comment, user.id)));
                    }
                }
            }
            return Reply.data(page(items, request.param("next_id", ""), "comment_list"));
        });
        // UserPageCommentResponse: the comments a user wrote (not the reading evaluations),
        // newest first, each with its book; one tag, all of them.
        routes.add("/api/v1/comment/user-dynamic-page", request -> {
            String uid = request.param("user_id", "");
            String viewer = state.user(request).id;
            List<Json> items = new ArrayList<>();
            synchronized (this) {
                for (Comment comment : comments.values()) {
                    Library.Book book = catalog.library.book(comment.bookId);
                    if (comment.uid.equals(uid) && !comment.kind.equals("eval") && book != null) {
                        items.add(0, item(comment, viewer)
                                .put("comment_type", comment.kind.equals("chapter") ? "2" : comment.kind.equals("author_words") ? "5" : "1")
                                .put("chapter_id", comment.chapterId)
                                .put("book", catalog.storeBook(book).put("chapter_id", comment.chapterId)));
                    }
                }
            }
            String count = String.valueOf(items.size());
            return Reply.data(page(items, request.param("next_id", ""), "list").put("count", count)
                    .put("tab_list", java.util.Arrays.asList(Json.obj().put("id", "0").put("name", "全部").put("count", count))));
        });
        // BookInteractResponse: the month's list counts the comments written this month, the
        // total list all of them.
        routes.add("/api/v1/interact/month-list", request -> Reply.data(interact(request,
                new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()))));
        routes.add("/api/v1/interact/total-list", request -> Reply.data(interact(request, "")));
        // BookCommentResponse: a comment and its follow-ups, newest first.
        routes.add("/api/v1/comment/update-history", request -> {
            Comment comment = comments.get(request.param("comment_id", ""));
            if (comment == null) {
                return Reply.error(NO_SUCH_COMMENT, "评论不存在");
            }
            String uid = state.user(request).id;
            List<Json> items = new ArrayList<>();
            items.add(item(comment, uid));
            for (String[] update : comment.updates) {
                items.add(0, item(comment, uid).put("comment_time", update[0]).put("content", update[1]));
            }
            return Reply.data(Json.obj().put("comment_list", items).put("next_id", "")
                    .put("comment_count", String.valueOf(items.size())));
        });
        // ChapterEndDataResponse (ICommentApi): the chapter-end data of each chapter asked for
        // (chapter_ids, comma-separated) that the book has: its chapter comment count and, where
        // the author wrote some, the author's words under it (author_said).
        routes.add("/api/v1/comment/author-idea", request -> Reply.data(Json.obj()
                .put("data", Json.obj().put("idea_list", chapterEnds(request)))));
        // SuccessEntity.
        routes.add("/api/v1/comment/remove", request -> {
            String uid = state.user(request).id;
            synchronized (this) {
                Comment comment = comments.get(request.param("comment_id", ""));
                if (comment == null || !comment.uid.equals(uid)) {
                    return Reply.error(NO_SUCH_COMMENT, "评论不存在");
                }
                comments.remove(comment.id);
                return Reply.data(Json.obj().put("title", "删除成功"));
            }
        });
    }

    /**
     * The book's comments as its list serves them on 最热, the sort the detail's section shows,
     * for the asking user (a book's detail).
     */
    Json bookComments(String bookId, Request request) {
        return list(bookId, "", state.user(request).id, "", true);
    }

    /**
     * A list in the sort it asks for: hot "1" (最热) the most liked first, else the newest first.
     * The chapter lists send the switch's value inverted (BookCommentRepository.invertHotFlag).
     */
    private Json list(Request request, String kind) {
        return list(request.param("book_id", ""), request.param("chapter_id", ""), state.user(request).id, kind,
                request.param("hot", "").equals(kind.equals("chapter") ? "0" : "1"));
    }

    private synchronized Json list(String bookId, String chapterId, String uid, String kind, boolean byLikes) {
        List<Comment> found = new ArrayList<>();
        int[] levels = new int[4];
        for (Comment comment : comments.values()) {
            if (comment.bookId.equals(bookId) && comment.kind.equals("eval")) {
                levels[Integer.parseInt(comment.score)]++;
            }
            if (comment.bookId.equals(bookId) && comment.kind.equals(kind)
                    && (!kind.equals("chapter") || comment.chapterId.equals(chapterId))) {
                found.add(0, comment);
            }
        }
        if (byLikes) {
            found.sort((a, b) -> b.likes - a.likes);
        }
        List<Json> items = new ArrayList<>();
        for (Comment comment : found) {
            items.add(item(comment, uid));
        }
        int evals = levels[1] + levels[2] + levels[3];
        Library.Book book = catalog.library.book(bookId);
        return Json.obj()
                .put("book", book == null ? null : catalog.storeBook(book))
                .put("comment_switch", "1")
                .put("comment_count", String.valueOf(found.size()))
                .put("eval_people_count", String.valueOf(evals))
                .put("positive_percent", percent(levels[1], evals))
                .put("normal_percent", percent(levels[2], evals))
                .put("negative_percent", percent(levels[3], evals))
                .put("comment_list", items)
                .put("next_id", "")
                .put("title", "书评");
    }

    /**
     * The readers of a book, each scored 10 for every comment he wrote on it (from the month
     * given as "yyyy-MM", or ever) and 1 for every like those comments have; highest first,
     * ranked from 1. The author's words and reading evaluations don't count. self_info is the asking user's entry.
     */
    private synchronized Json interact(Request request, String month) {
        String bookId = request.param("book_id", "");
        State.User user = state.user(request);
        Map<String, int[]> scores = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Comment comment : comments.values()) {
            if (comment.bookId.equals(bookId) && !comment.kind.equals("author_words") && !comment.kind.equals("eval") && comment.time.startsWith(month)) {
                scores.computeIfAbsent(comment.uid, uid -> new int[1])[0] += 10 + comment.likes;
                names.put(comment.uid, comment.nickname);
            }
        }
        List<Map.Entry<String, int[]>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        List<Json> list = new ArrayList<>();
        Json self = Json.obj().put("uid", user.id).put("nickname", user.nickname == null ? "" : user.nickname)
                .put("avatar", "").put("score", "0").put("rank", "未上榜").put("sort", "");
        for (int i = 0; i < ranked.size(); i++) {
            String uid = ranked.get(i).getKey();
            Json entry = Json.obj().put("uid", uid).put("nickname", names.get(uid)).put("avatar", "")
                    .put("score", String.valueOf(ranked.get(i).getValue()[0]))
                    .put("rank", String.valueOf(i + 1)).put("sort", String.valueOf(i + 1));
            list.add(entry);
            if (uid.equals(user.id)) {
                self = entry;
            }
        }
        return Json.obj().put("list", list).put("self_info", self).put("jump_url", "");
    }

    private synchronized List<Json> chapterEnds(Request request) {
        String bookId = request.param("book_id", "");
        Library.Book book = catalog.library.book(bookId);
        String uid = state.user(request).id;
        List<Json> ideas = new ArrayList<>();
        if (book == null) {
            return ideas;
        }
        for (String chapterId : request.param("chapter_ids", "").split(",")) {
            if (chapterId.trim().isEmpty() || book.chapter(chapterId.trim()) == null) {
                continue;
            }
            chapterId = chapterId.trim();
            int count = 0;
            Comment words = null;
            for (Comment comment : comments.values()) {
                if (comment.bookId.equals(bookId) && comment.chapterId.equals(chapterId)) {
                    if (comment.kind.equals("chapter")) {
                        count++;
                    } else if (comment.kind.equals("author_words")) {
                        words = comment;
                    }
                }
            }
            Json idea = Json.obj().put("id", chapterId).put("book_id", bookId)
                    .put("book_title", book.title).put("count", String.valueOf(count));
            if (words != null) {
                idea.put("author_said", item(words, uid).put("chapter_id", chapterId)
                        .put("follow_status", state.followStatus(uid, words.uid)).put("role", "1"));
            }
            // AuthorInfoEntity: the book's author as the chapter-end vote bubble shows it.
            idea.put("author_info", Json.obj().put("book_id", bookId).put("name", book.author)
                    .put("image_url", "").put("is_torlebex_author", "1")
                    .put("read_time_tips", "码字不易，给作者投票吧").put("good_eval_tips", "喜欢本书？给作者投票吧"));
            ideas.add(idea);
        }
        return ideas;
    }

    private Json item(Comment comment, String uid) {
        return Json.obj()
                .put("comment_id", comment.id)
                .put("book_id", comment.bookId)
                .put("uid", comment.uid)
                .put("nickname", comment.nickname)
                .put("avatar", "")
                .put("level_icon", catalog.levelIcon(state.level(comment.uid)))
                .put("content", comment.content)
                .put("review_status", "1")
                .put("comment_time", comment.time)
                .put("extend_res", comment.score)
                .put("like_count", String.valueOf(comment.likes))
                .put("is_like", comment.likedBy.contains(uid) ? "1" : "0")
                .put("reply_count", String.valueOf(replies(comment).size()));
    }

    /** The replies to the comment, oldest first, as the detail lists them. */
    private synchronized List<Json> replies(Comment comment) {
        List<Json> replies = new ArrayList<>();
        for (Act act : acts) {
            if (act.type.equals("1") && act.comment == comment) {
                replies.add(Json.obj().put("reply_id", act.id).put("comment_id", comment.id)
                        .put("book_id", comment.bookId).put("uid", act.uid).put("nickname", act.nickname)
                        .put("avatar", "").put("content", act.content).put("comment_time", act.time)
                        .put("review_status", "1").put("like_count", "0").put("is_like", "0")
                        .put("level_icon", catalog.levelIcon(state.level(act.uid))));
            }
        }
        return replies;
    }

    /**
     * One page of items under key, from the place next_id names ("" for the first page); the
     * page's next_id names the place after it, "" after the last.
     */
    private static Json page(List<Json> items, String nextId, String key) {
        int from = nextId.matches("\\d+") ? Math.min(Integer.parseInt(nextId), items.size()) : 0;
        int to = Math.min(from + PAGE, items.size());
        return Json.obj().put(key, new ArrayList<>(items.subList(from, to)))
                .put("next_id", to < items.size() ? String.valueOf(to) : "");
    }

    /** The share of count in all, in whole per cent ("0" when there are none). */
    private static String percent(int count, int all) {
        return String.valueOf(all == 0 ? 0 : Math.round(count * 100f / all));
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
