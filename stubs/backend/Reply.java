/*
 * Stands in for the app's backend (the hosts of the domain keys): one answer of the replacement
 * server. Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/**
 * Status, type and bytes of an answer. JSON answers use the envelope the app reads
 * (BaseResponse / BaseGenericResponse): {"data": ...} on success, {"errors": {"code", "title",
 * "detail", "id", "level"}} when the request is refused.
 */
final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply data(Object data) {
        return json(200, Json.obj().put("data", data).build());
    }

    /**
     * A refusal the app shows or acts on: HTTP 200 with errors and no data, as the observers
     * expect; level "1" has the app show the title as a toast.
     */
    static Reply error(int code, String title) {
        Json errors = Json.obj().put("code", code).put("title", title).put("detail", title)
                .put("id", String.valueOf(code)).put("level", "1");
        return json(200, Json.obj().put("errors", errors).build());
    }

    static Reply notFound(String path) {
        Json errors = Json.obj().put("code", 404).put("title", "no such endpoint: " + path)
                .put("detail", "no such endpoint: " + path).put("id", "404");
        return json(404, Json.obj().put("errors", errors).build());
    }

    static Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page: the title, as heading too, and the body's markup. */
    static Reply page(String title, String body) {
        return bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }
}
