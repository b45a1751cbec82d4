/*
 * Stands in for the app's backend (the hosts of the domain keys): the book tickets
 * (TicketRecordRequest.Api on "bc"): the record of the books voted for and a book's votes, from
 * data/tickets.json and the votes since, and the vote itself. Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The votes, oldest first; the record lists each book once, the book of the latest vote first,
 * with its tickets summed. A book's tickets are the sum of its votes; each reader holds the
 * month's tickets (tickets.json: tickets_a_month) less those he voted.
 */
final class TicketHandler {

    /** The code of a vote refused for want of tickets. */
    static final int NO_TICKETS = 13020001;

    private final Catalog catalog;
    private final State state;
    private final String hasTicket;
    private final int ticketsAMonth;
    private final List<JsonObject> votes = new CopyOnWriteArrayList<>();
    /** The tickets each reader voted here, by user id. */
    private final Map<String, Integer> voted = new LinkedHashMap<>();

    TicketHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        try {
            JsonObject data = Json.parse(Library.readText(Library.DATA + "tickets.json")).getAsJsonObject();
            hasTicket = Json.text(data, "has_ticket", "0");
            ticketsAMonth = Integer.parseInt(Json.text(data, "tickets_a_month", "0"));
            for (JsonElement vote : data.getAsJsonArray("votes")) {
                votes.add(vote.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * BookConfigResponse's ticket block: the book takes tickets, its tickets and the reader's
     * tickets left.
     */
    synchronized Json block(Request request, String bookId) {
        return Json.obj().put("book_ticket_switch", "1").put("ticket_count", String.valueOf(bookTickets(bookId)))
                .put("remain_ticket_count", String.valueOf(ticketsAMonth - voted.getOrDefault(state.user(request).id, 0)))
                .put("show_icon", "1");
    }

    int bookTickets(String bookId) {
        int sum = 0;
        for (JsonObject vote : votes) {
            if (Json.text(vote, "book_id", "").equals(bookId)) {
                sum += Integer.parseInt(Json.text(vote, "ticket_num", "0"));
            }
        }
        return sum;
    }

    void register(Routes routes) {
        // The vote: a signed-in reader gives the book ticket_num of his tickets left; the answer is
        // the book's ticket block after it.
        routes.add("/api/v1/book-ticket/vote", request -> {
            State.User user = state.user(request);
            if (user.token == null) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            String bookId = request.param("book_id", "");
            int num = request.intParam("ticket_num", 0);
            if (catalog.library.book(bookId) == null || num <= 0) {
                return Reply.error(NO_TICKETS, "投票失败");
            }
            synchronized (this) {
                int left = ticketsAMonth - voted.getOrDefault(user.id, 0);
                if (num > left) {
                    return Reply.error(NO_TICKETS, left == 0 ? "你的月票已用完" : "你只有" + left + "张月票");
                }
                voted.put(user.id, voted.getOrDefault(user.id, 0) + num);
                JsonObject vote = new JsonObject();
                vote.addProperty("book_id", bookId);
                vote.addProperty("ticket_num", String.valueOf(num));
                vote.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                vote.addProperty("desc", "月票投票");
                votes.add(vote);
            }
            return Reply.data(block(request, bookId));
        });
        // TicketRecordEntity.
        routes.add("/api/v1/book-ticket/record-list", request -> {
            Map<String, String> latest = new LinkedHashMap<>();
            for (int i = votes.size() - 1; i >= 0; i--) {
                latest.putIfAbsent(Json.text(votes.get(i), "book_id", ""), Json.text(votes.get(i), "time", ""));
            }
            List<Json> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : latest.entrySet()) {
                Library.Book book = catalog.library.book(entry.getKey());
                list.add(Json.obj().put("book_id", entry.getKey())
                        .put("title", book == null ? "" : book.title)
                        .put("image_link", book == null ? "" : catalog.coverUrl(book))
                        .put("category_channel", book == null ? "" : book.channel)
                        .put("ticket_num", String.valueOf(bookTickets(entry.getKey())))
                        .put("vote_time", entry.getValue())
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
