/*
 * Stands in for the app's backend (the hosts of the domain keys): the book store's endpoints
 * (BookStoreApi on "bc": store pages and their modules, rankings, load-more pages, book detail,
 * covers) and the per-book settings (/api/v1/extra/init). Not part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every page is built from the sample books: a channel's books, its rankings (score, length,
 * latest update) and its categories, as the store's sections (BookStoreSectionEntity) carry them.
 */
final class StoreHandler {

    /** Books a load-more page holds. */
    static final int PAGE_SIZE = 10;

    /** Section layouts the app's store mapper draws: one book a row, three books a row. */
    static final String ONE_A_ROW = "3";
    static final String THREE_A_ROW = "4";
    /** The popular authors: a strip of cards, one an author, each with his best scored book. */
    static final String POPULAR_AUTHORS = "24";
    /** An editor's comment on one book (the book's intro), with a link to read it. */
    static final String EDITOR_COMMENT = "21";
    /** Today's hot book: its picture, title, intro and the line under it. */
    static final String TODAY_HOT = "27";
    /** A ranking: its title, then its books two a row, each with its rank. */
    static final String RANKING = "13";
    /** Hot tags: rows of tags, each opening the books of its tag. */
    static final String HOT_TAGS = "29";
    /** A top-leap ranking: two rankings as tabs over their books, two a row. */
    static final String TOP_LEAP = "22";
    /** Banners inside the page, each opening its book. */
    static final String BANNERS = "30";
    /** Precious books: the first on a card of its own, the others two a row. */
    static final String PRECIOUS = "33";
    /** The book friends' topics, a row each with the covers of the books recommended under it. */
    static final String BOOK_FRIENDS = "14";
    /** The page's navigation: a channel's four entries, or (navigations_type "4") two floor entries. */
    static final String NAVIGATION_FLOORS = "4";

    /** The error a book's detail answers for a book that is not (or no longer) in the store. */
    static final int BOOK_REMOVED = 12010101;

    private final Catalog catalog;
    private final TicketHandler tickets;
    /** The books' comments, which a book's detail carries as its comment list does. */
    private final CommentHandler comments;

    /** For the store's books and sections alone (search, categories): serves no book config or detail. */
    StoreHandler(Catalog catalog) {
        this(catalog, null, null);
    }

    StoreHandler(Catalog catalog, TicketHandler tickets, CommentHandler comments) {
        this.catalog = catalog;
        this.tickets = tickets;
        this.comments = comments;
    }

    void register(Routes routes) {
        // BookStoreResponse: a tab of the store. part 1 is the page, part 2 the modules the app
        // asks for when the page has fewer than three, part 3 has none left.
        routes.add("/api/v8/book-store", request -> {
            String tab = request.param("tab_type", "");
            return Reply.data(page(tab, request.param("part", "1"), channelOf(tab)));
        });
        routes.add("/api/v5/book-store/recommend", request -> Reply.data(page("pick", "1", "")));
        // The young-mode store: every sample book is fit for it.
        routes.add("/api/v3/book-store-teeny/index", request -> Reply.data(page("teeny", "1", "")));
        // The audio tab: the sample books have no audio albums, so the page has no modules.
        routes.add("/api/v1/album/index", request -> Reply.data(storePage("album", "有声", new ArrayList<>())));
        // BookStoreHighScoreEntity: further pages of a tab's book list.
        routes.add("/api/v4/book-store/load-more", request ->
                Reply.data(morePage(catalog.library.channel(channelOf(request.param("tab_type", ""))),
                        request.intParam("page_no", 1))));
        routes.add("/api/v5/book-store/recommend-guess-more", request ->
                Reply.data(morePage(catalog.library.all(), request.intParam("page_no", 1))));
        routes.add("/api/v4/teen/rec-more", request ->
                Reply.data(morePage(catalog.library.all(), request.intParam("page_no", 1))));
        // BasicBookStoreEntity (BasicBookStoreApi): the basic-mode store's list. The files name no
        // request path for it, so BasicBookStoreApi was given this one. Every book, the best scored
        // first, PAGE_SIZE a page; the line under a book is its category and length.
        routes.add("/api/v1/basic/book-store", request -> {
            List<Library.Book> books = catalog.library.ranked(Library.Ranking.SCORE, catalog.library.all());
            int page = Math.max(1, request.intParam("page_no", 1));
            int from = Math.min(books.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(books.size(), from + PAGE_SIZE);
            List<Json> list = new ArrayList<>();
            for (Library.Book book : books.subList(from, to)) {
                list.add(catalog.storeBook(book).put("sub_title", book.category + " · " + Catalog.wordsText(book.words())));
            }
            return Reply.data(Json.obj().put("list", list).put("next_page", to < books.size() ? String.valueOf(page + 1) : ""));
        });
        // BookRankTagBooksEntity: a ranking, optionally of one category, of a tab's channel.
        routes.add("/api/v8/book-store-tag", request -> {
            List<Library.Book> books = catalog.library.channel(channelOf(request.param("tab_type", "")));
            String category = request.param("category_id", "");
            if (!category.isEmpty()) {
                books.removeIf(book -> !category.equals(categoryId(book.category)));
            }
            Library.Ranking ranking = Library.Ranking.of(request.param("rank_type", "1"));
            return Reply.data(Json.obj().put("books", catalog.storeBooks(catalog.library.ranked(ranking, books)))
                    .put("cache_ver", "1").put("title", ranking.title));
        });
        // SubPageBookListData: a sub page of a tab (its channel's books by score).
        routes.add("/api/v4/book-store/sub-page", request -> Reply.data(Json.obj().put("books", catalog.storeBooks(
                catalog.library.ranked(Library.Ranking.SCORE, catalog.library.channel(channelOf(request.param("tab_type", ""))))))));
        // The store's module pages (BookCategoryModel.ModuleApi): new books (bookstore_onshelf_new)
        // and finished books (bookstore_finish). A page has a tab a channel; a tab lists its
        // channel's books, the latest updated first, one a row (finished books: the finished ones).
        // On a module page the asked channel's tab (the entry link's gender, sent as tab) comes
        // first: the page opens on its first tab. The original area picks its tab itself.
        routes.add("/api/v1/book-store/module-tabs", request -> {
            List<Json> tabs = new ArrayList<>();
            tabs.add(Json.obj().put("title", "男生").put("tab", "1").put("tabId", "1"));
            boolean girlsFirst = "2".equals(request.param("tab", ""))
                    && !"bookstore_original_area".equals(request.param("page_type", ""));
            tabs.add(girlsFirst ? 0 : 1, Json.obj().put("title", "女生").put("tab", "2").put("tabId", "2"));
            return Reply.data(tabs);
        });
        routes.add("/api/v1/book-store/module", request -> {
            String pageType = request.param("page_type", "");
            List<Library.Book> books = moduleBooks(pageType, request.param("page_id", ""));
            String title = "bookstore_finish".equals(pageType) ? "完结佳作" : "新书上架";
            return Reply.data(navigations(storePage(pageType, title, List.of(section(ONE_A_ROW, title, books, null))),
                    NAVIGATION_FLOORS, floors(pageType, request.param("page_id", ""))));
        });
        routes.add("/api/v1/book-store/module-more", request -> Reply.data(morePage(
                moduleBooks(request.param("page_type", ""), request.param("page_id", "")), request.intParam("page_no", 1))));
        // RankingResponse: a channel's rankings. Categories: all, then each category of the
        // channel; rankings: score, words, latest update (an unknown type asks for the first);
        // books of the chosen ranking, all time and of the month before the channel's last update.
        routes.add("/api/v2/rank/index", request -> {
            List<Library.Book> books = catalog.library.channel(channelOf(request.param("tab_type", "")));
            List<Json> categories = new ArrayList<>();
            categories.add(Json.obj().put("title", "全部").put("category_id", "0").put("category_type", "0"));
            for (String category : catalog.library.categories()) {
                if (books.stream().anyMatch(book -> category.equals(book.category))) {
                    categories.add(Json.obj().put("title", category).put("category_id", categoryId(category)).put("category_type", "1"));
                }
            }
            String category = request.param("category_id", "0");
            if (!category.isEmpty() && !"0".equals(category)) {
                books.removeIf(book -> !category.equals(categoryId(book.category)));
            }
            String rankType = request.param("rank_type", "");
            Library.Ranking ranking = Library.Ranking.of(rankType);
            List<Json> ranks = new ArrayList<>();
            for (Library.Ranking each : Library.Ranking.values()) {
                ranks.add(Json.obj().put("type", each.type).put("title", each.title).put("show_type", "1")
                        .put("sub_titles", List.of("总榜", "月榜")).put("update_tips", each.title + "：全部书籍")
                        .put("month_tips", each.title + "：近一月更新").put("update_time", "每日更新"));
            }
            long last = books.stream().mapToLong(book -> book.updateTime).max().orElse(0L);
            List<Library.Book> month = new ArrayList<>(books);
            month.removeIf(book -> book.updateTime < last - 30L * 24 * 3600);
            return Reply.data(Json.obj()
                    .put("category_id", category.isEmpty() ? "0" : category)
                    .put("category_type", request.param("category_type", "0"))
                    .put("rank_type", ranking.type)
                    .put("cache_ver", "1")
                    .put("category_list", categories)
                    .put("rank_list", ranks)
                    .put("books", rankBooks(catalog.library.ranked(ranking, books)))
                    .put("month_books", rankBooks(catalog.library.ranked(ranking, month))));
        });
        routes.add("/api/v5/book/detail", request -> {
            Library.Book book = catalog.library.book(request.param("id"));
            if (book == null) {
                return Reply.error(BOOK_REMOVED, "书籍不存在");
            }
            return Reply.data(detail(book, request));
        });
        // BookConfigResponse: the reader's per-book switches. Comments are open; the book's ad-free
        // reading is offered (SingleBookVipHandler), its popup at the last chapter's end; orders stay
        // unpaid (see PayHandler).
        routes.add("/api/v1/extra/init", request -> {
            Library.Book book = catalog.library.book(request.param("book_id"));
            if (book == null) {
                return Reply.error(ReaderHandler.NO_CONTENT, "书籍不存在");
            }
            // The reader is asked to evaluate the book on reaching its third chapter.
            List<String> evalChapterIds = new ArrayList<>();
            if (book.chapters.size() >= 3) {
                evalChapterIds.add(book.chapters.get(2).id);
            }
            return Reply.data(Json.obj()
                    .put("comment", Json.obj().put("count", "0").put("switch", "1").put("eval_chapter_ids", evalChapterIds))
                    .put("reward", Json.obj().put("count", "0").put("switch", "0"))
                    // The book takes tickets: its tickets and the reader's tickets left (TicketHandler).
                    .put("ticket", tickets.block(request, book.id))
                    .put("vip", Json.obj().put("allow_purchase", "1").put("purchase_chapter_ids", List.of(book.chapters.get(book.chapters.size() - 1).id))));
        });
        // FinalChapterResponse (FinalChapterApi): the page after a book's last chapter. "id" is
        // the book read, then the shelf's books; the page recommends the first sample book that is
        // none of them (or the asked recommend_book_id), with its first chapter to read on. Books
        // not over are "0" (being written), over ones "1"; an unknown book is "2" (removed).
        routes.add("/api/v1/book-end/index", request -> {
            String[] ids = request.param("id", "").split(",");
            Library.Book read = catalog.library.book(ids[0]);
            List<Library.Book> others = new ArrayList<>(catalog.library.all());
            others.removeIf(book -> java.util.Arrays.asList(ids).contains(book.id));
            String asked = request.param("recommend_book_id", "");
            Library.Book next = others.stream().filter(book -> book.id.equals(asked)).findFirst()
                    .orElse(others.isEmpty() ? null : others.get(0));
            List<Json> recommended = new ArrayList<>();
            List<String> recommendedIds = new ArrayList<>();
            for (Library.Book book : others) {
                recommended.add(Json.obj().put("id", book.id).put("stat_params", "{}"));
                recommendedIds.add(book.id);
            }
            Json data = Json.obj()
                    .put("id", ids[0])
                    .put("type", read == null ? "2" : "1".equals(read.isOver) ? "1" : "0")
                    .put("title", read == null ? "本书已下架" : "1".equals(read.isOver) ? "全书完" : "作者正在努力更新中")
                    .put("sub_title", read == null ? "" : read.title)
                    .put("update_count", "0")
                    .put("reward_count", "0")
                    .put("comment_count", "0")
                    .put("has_comment", "0")
                    .put("evaluable", "1")
                    .put("eval_type", "0")
                    .put("is_recommend", "1")
                    .put("recommend_books", recommended)
                    .put("recommend_book_id_list", recommendedIds);
            if (next != null) {
                Library.Chapter first = next.first();
                data.put("book", catalog.storeBook(next)
                        .put("first_title", first.title)
                        .put("first_content", first.content)
                        .put("second_chapter_id", next.chapters.size() > 1 ? next.chapters.get(1).id : first.id)
                        .put("stat_params", "{}"));
            }
            return Reply.data(data);
        });
        // SuccessEntity: the reader asks to be told when the book goes on (the urge button).
        routes.add("/api/v1/book-end/report", request -> Reply.data(Json.obj().put("title", "").put("count", "1")));
        // BookExplorerResponse (BookExplorerApi): the book explorer of a tab. The files name no
        // request path for it, so the app's BookExplorerApi was given this one. Each book of the
        // tab's channel, the latest updated first, is a group recommended on the day of its last
        // update; PAGE_SIZE groups a page.
        routes.add("/api/v1/book-store/explorer", request -> {
            List<Library.Book> books = catalog.library.ranked(Library.Ranking.UPDATE,
                    catalog.library.channel(channelOf(request.param("tab_type", ""))));
            int page = Math.max(1, request.intParam("page_no", 1));
            List<Json> groups = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(books.size(), page * PAGE_SIZE); i++) {
                Library.Book book = books.get(i);
                String date = java.time.Instant.ofEpochSecond(book.updateTime).atZone(java.time.ZoneOffset.UTC)
                        .toLocalDate().toString();
                groups.add(Json.obj().put("publish_date", date).put("books", List.of(catalog.storeBook(book)
                        .put("dominant_hue", "#E8F0F8").put("title_hue", "#222222").put("stat_code", "").put("stat_params", ""))));
            }
            int pages = Math.max(1, (books.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return Reply.data(Json.obj().put("list", groups).put("total_page", String.valueOf(pages)).put("jump_url", ""));
        });
        // MustReadRankingResponse (MustReadRankingRepository): an issue of a history ranking, the
        // original area's history. The files name no request path for it; this one was chosen
        // next to /api/v2/rank/index. The issues are the months in which a book of the tab's
        // channel was last updated, oldest first; an issue ranks by score the channel's books
        // updated by its month's end. "id" asks for an issue ("yyyy-MM"); none asks for the latest.
        // rank_type must_read adds the link to the past issues (rank_type must_read_history).
        routes.add("/api/v1/rank/history", request -> {
            List<Library.Book> books = catalog.library.channel(channelOf(request.param("tab_type", "")));
            java.util.TreeSet<String> months = new java.util.TreeSet<>();
            for (Library.Book book : books) {
                months.add(monthOf(book.updateTime));
            }
            String asked = request.param("id", "");
            String issue = months.contains(asked) ? asked : months.isEmpty() ? "" : months.last();
            List<Json> dates = new ArrayList<>();
            for (String month : months) {
                dates.add(Json.obj().put("id", month).put("title_year", month.substring(0, 4) + "年")
                        .put("sub_title", Integer.parseInt(month.substring(5)) + "月")
                        .put("is_selected", month.equals(issue) ? "1" : "0"));
            }
            List<Library.Book> ranked = new ArrayList<>();
            for (Library.Book book : catalog.library.ranked(Library.Ranking.SCORE, books)) {
                if (monthOf(book.updateTime).compareTo(issue) <= 0) {
                    ranked.add(book);
                }
            }
            // The must-read ranking links to its past issues (freereader://previous_list).
            String history = "must_read".equals(request.param("rank_type", ""))
                    ? "freereader://previous_list?param={\"gender\":\"" + request.param("tab_type", "") + "\"}" : "";
            return Reply.data(Json.obj().put("date_list", dates).put("books", rankBooks(ranked))
                    .put("history_jump_url", history));
        });
        // BookStoreResponse (OriginalListRepository.OriginalAreaApi): a tab of the original area,
        // the web originals (not the published books) of the tab's channel, the latest updated
        // first, one a row, PAGE_SIZE a page, the first page ending with an editor's comment and the tab's popular authors
        // (each author once, with his best scored book); next_page is empty after the last. The files name no
        // request path for it; this one was chosen next to the store's. Its tabs are the module
        // pages' (/api/v1/book-store/module-tabs).
        routes.add("/api/v1/original/index", request -> {
            List<Library.Book> books = catalog.library.ranked(Library.Ranking.UPDATE,
                    catalog.library.channel(channelOf(request.param("tab_type", ""))));
            books.removeIf(book -> "出版".equals(book.channel));
            int page = Math.max(1, request.intParam("page_no", 1));
            int from = Math.min(books.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(books.size(), from + PAGE_SIZE);
            List<Json> sections = new ArrayList<>();
            if (to > from) {
                sections.add(section(ONE_A_ROW, page == 1 ? "原创新作" : "", books.subList(from, to), null));
            }
            // The first page of a channel's tab has its top-leap ranking: score and latest update.
            if (page == 1 && !books.isEmpty() && !channelOf(request.param("tab_type", "")).isEmpty()) {
                sections.add(ranking(TOP_LEAP, "原创上榜", List.of(Library.Ranking.SCORE, Library.Ranking.UPDATE), books));
            }
            // The first page ends with an editor's comment on the tab's best scored original and
            // the tab's popular authors.
            if (page == 1 && !books.isEmpty()) {
                sections.add(statSection(EDITOR_COMMENT, "编辑推荐",
                        catalog.library.ranked(Library.Ranking.SCORE, books).subList(0, 1), "1"));
                Map<String, Library.Book> authors = new LinkedHashMap<>();
                for (Library.Book book : catalog.library.ranked(Library.Ranking.SCORE, books)) {
                    authors.putIfAbsent(book.author, book);
                }
                sections.add(section(POPULAR_AUTHORS, "人气作家", new ArrayList<>(authors.values()), null));
            }
            return Reply.data(storePage(request.param("tab_type", ""), "原创专区", sections)
                    .put("next_page", to < books.size() ? String.valueOf(page + 1) : ""));
        });
        routes.addPrefix("/covers/", (request, rest) -> {
            Library.Book book = catalog.library.book(rest.endsWith(".png") ? rest.substring(0, rest.length() - 4) : rest);
            if (book == null) {
                return Reply.notFound(request.path);
            }
            return Reply.bytes("image/png", catalog.cover(book));
        });
        // The channel entries' icons (channelEntries), one plain picture each.
        routes.addPrefix("/icons/", (request, rest) -> rest.matches("[0-3]\\.png")
                ? Reply.bytes("image/png", catalog.icon(rest.charAt(0) - '0')) : Reply.notFound(request.path));
    }

    /**
     * The channel a tab shows: the boys' and girls' tabs (by name or as "1"/"2"), the published
     * tab, and every book for the others.
     */
    static String channelOf(String tab) {
        String t = tab == null ? "" : tab.toLowerCase(Locale.ROOT);
        if (t.equals("1") || t.equals("male") || t.equals("boy")) {
            return "男生";
        }
        if (t.equals("2") || t.equals("female") || t.equals("girl")) {
            return "女生";
        }
        if (t.equals("3") || t.equals("publish")) {
            return "出版";
        }
        return "";
    }

    static String monthOf(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString().substring(0, 7);
    }

    /**
     * A category's id: its position among the library's categories, from 1.
     */
    String categoryId(String category) {
        return String.valueOf(catalog.library.categories().indexOf(category) + 1);
    }

    /**
     * BookStoreDataEntity of a tab. Part 1: the channel's books as a list, then (not on the
     * recommend tab) its score and update rankings three a row; a channel's tab then its rankings
     * two a row, banners, precious books and book friends' topics, with the channel's navigation
     * above; the recommend tab the hot tags and today's hot book. Part 2: one module a category.
     * Part 3: nothing more.
     */
    Json page(String tab, String part, String channel) {
        List<Library.Book> books = catalog.library.channel(channel);
        List<Json> sections = new ArrayList<>();
        if ("1".equals(part)) {
            sections.add(section(ONE_A_ROW, channel.isEmpty() ? "精选推荐" : channel + "精选", books, null));
            // The recommend tab's mapper (BookStoreMapper2) draws no three-a-row books, only their title.
            for (Library.Ranking ranking : "pick".equals(tab) ? new Library.Ranking[0]
                    : new Library.Ranking[]{Library.Ranking.SCORE, Library.Ranking.UPDATE}) {
                sections.add(section(THREE_A_ROW, ranking.title, catalog.library.ranked(ranking, books), ranking.type));
            }
            // A channel's tab goes on with its rankings, words first, switched above their books,
            // banners of its best scored books, its precious books and the book friends' topics.
            if (!channel.isEmpty() && !books.isEmpty()) {
                sections.add(ranking(RANKING, "排行榜",
                        List.of(Library.Ranking.WORDS, Library.Ranking.SCORE, Library.Ranking.UPDATE), books));
                sections.add(banners(catalog.library.ranked(Library.Ranking.SCORE, books)));
                sections.add(precious(catalog.library.ranked(Library.Ranking.SCORE, books)));
                sections.add(bookFriends());
            }
            // The recommend tab ends with the books' tags and today's hot book (the latest updated),
            // whose right title leads to the 今日热门 page.
            if ("pick".equals(tab) && !books.isEmpty()) {
                sections.add(hotTags(books));
                Json hot = statSection(TODAY_HOT, "今日热门",
                        catalog.library.ranked(Library.Ranking.UPDATE, books).subList(0, 1), "1");
                hot.build().getAsJsonObject("section_header").addProperty("section_right_title", "更多");
                hot.build().getAsJsonObject("section_header").addProperty("jump_url", "freereader://today_hot");
                sections.add(hot);
            }
        } else if ("2".equals(part)) {
            for (String category : catalog.library.categories()) {
                List<Library.Book> inCategory = new ArrayList<>(catalog.library.inCategory(category));
                inCategory.retainAll(books);
                if (!inCategory.isEmpty()) {
                    sections.add(section(THREE_A_ROW, category, inCategory, null));
                }
            }
        }
        Json page = storePage(tab, channel.isEmpty() ? "书城" : channel, sections);
        return "1".equals(part) && !channel.isEmpty() ? navigations(page, "1", channelEntries(tab)) : page;
    }

    private List<Library.Book> moduleBooks(String pageType, String pageId) {
        List<Library.Book> books = catalog.library.ranked(Library.Ranking.UPDATE, catalog.library.channel(channelOf(pageId)));
        if ("bookstore_finish".equals(pageType)) {
            books.removeIf(book -> !"1".equals(book.isOver));
        }
        return books;
    }

    private static Json storePage(String tab, String title, List<Json> sections) {
        return Json.obj()
                .put("id", tab)
                .put("title", title)
                .put("type", tab)
                .put("cache_ver", "1")
                .put("next_page", "")
                .put("banners", new ArrayList<>())
                .put("navigations", new ArrayList<>())
                .put("sections", sections);
    }

    Json section(String type, String title, List<Library.Book> books, String rankType) {
        Json header = Json.obj()
                .put("section_type", type)
                .put("section_title", title)
                .put("stat_code", "")
                .put("stat_code_expose", "")
                .put("stat_params", "");
        if (rankType != null) {
            header.put("rank_type", rankType);
        }
        return Json.obj().put("section_header", header).put("books", catalog.storeBooks(books));
    }

    /**
     * The hot tags section: one entry whose hot_tags are the books' tags, each once, six a row;
     * a tag opens its tag list (freereader://bookstore_tag_list).
     */
    Json hotTags(List<Library.Book> books) {
        java.util.LinkedHashSet<String> tags = new java.util.LinkedHashSet<>();
        for (Library.Book book : books) {
            tags.addAll(book.tags);
        }
        List<List<Json>> rows = new ArrayList<>();
        for (String tag : tags) {
            if (rows.isEmpty() || rows.get(rows.size() - 1).size() == 6) {
                rows.add(new ArrayList<>());
            }
            rows.get(rows.size() - 1).add(Json.obj().put("title", tag).put("show_type", "0").put("stat_code", "")
                    .put("stat_params", "").put("jump_url", "freereader://bookstore_tag_list?param={\"id\":\"" + tag
                            + "\",\"title\":\"" + tag + "\"}"));
        }
        Json section = section(HOT_TAGS, "热门标签", new ArrayList<>(), null);
        return section.put("books", List.of(Json.obj().put("id", "").put("title", "热门标签").put("hot_tags", rows)));
    }

    /**
     * A ranking section of the given type (RANKING, TOP_LEAP): a rank item a ranking (its title,
     * type and link to the channel's rankings) and each ranking's books in rank order, each with
     * its rank ("1" first).
     */
    Json ranking(String type, String title, List<Library.Ranking> rankings, List<Library.Book> books) {
        List<Json> items = new ArrayList<>();
        List<List<Json>> ranks = new ArrayList<>();
        String gender = "男生".equals(books.get(0).channel) ? "1" : "2";
        for (Library.Ranking ranking : rankings) {
            items.add(Json.obj().put("section_type", type).put("section_title", ranking.title).put("title", ranking.title)
                    .put("rank_type", ranking.type).put("stat_code", "").put("stat_code_expose", "").put("stat_params", "")
                    .put("jump_url", "freereader://bookstore_ranking?param={\"gender\":\"" + gender + "\"}"));
            List<Json> ranked = new ArrayList<>();
            List<Library.Book> order = catalog.library.ranked(ranking, books);
            for (int i = 0; i < order.size(); i++) {
                ranked.add(catalog.storeBook(order.get(i)).put("order", String.valueOf(i + 1)));
            }
            ranks.add(ranked);
        }
        Json section = section(type, title, new ArrayList<>(), rankings.get(0).type);
        section.put("ranks", ranks);
        return section.put("section_header", Json.obj().put("section_type", type).put("section_title", title)
                .put("section_right_title", "完整榜单").put("stat_code", "").put("stat_code_expose", "")
                .put("stat_params", "").put("rank_items", items));
    }

    /**
     * BookStoreDataEntity's navigations: the entries and how they show (navigations_type).
     */
    static Json navigations(Json page, String type, List<Json> entries) {
        return page.put("navigations", entries).put("navigations_type", type)
                .put("navigations_stat_code", "").put("navigations_statistical_code", "");
    }

    static Json entry(String title, String link) {
        return Json.obj().put("title", title).put("image_link", "").put("jump_url", link)
                .put("stat_code", "").put("stat_params", "");
    }

    /**
     * A channel's navigation: its categories, rankings, new books and finished books.
     */
    List<Json> channelEntries(String tab) {
        String gender = "女生".equals(channelOf(tab)) ? "2" : "1";
        return List.of(entry("分类", "freereader://bookstore_classify?param={\"type\":\"" + ("1".equals(gender) ? "boy" : "girl") + "\"}")
                        .put("image_link", catalog.iconUrl(0)),
                entry("排行", "freereader://bookstore_ranking?param={\"gender\":\"" + gender + "\"}").put("image_link", catalog.iconUrl(1)),
                entry("新书", "freereader://bookstore_onshelf_new?param={\"gender\":\"" + gender + "\"}").put("image_link", catalog.iconUrl(2)),
                entry("完结", "freereader://bookstore_finish?param={\"gender\":\"" + gender + "\"}").put("image_link", catalog.iconUrl(3)));
    }

    /**
     * The new or finished books' page's floor entries: its channel's ranking, then the other page.
     */
    static List<Json> floors(String pageType, String tab) {
        String gender = "2".equals(tab) ? "2" : "1";
        boolean finished = "bookstore_finish".equals(pageType);
        return List.of(entry(finished ? "完结榜" : "新书榜", "freereader://bookstore_ranking?param={\"gender\":\"" + gender + "\"}"),
                entry(finished ? "新书上架" : "完结好书", "freereader://" + (finished ? "bookstore_onshelf_new" : "bookstore_finish")
                        + "?param={\"gender\":\"" + gender + "\"}"));
    }

    /**
     * Banners in the page: a book each, its cover as the picture, opening its detail.
     */
    Json banners(List<Library.Book> books) {
        List<Json> banners = new ArrayList<>();
        for (Library.Book book : books) {
            banners.add(Json.obj().put("id", book.id).put("title", book.title).put("image_link", catalog.coverUrl(book))
                    .put("jump_url", "freereader://reader_detail?param={\"id\":\"" + book.id + "\",\"type\":\"1\"}")
                    .put("stat_code", "").put("stat_params", ""));
        }
        return section(BANNERS, "", new ArrayList<>(), null).put("banners", banners);
    }

    /**
     * The precious books: the best scored first; subtitles name the category and the length.
     */
    Json precious(List<Library.Book> books) {
        List<Json> list = new ArrayList<>();
        for (Library.Book book : books) {
            list.add(catalog.storeBook(book).put("sub_title", book.category + " · " + Catalog.wordsText(book.words()))
                    .put("stat_code", "").put("stat_params", ""));
        }
        Json section = section(PRECIOUS, "特别推荐", new ArrayList<>(), null).put("books", list);
        return section.put("section_header", Json.obj().put("section_type", PRECIOUS).put("section_title", "特别推荐")
                .put("section_right_title", "更多").put("jump_url", "freereader://bookstore_ranking").put("bg_url", "")
                .put("stat_code", "").put("stat_code_expose", "").put("stat_params", ""));
    }

    /**
     * The book friends' topics (data/topics.json): a row each, opening the topic, with the covers
     * of the books recommended in its posts.
     */
    Json bookFriends() {
        List<Json> rows = new ArrayList<>();
        try {
            com.google.gson.JsonObject data = Json.parse(Library.readText(Library.DATA + "topics.json")).getAsJsonObject();
            for (com.google.gson.JsonElement element : data.getAsJsonArray("topics")) {
                com.google.gson.JsonObject topic = element.getAsJsonObject();
                List<String> covers = new ArrayList<>();
                com.google.gson.JsonArray posts = topic.getAsJsonArray("posts");
                for (com.google.gson.JsonElement post : posts) {
                    for (com.google.gson.JsonElement id : post.getAsJsonObject().getAsJsonArray("book_ids")) {
                        Library.Book book = catalog.library.book(id.getAsString());
                        if (book != null && covers.size() < 3 && !covers.contains(catalog.coverUrl(book))) {
                            covers.add(catalog.coverUrl(book));
                        }
                    }
                }
                rows.add(Json.obj().put("id", Json.text(topic, "topic_id", "")).put("title", Json.text(topic, "title", ""))
                        .put("sub_title", posts.size() + "条推荐").put("label", "").put("image_link_list", covers)
                        .put("stat_code", "").put("stat_params", ""));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return section(BOOK_FRIENDS, "书友推荐", new ArrayList<>(), null).put("books", rows);
    }

    /**
     * A section whose rows report their books' statistics on a tap (the books carry empty
     * stat codes) and show the books' covers as their pictures (image_type "1": covers in a row).
     */
    Json statSection(String type, String title, List<Library.Book> books, String imageType) {
        Json section = section(type, title, new ArrayList<>(), null);
        return section.put("books", statBooks(books, imageType));
    }

    /** The books of a statSection, as the 今日热门 page lists them too. */
    List<Json> statBooks(List<Library.Book> books, String imageType) {
        List<Json> list = new ArrayList<>();
        for (Library.Book book : books) {
            list.add(catalog.storeBook(book).put("stat_code", "").put("stat_params", "")
                    .put("image_link_list", List.of(catalog.coverUrl(book))).put("image_type", imageType));
        }
        return list;
    }

    /**
     * BookStoreHighScoreEntity: page page_no (from 1) of the books, and the next page's number,
     * empty after the last.
     */
    Json morePage(List<Library.Book> books, int page) {
        int from = Math.min(books.size(), Math.max(0, page - 1) * PAGE_SIZE);
        int to = Math.min(books.size(), from + PAGE_SIZE);
        return Json.obj()
                .put("list", catalog.storeBooks(books.subList(from, to)))
                .put("next_page", to < books.size() ? String.valueOf(page + 1) : "");
    }

    /**
     * BookDetailResponse.DataBean: the book, its first chapter as the preview, its author, its
     * comment block and the other books of its channel.
     */
    Json detail(Library.Book book, Request request) {
        Library.Chapter first = book.first();
        Json bookBean = catalog.storeBook(book)
                .put("chapters", String.valueOf(book.chapters.size()))
                .put("chapter_ver", book.chapterVersion())
                .put("update_time", String.valueOf(book.updateTime))
                .put("first_chapter_title", first.title)
                .put("first_chapter_content", first.content)
                .put("second_chapter_id", book.chapters.size() > 1 ? book.chapters.get(1).id : "")
                .put("latest_chapter_title", book.latest().title)
                .put("chapter_list_desc", "共" + book.chapters.size() + "章")
                .put("share_link", catalog.shareUrl(book))
                .put("share_image_link", catalog.coverUrl(book))
                .put("book_tag_list", tags(book))
                .put("author_uid", book.authorUid)
                .put("dominant_hue", Catalog.dominantHue(book))
                .put("category_over_words", book.category + " · " + ("1".equals(book.isOver) ? "完结" : "连载中")
                        + " · " + Catalog.wordsText(book.words()))
                // ExtraInfo: the score (type 1, opens the book's ratings), the book's tickets (type 2,
                // opens the vote), words and chapters.
                .put("attribute", Json.obj().put("extra_info_list", List.of(
                        Json.obj().put("type", "1").put("value", book.score).put("unit", "分").put("sub_title", "评分"),
                        Json.obj().put("type", "2").put("value", String.valueOf(tickets.bookTickets(book.id))).put("unit", "票").put("sub_title", "月票"),
                        Json.obj().put("type", "0").put("value", Catalog.wordsText(book.words()).replaceAll("[^0-9.]", ""))
                                .put("unit", book.words() >= 10000 ? "万字" : "字").put("sub_title", "字数"),
                        Json.obj().put("type", "0").put("value", String.valueOf(book.chapters.size()))
                                .put("unit", "章").put("sub_title", "章节"))));
        List<Library.Book> others = catalog.library.channel(book.channel);
        others.remove(book);
        List<Json> sections = new ArrayList<>();
        if (!others.isEmpty()) {
            sections.add(section(THREE_A_ROW, "同类好书", others, null));
        }
        return Json.obj()
                .put("id", book.id)
                .put("title", book.title)
                .put("type", "0")
                .put("btn_text", "免费阅读")
                .put("book", bookBean)
                .put("author_info", Json.obj().put("name", book.author).put("image_url", "").put("desc", "")
                        .put("follow_status", "0"))
                .put("comment", comments.bookComments(book.id, request).put("tag_list", new ArrayList<>()))
                .put("sections", sections);
    }

    /**
     * CatalogEntity: a book of a ranking.
     */
    private List<Json> rankBooks(List<Library.Book> books) {
        List<Json> list = new ArrayList<>();
        for (Library.Book book : books) {
            list.add(Json.obj().put("id", book.id).put("title", book.title).put("author", book.author)
                    .put("image_link", catalog.coverUrl(book)).put("sub_title", book.category + "|" + Catalog.wordsText(book.words()))
                    .put("heat_number", book.score + "分").put("book_tag_list", book.tags).put("is_removed", "0"));
        }
        return list;
    }

    private static List<Json> tags(Library.Book book) {
        List<Json> tags = new ArrayList<>();
        for (String tag : book.tags) {
            tags.add(Json.obj().put("id", tag).put("title", tag));
        }
        return tags;
    }
}
