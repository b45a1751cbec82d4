/*
 * Stands in for the app's backend (the hosts of the domain keys): the bookshelf's endpoints
 * (ShelfChangeUploadApi, ShelfHistoryApi, ReadingRecordApi, BookShelfApi: cloud shelf sync,
 * reading records, update marks; RecommendApi: the book recommended above the shelf). Not part
 * of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each user's cloud shelf is what the app pushed (kept in {@link State}); what it pulls back is
 * that shelf, with the facts of the server's own books brought up to date.
 */
final class ShelfHandler {

    /** Records a page of /user/bookshelf/cloud holds. */
    static final int PAGE_SIZE = 20;

    private final Catalog catalog;
    private final State state;

    ShelfHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
    }

    void register(Routes routes) {
        routes.add("/api/v2/update", this::pushAndPull);
        // AccountBookshelfRecordResponse: the reading records, newest first.
        routes.add("/api/v2/history", request -> Reply.data(Json.obj().put("books", records(state.user(request)))));
        routes.add("/user/bookshelf/local", request -> Reply.data(Json.obj().put("books", records(state.user(request)))));
        routes.add("/user/bookshelf/cloud", request -> {
            List<Json> records = records(state.user(request));
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(records.size(), from + PAGE_SIZE);
            return Reply.data(Json.obj().put("books", records.subList(from, to))
                    .put("page", String.valueOf(page))
                    .put("total_page", String.valueOf((records.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        });
        // BookShelfSyncResponse: the shelf books the app syncs are kept on the user's cloud shelf.
        routes.add("/user/bookshelf/sync", request -> {
            State.User user = state.user(request);
            List<JsonObject> items = new ArrayList<>();
            for (String value : request.form.values()) {
                collectItems(Json.parse(value), items);
            }
            collectItems(Json.parse(request.body), items);
            state.locked(() -> {
                for (JsonObject item : items) {
                    upsert(user, item);
                }
                if (!items.isEmpty()) {
                    user.shelfVersion++;
                }
                return null;
            });
            return Reply.data(Json.obj().put("count", items.size()));
        });
        // BookUpdateResponse: for each shelf book the app asks about, its latest chapter, whether
        // it is finished, and whether it is still on sale ("1") or gone ("3").
        routes.add("/api/v4/book-shelf/corner-tag", request -> {
            List<JsonObject> asked = new ArrayList<>();
            collectArray(Json.parse(request.param("book", "")), asked);
            List<Json> books = new ArrayList<>();
            for (JsonObject item : asked) {
                String id = Json.text(item, "id", Json.text(item, "book_id", ""));
                String isVoice = Json.text(item, "is_voice", "0");
                Library.Book book = "0".equals(isVoice) ? catalog.library.book(id) : null;
                Json entry = Json.obj().put("id", id).put("is_voice", isVoice).put("download_url", "");
                if (book == null) {
                    entry.put("status", "3").put("latest_chapter_id", "").put("is_over", "0")
                            .put("chapter_count", "0");
                } else {
                    entry.put("status", "1").put("latest_chapter_id", book.latest().id).put("is_over", book.isOver)
                            .put("chapter_count", String.valueOf(book.chapters.size()));
                }
                books.add(entry);
            }
            return Reply.data(Json.obj().put("books", books));
        });
        // BookShelfRecommendEntity: the library's books not on the shelf (book_ids), those of the
        // reader's preferred channel (read_preference "2" girls, else boys) first; the shelf shows
        // them one at a time. cache_ver changes with the set of books recommended.
        routes.add("/api/v1/bookshelf/recommend", request -> {
            List<String> onShelf = java.util.Arrays.asList(request.param("book_ids", "").split(","));
            String channel = "2".equals(request.param("read_preference", "")) ? "女生" : "男生";
            List<Json> preferred = new ArrayList<>();
            List<Json> others = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for (Library.Book book : catalog.library.all()) {
                if (onShelf.contains(book.id)) {
                    continue;
                }
                ids.append(book.id).append(',');
                Json entry = catalog.storeBook(book).put("standard_title", book.title).put("short_comment", book.intro);
                (channel.equals(book.channel) ? preferred : others).add(entry);
            }
            preferred.addAll(others);
            return Reply.data(Json.obj()
                    .put("books", preferred)
                    .put("recommend_title", "猜你喜欢")
                    .put("removed_ids", new ArrayList<String>())
                    .put("banners", new ArrayList<Object>())
                    .put("cache_ver", Library.md5(ids.toString())));
        });
        // AddBookshelfEntity: the one-time catch-up of a signed-in user's shelf. This server keeps
        // every push, so there is nothing to catch up: done ("1").
        routes.add("/api/v1/task/add-bookshelf", request -> {
            State.User user = state.user(request);
            return user.token == null ? Reply.error(AccountHandler.NOT_SIGNED_IN, "未登录")
                    : Reply.data(Json.obj().put("status", "1"));
        });
    }

    /**
     * CloudBookEntity. The items the app pushes (CloudBook: book_id, is_voice, push_type ...) are
     * applied to the user's shelf first; push_type "3" (or "delete") takes the book off, anything
     * else adds or updates it. The shelf comes back whole when the app's cache_ver is not the
     * shelf's version before this push (the app is behind); otherwise nothing comes back, as the
     * app already holds it. cache_ver is the shelf's version after the push.
     */
    Reply pushAndPull(Request request) {
        State.User user = state.user(request);
        List<JsonObject> pushed = new ArrayList<>();
        collectArray(Json.parse(request.param("items", "")), pushed);
        String clientVersion = request.param("cache_ver", "");
        return state.locked(() -> {
            boolean behind = !clientVersion.equals(String.valueOf(user.shelfVersion));
            boolean changed = false;
            for (JsonObject item : pushed) {
                String pushType = Json.text(item, "push_type", "");
                String key = State.shelfKey(Json.text(item, "book_id", ""), Json.text(item, "is_voice", "0"));
                if (isDelete(pushType)) {
                    changed |= user.shelf.remove(key) != null;
                } else {
                    upsert(user, item);
                    changed = true;
                }
            }
            if (changed) {
                user.shelfVersion++;
            }
            List<Json> books = new ArrayList<>();
            if (behind) {
                for (JsonObject item : user.shelf.values()) {
                    books.add(pullBean(item));
                }
            }
            return Reply.data(Json.obj()
                    .put("books", books)
                    .put("cache_ver", String.valueOf(user.shelfVersion))
                    .put("is_merging", "0")
                    .put("merging", "0"));
        });
    }

    static boolean isDelete(String pushType) {
        return "3".equals(pushType) || "delete".equalsIgnoreCase(pushType) || "del".equalsIgnoreCase(pushType);
    }

    /**
     * Puts an item on the user's shelf, keeping the time it was first added.
     */
    private static void upsert(State.User user, JsonObject item) {
        String key = State.shelfKey(Json.text(item, "book_id", ""), Json.text(item, "is_voice", "0"));
        JsonObject stored = item.deepCopy();
        JsonObject before = user.shelf.get(key);
        long addedAt = before != null ? Json.number(before, "_added_at", 0) : System.currentTimeMillis() / 1000;
        stored.addProperty("_added_at", addedAt);
        user.shelf.put(key, stored);
    }

    /**
     * CloudBookPullBean: the pushed item with the facts of a book of this server filled in
     * (cover, latest chapter, finished, on sale). Times stay in seconds, as the app sends them.
     */
    Json pullBean(JsonObject item) {
        String bookId = Json.text(item, "book_id", "");
        String isVoice = Json.text(item, "is_voice", "0");
        Library.Book book = "0".equals(isVoice) ? catalog.library.book(bookId) : null;
        return Json.obj()
                .put("book_id", bookId)
                .put("is_voice", isVoice)
                .put("add_type", Json.text(item, "add_type", "1"))
                .put("book_type", Json.text(item, "book_type", "0"))
                .put("book_title", book != null ? book.title : Json.text(item, "book_title", ""))
                .put("author", book != null ? book.author : Json.text(item, "author", ""))
                .put("alias_title", Json.text(item, "alias_title", ""))
                .put("image_link", book != null ? catalog.coverUrl(book) : Json.text(item, "image_link", ""))
                .put("chapter_ver", book != null ? String.valueOf(book.chapterVersion()) : Json.text(item, "chapter_ver", "0"))
                .put("latest_chapter_id", book != null ? book.latest().id : Json.text(item, "latest_chapter_id", ""))
                .put("latest_read_chapter_id", Json.text(item, "latest_read_chapter_id", ""))
                .put("latest_read_chapter_name", Json.text(item, "latest_read_chapter_name", ""))
                .put("group_name", Json.text(item, "group_name", ""))
                .put("paragraph_index", Json.text(item, "paragraph_index", ""))
                .put("page_offset", Json.text(item, "page_offset", ""))
                .put("latest_read_at", Json.number(item, "latest_read_at", 0))
                .put("push_type", Json.text(item, "push_type", ""))
                .put("is_over", book != null ? book.isOver : Json.text(item, "is_over", "0"))
                .put("add_shelf_at", date(Json.number(item, "_added_at", 0)))
                .put("book_status", book != null || !"0".equals(isVoice) ? "1" : "0");
    }

    /**
     * AccountBookshelfRecordResponse.DATA.RecordBean: the user's shelf, last read first. A book
     * whose item names no chapter read takes the last one the reader reported.
     */
    private List<Json> records(State.User user) {
        List<JsonObject> items = state.shelfItems(user);
        items.sort((a, b) -> Long.compare(Json.number(b, "latest_read_at", 0), Json.number(a, "latest_read_at", 0)));
        List<Json> records = new ArrayList<>();
        for (JsonObject item : items) {
            Json record = pullBean(item);
            String reported = state.locked(() -> user.lastReadChapter.get(Json.text(item, "book_id", "")));
            if (Json.text(item, "latest_read_chapter_id", "").isEmpty() && reported != null) {
                Library.Book book = catalog.library.book(Json.text(item, "book_id", ""));
                Library.Chapter chapter = book == null ? null : book.chapter(reported);
                record.put("latest_read_chapter_id", reported)
                        .put("latest_read_chapter_name", chapter == null ? "" : chapter.title);
            }
            records.add(record);
        }
        return records;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(seconds * 1000));
    }

    /**
     * The objects of a JSON array (the app sends its lists as JSON text in a form field).
     */
    static void collectArray(JsonElement element, List<JsonObject> into) {
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    into.add(item.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Every object naming a book_id, wherever it stands in the JSON the app sent.
     */
    static void collectItems(JsonElement element, List<JsonObject> into) {
        if (element == null) {
            return;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                collectItems(item, into);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("book_id")) {
                into.add(object);
                return;
            }
            for (String key : object.keySet()) {
                collectItems(object.get(key), into);
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString().trim();
            if (text.startsWith("[") || text.startsWith("{")) {
                collectItems(Json.parse(text), into);
            }
        }
    }
}
