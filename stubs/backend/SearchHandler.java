/*
 * Stands in for the app's backend (the hosts of the domain keys): search (SearchApi on "bc":
 * suggestions while typing, hot words, results, the search box's hints). Not part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A word finds the books whose title, author, category or tags contain it (Library.search).
 */
final class SearchHandler {

    /** Results a page holds. */
    static final int PAGE_SIZE = 10;

    /** Suggestion kinds as the app tells them apart (SearchAssociateEntity). */
    static final String KIND_CATEGORY = "1";
    static final String KIND_TAG = "2";
    static final String KIND_AUTHOR = "3";
    static final String KIND_TITLE = "4";
    /** A hint the search box searches when left empty (SearchActivity.onDefaultHintSearch). */
    static final String HINT_SEARCH = "2";

    private final Catalog catalog;

    SearchHandler(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Routes routes) {
        // SearchThinkResponse: a book whose title is the word comes first (accurate), then the
        // titles, authors, categories and tags that contain it.
        routes.add("/api/v4/search/think", request -> {
            String word = request.param("wd", "").trim();
            List<Json> accurate = new ArrayList<>();
            List<Json> suggestions = new ArrayList<>();
            if (!word.isEmpty()) {
                for (Library.Book book : catalog.library.search(word)) {
                    if (book.title.equalsIgnoreCase(word)) {
                        accurate.add(think(book.title, KIND_TITLE, book.author, catalog.coverUrl(book)));
                        continue;
                    }
                    if (contains(book.title, word)) {
                        suggestions.add(think(book.title, KIND_TITLE, book.author, catalog.coverUrl(book)));
                    }
                    if (contains(book.author, word)) {
                        suggestions.add(think(book.author, KIND_AUTHOR, book.title, ""));
                    }
                    if (contains(book.category, word)) {
                        suggestions.add(think(book.category, KIND_CATEGORY, "", ""));
                    }
                    for (String tag : book.tags) {
                        if (contains(tag, word)) {
                            suggestions.add(think(tag, KIND_TAG, "", ""));
                        }
                    }
                }
            }
            return Reply.data(Json.obj()
                    .put("associate_accurate", Json.obj().put("title", "").put("list", accurate))
                    .put("search_associate", Json.obj().put("title", "").put("list", distinct(suggestions))));
        });
        // SearchHotResponse: the search box's hints (the best-rated titles, searched when the box
        // is left empty), the categories as hot words (each opens its category's books) and the
        // best-rated books. The search page's home asks the dispose path, its "no result" page the
        // hot-word one; both get the whole.
        routes.add("/api/v4/search/hot-word", request -> Reply.data(hotData()));
        routes.add("/api/v4/search/dispose", request -> Reply.data(hotData()));
        // SearchResultResponse: page `page` (from 1) of the books the word finds; type "a" finds
        // by author only, "t" by tag or category only.
        routes.add("/api/v7/search/words", request -> {
            String word = request.param("wd", "").trim();
            String type = request.param("type", "");
            List<Library.Book> found = new ArrayList<>();
            for (Library.Book book : catalog.library.search(word)) {
                if ("a".equals(type) && !contains(book.author, word)) {
                    continue;
                }
                if ("t".equals(type) && !contains(book.category, word) && !tagged(book, word)) {
                    continue;
                }
                found.add(book);
            }
            int page = Math.max(1, request.intParam("page", 1));
            int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(found.size(), from + PAGE_SIZE);
            List<Json> books = catalog.storeBooks(found.subList(from, to));
            for (Json book : books) {
                book.put("source", "");
            }
            int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            return Reply.data(Json.obj()
                    .put("books", books)
                    .put("authors", new ArrayList<>())
                    .put("categories", new ArrayList<>())
                    .put("tags", new ArrayList<>())
                    .put("is_have_results", found.isEmpty() ? "0" : "1")
                    .put("meta", Json.obj().put("page", String.valueOf(page)).put("total_page", String.valueOf(totalPages))));
        });
    }

    private Json hotData() {
        List<Library.Book> best = catalog.library.ranked(Library.Ranking.SCORE, catalog.library.all());
        List<Json> words = new ArrayList<>();
        StoreHandler store = new StoreHandler(catalog);
        for (String category : catalog.library.categories()) {
            words.add(Json.obj().put("title", category).put("show_type", "0").put("jump_url",
                    "freereader://bookstore_classify_list?param={\"id\":\"" + store.categoryId(category)
                            + "\",\"title\":\"" + category + "\"}"));
        }
        List<Json> hints = new ArrayList<>();
        for (Library.Book book : best) {
            hints.add(Json.obj().put("type", HINT_SEARCH).put("content", book.title).put("jump_url", ""));
        }
        return Json.obj().put("search_dispose", hints.isEmpty() ? null : hints.get(0))
                .put("search_dispose_list", hints)
                .put("search_hot_books", Json.obj().put("title", "热门书籍").put("books", catalog.storeBooks(best)))
                .put("search_hot_tags", Json.obj().put("title", "热门分类").put("hot_words", words));
    }

    /**
     * SearchThinkResponse.ThinkEntity: choosing it searches for its title (no jump).
     */
    private static Json think(String title, String kind, String subTitle, String image) {
        return Json.obj()
                .put("title", title)
                .put("original_title", title)
                .put("type", kind)
                .put("jump_type", "0")
                .put("jump_url", "")
                .put("sub_title", subTitle)
                .put("image_link", image)
                .put("stat_code", "")
                .put("stat_params", "");
    }

    private static List<Json> distinct(List<Json> items) {
        List<Json> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Json item : items) {
            String key = item.build().get("type").getAsString() + "|" + item.build().get("title").getAsString();
            if (!seen.contains(key)) {
                seen.add(key);
                result.add(item);
            }
        }
        return result;
    }

    private static boolean tagged(Library.Book book, String word) {
        for (String tag : book.tags) {
            if (contains(tag, word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String text, String word) {
        return text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }
}
