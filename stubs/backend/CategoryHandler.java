/*
 * Stands in for the app's backend (the hosts of the domain keys): the categories (ClassifyModel's
 * /api/category/index on "bc") and a category's books (CategoryBookRepository's
 * /api/v1/category/book-list). Not part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories are those the sample books name, numbered as StoreHandler numbers them; a tab
 * (tab_type "1" boys, "2" girls, "3" published) lists those its channel's books name.
 */
final class CategoryHandler {

    /** Books a page of a category holds. */
    static final int PAGE_SIZE = 10;

    /** A filter's value for "any" in the app's links (BookstoreUriHandler). */
    static final String ANY = "-99";

    private final Catalog catalog;
    private final StoreHandler store;

    CategoryHandler(Catalog catalog) {
        this.catalog = catalog;
        this.store = new StoreHandler(catalog);
    }

    void register(Routes routes) {
        // AllClassifyResponse: one section of the tab's categories, two a row (type "2").
        routes.add("/api/category/index", request -> {
            List<Library.Book> books = catalog.library.channel(StoreHandler.channelOf(request.param("tab_type", "")));
            List<Json> entries = new ArrayList<>();
            for (String category : catalog.library.categories()) {
                for (Library.Book book : books) {
                    if (book.category.equals(category)) {
                        entries.add(Json.obj().put("id", store.categoryId(category)).put("title", category).put("type", "2"));
                        break;
                    }
                }
            }
            List<Json> sections = new ArrayList<>();
            sections.add(Json.obj().put("title", "全部分类").put("show_title", "全部分类").put("type", "2")
                    .put("stat_code", "").put("stat_code_navibar", "").put("list", entries));
            return Reply.data(Json.obj().put("cache_ver", "1").put("category_list", sections));
        });
        // ClassifyBookListResponse.DataBean: page `page` (from 1) of the category's books, or of
        // a tag's: the lists send their id as tag_id, a category's number or a tag's name.
        routes.add("/api/v1/category/book-list", request -> {
            String id = request.param("category_id", request.param("tag_id", ""));
            List<Library.Book> found = new ArrayList<>();
            String title = "";
            for (String category : catalog.library.categories()) {
                if (store.categoryId(category).equals(id)) {
                    title = category;
                    found.addAll(catalog.library.inCategory(category));
                }
            }
            for (Library.Book book : catalog.library.all()) {
                if (book.tags.contains(id)) {
                    title = id;
                    found.add(book);
                }
            }
            // The "over" filter: "" every book, "0" those still running, "1" the finished ones;
            // ANY ("-99", the app's links' value for no filter) is every book too.
            String over = ANY.equals(request.param("over", "")) ? "" : request.param("over", "");
            if (!over.isEmpty()) {
                found.removeIf(book -> !over.equals(book.isOver));
            }
            List<Json> filters = new ArrayList<>();
            if ("1".equals(request.param("need_filters", "0"))) {
                List<Json> items = new ArrayList<>();
                String[][] values = {{"", "全部"}, {"0", "连载"}, {"1", "完结"}};
                for (String[] value : values) {
                    items.add(Json.obj().put("id", value[0]).put("title", value[1]).put("annotation", "")
                            .put("is_checked", value[0].equals(over) ? "1" : "0").put("stat_code", "").put("stat_params", "{}"));
                }
                filters.add(Json.obj().put("filter_key", "over").put("is_hidden", "0").put("items", items));
            }
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(found.size(), from + PAGE_SIZE);
            int totalPages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return Reply.data(Json.obj()
                    .put("title", title)
                    .put("annotation", "")
                    .put("stat_params", "{}")
                    .put("books", catalog.storeBooks(found.subList(from, to)))
                    .put("filters", filters)
                    .put("meta", Json.obj().put("total_pages", totalPages).put("need_supplement", "0")));
        });
    }
}
