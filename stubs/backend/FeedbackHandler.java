/*
 * Stands in for the app's backend (the hosts of the domain keys): help and feedback (FeedbackApi
 * on "main"): the common issues from data/feedback_issues.json, and the feedback the app posts,
 * kept per user with its pictures and listed back. No one answers it. Not part of the app.
 */
package backend;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The feedback a user posted, newest first in the list; each one's text, time and the pictures
 * that came with it, served back under /feedback-pics/.
 */
final class FeedbackHandler {

    static final int NO_CONTENT = 13020001;
    static final int NO_SUCH_FEEDBACK = 13020002;

    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]*)\"(; filename=\"[^\"]*\")?[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n",
            Pattern.CASE_INSENSITIVE);

    private static final class Feedback {
        final String id;
        final String userId;
        final String content;
        final String cdate;
        final List<byte[]> pictures;
        String isSolve = "";

        Feedback(String id, String userId, String content, String cdate, List<byte[]> pictures) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.cdate = cdate;
            this.pictures = pictures;
        }
    }

    private final State state;
    private final String baseUrl;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Feedback> feedbacks = new LinkedHashMap<>();

    FeedbackHandler(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    void register(Routes routes) {
        routes.addPrefix("/feedback-pics/", this::picture);
        routes.add("/api/v1/feedback/issues", request -> {
            JsonArray list = Json.parse(Library.readText(Library.DATA + "feedback_issues.json")).getAsJsonArray();
            return Reply.data(Json.obj().put("list", list));
        });
        // FeedbackResponse: the text parts and pictures come as multipart form data.
        routes.add("/api/v1/feedback/save", request -> {
            Map<String, String> fields = new LinkedHashMap<>();
            List<byte[]> pictures = readMultipart(request, fields);
            String content = fields.get("content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(NO_CONTENT, "请填写反馈内容");
            }
            String userId = state.user(request).id;
            Feedback feedback = new Feedback(String.valueOf(nextId.getAndIncrement()), userId, content.trim(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()), pictures);
            synchronized (feedbacks) {
                feedbacks.put(feedback.id, feedback);
            }
            return Reply.data(Json.obj().put("id", feedback.id).put("title", "反馈已提交，感谢您的反馈"));
        });
        // FeedbackListResponse.DataEntity: one page holds all of the user's feedback.
        routes.add("/api/v1/feedback/list", request -> {
            String userId = state.user(request).id;
            List<Json> list = new ArrayList<>();
            synchronized (feedbacks) {
                for (Feedback feedback : feedbacks.values()) {
                    if (feedback.userId.equals(userId)) {
                        list.add(0, Json.obj().put("id", feedback.id).put("content", feedback.content)
                                .put("cdate", feedback.cdate).put("status", "0"));
                    }
                }
            }
            return Reply.data(Json.obj().put("page_total", 1).put("list", list));
        });
        routes.add("/api/v1/feedback/info", request -> {
            Feedback feedback = find(request);
            if (feedback == null) {
                return Reply.error(NO_SUCH_FEEDBACK, "反馈不存在");
            }
            State.User user = state.user(request);
            List<Json> pics = new ArrayList<>();
            for (int i = 0; i < feedback.pictures.size(); i++) {
                String link = baseUrl + "/feedback-pics/" + feedback.id + "/" + i;
                pics.add(Json.obj().put("source_pic", link).put("thumb_pic", link));
            }
            Json userPart = Json.obj().put("nickname", user.nickname == null ? "" : user.nickname)
                    .put("avatar", "").put("cdate", feedback.cdate).put("content", feedback.content)
                    .put("pics", pics);
            return Reply.data(Json.obj().put("user", userPart).put("resolved_info", "")
                    .put("unsolved_info", "我们已收到您的反馈，会尽快处理"));
        });
        routes.add("/api/v1/feedback/solve", request -> {
            Feedback feedback = find(request);
            if (feedback == null) {
                return Reply.error(NO_SUCH_FEEDBACK, "反馈不存在");
            }
            String isSolve = request.param("is_solve", "");
            synchronized (feedbacks) {
                feedback.isSolve = isSolve;
            }
            return Reply.data(Json.obj().put("id", feedback.id).put("is_solve", isSolve));
        });
    }

    private Reply picture(Request request, String rest) {
        String[] at = rest.split("/");
        synchronized (feedbacks) {
            Feedback feedback = feedbacks.get(at[0]);
            int index = at.length == 2 && at[1].matches("\\d+") ? Integer.parseInt(at[1]) : -1;
            return feedback != null && index >= 0 && index < feedback.pictures.size()
                    ? Reply.bytes("image/jpeg", feedback.pictures.get(index)) : Reply.notFound(request.path);
        }
    }

    private Feedback find(Request request) {
        String id = request.param("id");
        String userId = state.user(request).id;
        synchronized (feedbacks) {
            Feedback feedback = id == null ? null : feedbacks.get(id);
            return feedback != null && feedback.userId.equals(userId) ? feedback : null;
        }
    }

    /**
     * Puts the text parts of a multipart body into fields; returns the bytes of the file parts.
     */
    static List<byte[]> readMultipart(Request request, Map<String, String> fields) throws IOException {
        List<byte[]> files = new ArrayList<>();
        String contentType = request.headers.getFirst("Content-Type");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return files;
        }
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        // Read byte for byte (ISO-8859-1), so that a file part keeps its bytes.
        for (String part : new String(request.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            Matcher matcher = PART.matcher(part);
            if (!matcher.find()) {
                continue;
            }
            String value = part.substring(matcher.end());
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            } else if (value.endsWith("\n")) {
                value = value.substring(0, value.length() - 1);
            }
            if (matcher.group(2) != null) {
                files.add(value.getBytes(StandardCharsets.ISO_8859_1));
                continue;
            }
            fields.put(matcher.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return files;
    }
}
