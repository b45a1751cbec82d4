/*
 * Stands in for the app's backend (the hosts of the domain keys): the book ticket record
 * (TicketRecordRequest.Api on "bc"): the books voted for and a book's votes, from
 * data/tickets.json. Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The votes, oldest first; the record lists each book once, the book of the latest vote first,
 * with its tickets summed.
 */
final class TicketHandler {

    private final Catalog catalog;
    private final String hasTicket;
    private final List<JsonObject> votes = new ArrayList<>();

    TicketHandler(Catalog catalog) {
        this.catalog = catalog;
        try {
            JsonObject data = Json.parse(Library.readText(Library.DATA + "tickets.json")).getAsJsonObject();
            hasTicket = Json.text(data, "has_ticket", "0");
            for (JsonElement vote : data.getAsJsonArray("votes")) {
                votes.add(vote.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Routes routes) {
        // TicketRecordEntity.
        routes.add("/api/v1/book-ticket/record-list", request -> {
            Map<String, int[]> tickets = new LinkedHashMap<>();
            Map<String, String> latest = new LinkedHashMap<>();
            for (int i = votes.size() - 1; i >= 0; i--) {
                String bookId = Json.text(votes.get(i), "book_id", "");
                tickets.computeIfAbsent(bookId, id -> new int[1])[0] += Integer.parseInt(Json.text(votes.get(i), "ticket_num", "0"));
                latest.putIfAbsent(bookId, Json.text(votes.get(i), "time", ""));
            }
            List<Json> list = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : tickets.entrySet()) {
                Library.Book book = catalog.library.book(entry.getKey());
                list.add(Json.obj().put("book_id", entry.getKey())
                        .put("title", book == null ? "" : book.title)
                        .put("image_link", book == null ? "" : catalog.coverUrl(book))
                        .put("category_channel", book == null ? "" : book.channel)
                        .put("ticket_num", String.valueOf(entry.getValue()[0]))
                        .put("vote_time", latest.get(entry.getKey()))
                        .put("ticket_switch", "1"));
            }
            return Reply.data(Json.obj().put("record_list", list).put("rule_url", "").put("has_ticket", hasTicket));
        });
        // TicketRecordDetailEntity: the book's votes, newest first.
        routes.add("/api/v1/book-ticket/record-detail", request -> {
            String bookId = request.param("book_id", "");
            List<Json> list = new ArrayList<>();
            for (JsonObject vote : votes) {
                if (Json.text(vote, "book_id", "").equals(bookId)) {
                    list.add(0, Json.obj().put("vote_time", Json.text(vote, "time", ""))
                            .put("ticket_num", Json.text(vote, "ticket_num", "0"))
                            .put("desc", Json.text(vote, "desc", "")));
                }
            }
            return Reply.data(Json.obj().put("list", list).put("bottom_tips", list.isEmpty() ? "" : "仅展示最近一年的投票记录"));
        });
    }
}
