/*
 * Stands in for the app's backend (the hosts of the domain keys): the book store's own settings
 * (NetworkClient.ConfigApi on "bc"), the daily sign-in entrance of the store's title bar and the
 * day's hot books and the recommended books' list (RecommendRepository.RecommendApi). Not part of
 * the app.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's config keeps the store as the sample books need it: no forced tab, no story tab, the
 * reader's preference left as chosen, no must-read release. The sample library has no sign-in
 * page, so the sign-in entrance is not shown.
 */
final class BookHandler {

    /**
     * Set to "true" (Java system property) for the day's hot books to ask to be shown over the
     * home screen at the start; by default they don't.
     */
    static final String TODAY_HOT_POPUP = "backend.today_hot_popup";

    private final Catalog catalog;

    BookHandler(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Routes routes) {
        // ConfigResponse.ConfigData.
        routes.add("/api/v1/book-store/config", request -> Reply.data(Json.obj()
                .put("detail_or_reader", "0")
                .put("new_user", "0")
                .put("ad_new_user", "0")
                .put("reader_new_user", "0")
                .put("force_recommend", "0")
                .put("story_show", "0")
                .put("selected_tab_index", "0")
                .put("read_preference", "")
                .put("jump_tab_type", "")));
        // BookShelfSignResponse.
        routes.add("/api/v1/sign-in/entrance", request -> Reply.data(Json.obj()
                .put("is_show", "0")
                .put("jump_url", "")));
        // DailyHotResponse: the day's hot books of a sort, StoreHandler.PAGE_SIZE a page. Sort "0"
        // is all books by score, "2" by latest update, "1" the finished books by score.
        routes.add("/api/v1/book-store/today-hot", request -> {
            String sort = request.param("sort_type", "0");
            List<Library.Book> books = new ArrayList<>(catalog.library.all());
            if (sort.equals("1")) {
                books.removeIf(book -> !"1".equals(book.isOver));
            }
            books = catalog.library.ranked(sort.equals("2") ? Library.Ranking.UPDATE : Library.Ranking.SCORE, books);
            int page = Math.max(1, request.intParam("page_no", 1));
            int from = Math.min(books.size(), (page - 1) * StoreHandler.PAGE_SIZE);
            int to = Math.min(books.size(), from + StoreHandler.PAGE_SIZE);
            int pages = (books.size() + StoreHandler.PAGE_SIZE - 1) / StoreHandler.PAGE_SIZE;
            // Each book's pictures: its cover (image_type "1": covers in a row), and its (empty) stat codes.
            return Reply.data(Json.obj()
                    .put("books", new StoreHandler(catalog).statBooks(books.subList(from, to), "1"))
                    .put("total_page", String.valueOf(pages))
                    .put("is_popup", Boolean.getBoolean(TODAY_HOT_POPUP) ? "1" : "0"));
        });
        // SubPageBookListData: the recommended books (the files name no path; this one was
        // chosen). With book_ids, those books in their order; without, the day's choice: every
        // book by score. Either way the book of book_id comes first; unknown ids are skipped. No
        // sub title, so a row shows the book's author, words and tags.
        routes.add("/api/v1/book-store/recommend-books", request -> {
            List<Library.Book> books = new ArrayList<>();
            String ids = request.param("book_ids", "");
            if (ids.isEmpty()) {
                books.addAll(catalog.library.ranked(Library.Ranking.SCORE, catalog.library.all()));
            } else {
                for (String id : ids.split(",")) {
                    Library.Book book = catalog.library.book(id);
                    if (book != null && !books.contains(book)) {
                        books.add(book);
                    }
                }
            }
            Library.Book first = catalog.library.book(request.param("book_id", ""));
            if (books.remove(first)) {
                books.add(0, first);
            }
            List<Json> list = new ArrayList<>();
            for (Library.Book book : books) {
                list.add(catalog.storeBook(book).put("sub_title", ""));
            }
            return Reply.data(Json.obj().put("books", list));
        });
    }
}
