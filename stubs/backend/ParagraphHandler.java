/*
 * Stands in for the app's backend (the hosts of the domain keys): paragraph comments in the reader
 * (ParaCommentApi's bubbles, the paragraph list of CommentModel, BookCommentApi's paragraph detail
 * and publishing). The first comments come from data/paragraph_comments.json. Not part of the app.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The comments of each paragraph, newest first. A paragraph is named by its number in the chapter,
 * from 1; the bubbles of a chapter are one for each of its paragraphs, in order, with the count of
 * their comments.
 */
final class ParagraphHandler {

    private static final class Comment {
        final String id;
        final String bookId;
        final String chapterId;
        final String paragraphId;
        final String uid;
        final String nickname;
        final String content;
        final String time;
        int likes;

        Comment(String id, String bookId, String chapterId, String paragraphId, String uid, String nickname,
                String content) {
            this.id = id;
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.paragraphId = paragraphId;
            this.uid = uid;
            this.nickname = nickname;
            this.content = content;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
    }

    private final Catalog catalog;
    private final State state;
    private final Map<String, Comment> comments = new LinkedHashMap<>();

    ParagraphHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        try {
            JsonObject data = Json.parse(Library.readText(Library.DATA + "paragraph_comments.json")).getAsJsonObject();
            for (JsonElement element : data.getAsJsonArray("comments")) {
                JsonObject item = element.getAsJsonObject();
                add(Json.text(item, "book_id", ""), Json.text(item, "chapter_id", ""),
                        Json.text(item, "paragraph_id", ""), Json.text(item, "uid", ""),
                        Json.text(item, "nickname", ""), Json.text(item, "content", ""))
                        .likes = (int) Json.number(item, "like_count", 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Comment add(String bookId, String chapterId, String paragraphId, String uid, String nickname,
                                     String content) {
        Comment comment = new Comment(String.valueOf(50001 + comments.size()), bookId, chapterId, paragraphId, uid, nickname, content);
        comments.put(comment.id, comment);
        state.wrote(uid);
        return comment;
    }

    void register(Routes routes) {
        // ParaCommentResponse.data: for each chapter asked (a JSON list of chapter_id and
        // chapter_md5 in the form), a bubble for each paragraph.
        routes.add("/api/v1/paragraph/bubbles", request -> {
            String bookId = request.param("book_id", "");
            Library.Book book = catalog.library.book(bookId);
            List<Json> chapters = new ArrayList<>();
            JsonElement asked = Json.parse(request.param("chapters", "[]"));
            for (JsonElement element : asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                String chapterId = Json.text(element.getAsJsonObject(), "chapter_id", "");
                Library.Chapter chapter = book == null ? null : chapter(book, chapterId);
                if (chapter != null) {
                    chapters.add(bubbles(bookId, chapter));
                }
            }
            return Reply.data(Json.obj().put("book_id", bookId).put("trace_id", "").put("parallel_num", "3")
                    .put("chapters", chapters));
        });
        // BookCommentResponse: the paragraph's comments.
        routes.add("/api/v1/paragraph/list", request -> {
            List<Json> items = new ArrayList<>();
            for (Comment comment : of(request.param("book_id", ""), request.param("chapter_id", ""),
                    request.param("paragraph_id", ""))) {
                items.add(item(comment));
            }
            return Reply.data(Json.obj()
                    .put("comment_switch", "1")
                    .put("comment_count", String.valueOf(items.size()))
                    .put("comment_list", items)
                    .put("next_id", "")
                    .put("title", "段评"));
        });
        // BookCommentDetailResponse: one paragraph comment with its book; no replies here.
        routes.add("/api/v1/paragraph/detail", request -> {
            Comment comment;
            synchronized (this) {
                comment = comments.get(request.param("comment_id", ""));
            }
            if (comment == null) {
                return Reply.error(CommentHandler.NO_SUCH_COMMENT, "评论不存在");
            }
            Library.Book book = catalog.library.book(comment.bookId);
            return Reply.data(Json.obj()
                    .put("comment_detail", item(comment))
                    .put("book", book == null ? null : catalog.storeBook(book))
                    .put("reply_list", new ArrayList<>())
                    .put("next_id", ""));
        });
        // PublishBookCommentResponse: content comes Base64-encoded.
        routes.add("/api/v1/paragraph/add", request -> {
            String content = decode(request.param("content", ""));
            if (content.trim().isEmpty()) {
                return Reply.error(CommentHandler.NO_CONTENT, "评论内容不能为空");
            }
            State.User user = state.user(request);
            Comment comment = add(request.param("book_id", ""), request.param("chapter_id", ""),
                    request.param("paragraph_id", ""), user.id,
                    user.nickname == null ? "书友" + user.id : user.nickname, content);
            return Reply.data(Json.obj()
                    .put("comment_id", comment.id)
                    .put("book_id", comment.bookId)
                    .put("content", content)
                    .put("title", "发布成功")
                    .put("is_pop", "0"));
        });
    }

    private static Library.Chapter chapter(Library.Book book, String chapterId) {
        for (Library.Chapter chapter : book.chapters) {
            if (chapter.id.equals(chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    private Json bubbles(String bookId, Library.Chapter chapter) {
        List<Json> bubbles = new ArrayList<>();
        boolean any = false;
        int paragraphs = chapter.content.split("\n").length;
        for (int i = 1; i <= paragraphs; i++) {
            int count = of(bookId, chapter.id, String.valueOf(i)).size();
            any |= count > 0;
            bubbles.add(Json.obj().put("p", String.valueOf(i)).put("c", String.valueOf(count)).put("hot", "0")
                    .put("gid", "").put("gtxt", ""));
        }
        return Json.obj().put("chapter_id", chapter.id).put("have_pcomment", any ? "1" : "0").put("have_god", "0")
                .put("bubbles", bubbles);
    }

    /** The paragraph's comments, newest first. */
    private synchronized List<Comment> of(String bookId, String chapterId, String paragraphId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.bookId.equals(bookId) && comment.chapterId.equals(chapterId)
                    && comment.paragraphId.equals(paragraphId)) {
                found.add(0, comment);
            }
        }
        return found;
    }

    private Json item(Comment comment) {
        return Json.obj()
                .put("comment_id", comment.id)
                .put("book_id", comment.bookId)
                .put("chapter_id", comment.chapterId)
                .put("paragraph_id", comment.paragraphId)
                .put("uid", comment.uid)
                .put("nickname", comment.nickname)
                .put("avatar", "")
                .put("level_icon", catalog.levelIcon(state.level(comment.uid)))
                .put("content", comment.content)
                .put("review_status", "1")
                .put("comment_time", comment.time)
                .put("like_count", String.valueOf(comment.likes))
                .put("is_like", "0")
                .put("reply_count", "0");
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
