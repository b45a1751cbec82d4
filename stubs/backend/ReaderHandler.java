/*
 * Stands in for the app's backend (the hosts of the domain keys): the reader's endpoints
 * (BookServerApi, FBReaderServerApi: book info, chapter list, chapter content, whole-book
 * download, read reports, a book's extra fields). Not part of the app.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Chapters are answered from the sample books; a chapter's content is its paragraphs, one a line,
 * which the app writes to &lt;chapter id&gt;.txt as they come.
 */
final class ReaderHandler {

    /** No such book or chapter (the app maps it to its own "content missing" codes). */
    static final int NO_CONTENT = 13010022;

    /** How many chapters ahead the reader caches (meta.cache_chapter_num). */
    static final int CACHE_AHEAD = 3;

    private final Catalog catalog;
    private final State state;

    ReaderHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
    }

    void register(Routes routes) {
        routes.add("/api/v1/book/book-info", request -> {
            Library.Book book = catalog.library.book(request.param("book_id"));
            if (book == null) {
                return Reply.error(NO_CONTENT, "书籍不存在");
            }
            return Reply.data(catalog.storeBook(book)
                    .put("share_link", catalog.shareUrl(book))
                    .put("share_standard_title", "《" + book.title + "》")
                    .put("share_description", book.intro)
                    .put("share_image_link", catalog.coverUrl(book)));
        });
        // BookExtraFieldResponse.DataBean: the categories, label and cover the reader keeps with
        // the book it opens. The sample books are the project's own, so no outside source.
        routes.add("/api/v1/baidu/book-info", request -> {
            Library.Book book = catalog.library.book(request.param("book_id"));
            if (book == null) {
                return Reply.error(NO_CONTENT, "书籍不存在");
            }
            return Reply.data(Json.obj().put("book", Json.obj()
                    .put("first_category", book.channel)
                    .put("second_category", book.category)
                    .put("label", String.join(",", book.tags))
                    .put("source_id", "")
                    .put("source_name", "")
                    .put("category_channel", book.channel)
                    .put("image_url", catalog.coverUrl(book))
                    .put("is_torlebex_author", "0")));
        });
        routes.add("/api/v1/chapter/chapter-list", request -> Reply.data(chapterList(request)));
        routes.add("/api/v1/chapter/content", request -> {
            Library.Book book = catalog.library.book(request.param("id"));
            Library.Chapter chapter = book == null ? null : book.chapter(request.param("chapterId"));
            if (chapter == null) {
                return Reply.error(NO_CONTENT, "章节不存在");
            }
            return Reply.data(content(chapter));
        });
        routes.add("/api/v1/chapter/preload-chapter-content", request -> {
            Library.Book book = catalog.library.book(request.param("id"));
            List<Json> contents = new ArrayList<>();
            if (book != null) {
                for (String id : request.param("chapterIds", "").split(",")) {
                    Library.Chapter chapter = book.chapter(id.trim());
                    if (chapter != null) {
                        contents.add(content(chapter));
                    }
                }
            }
            return Reply.data(Json.obj().put("chapter_contents", contents));
        });
        // BatchDownloadResponse.DownData: the link of the whole book as a zip of its chapter files.
        routes.add("/api/v1/book/download", request -> {
            Library.Book book = catalog.library.book(request.param("id"));
            if (book == null) {
                return Reply.error(NO_CONTENT, "书籍不存在");
            }
            return Reply.data(Json.obj().put("id", book.id).put("link", catalog.downloadUrl(book))
                    .put("chapter_ver", String.valueOf(book.chapterVersion())));
        });
        routes.addPrefix("/download/", (request, rest) -> {
            Library.Book book = catalog.library.book(rest.endsWith(".zip") ? rest.substring(0, rest.length() - 4) : rest);
            if (book == null) {
                return Reply.notFound(request.path);
            }
            return Reply.bytes("application/zip", zip(book));
        });
        // ReportReadChapterResponse: the chapter a user has reached, kept with the user.
        routes.add("/api/v1/report/read-book", request -> {
            State.User user = state.user(request);
            String bookId = request.param("book_id", "");
            String chapterId = request.param("chapter_id", "");
            if (catalog.library.book(bookId) == null) {
                return Reply.error(NO_CONTENT, "书籍不存在");
            }
            state.locked(() -> user.lastReadChapter.put(bookId, chapterId));
            return Reply.data(Json.obj().put("book_id", bookId).put("chapter_id", chapterId));
        });
        // The page a shared link opens: the book's title, author and intro.
        routes.addPrefix("/share/", (request, rest) -> {
            Library.Book book = catalog.library.book(rest);
            if (book == null) {
                return Reply.notFound(request.path);
            }
            return Reply.page(escape(book.title), "<p>" + escape(book.author) + "</p><p>" + escape(book.intro) + "</p>");
        });
    }

    /**
     * ChapterResponse.data. When the app already holds this version of the list (chapter_ver),
     * asks for an update (is_all_update not "1") and names its last chapter (chapterId), only the
     * chapters after that one come back, marked incremental; otherwise the whole list. A book this server does not have
     * answers as taken off the shelf.
     */
    Json chapterList(Request request) {
        Library.Book book = catalog.library.book(request.param("id"));
        if (book == null) {
            return offShelf(0);
        }
        int version = book.chapterVersion();
        String lastChapterId = request.param("chapterId", "");
        boolean incremental = request.intParam("chapter_ver", -1) == version
                && !"1".equals(request.param("is_all_update"))
                && book.chapter(lastChapterId) != null;
        List<Library.Chapter> chapters = incremental ? book.chaptersAfter(lastChapterId) : book.chapters;
        List<Json> list = new ArrayList<>();
        for (Library.Chapter chapter : chapters) {
            list.add(Json.obj()
                    .put("id", chapter.id)
                    .put("title", chapter.title)
                    .put("index", chapter.index)
                    .put("content_md5", chapter.md5)
                    .put("words", chapter.words()));
        }
        return Json.obj()
                .put("meta", meta(version, "1".equals(book.isOver) ? 1 : 0, incremental, "0"))
                .put("chapter_lists", list)
                .put("auto_download", "0");
    }

    private static Json offShelf(int version) {
        return Json.obj().put("meta", meta(version, 0, false, "1")).put("chapter_lists", new ArrayList<>())
                .put("auto_download", "0");
    }

    private static Json meta(int version, int over, boolean incremental, String badBook) {
        return Json.obj()
                .put("chapter_ver", version)
                .put("cache_chapter_num", CACHE_AHEAD)
                .put("over", over)
                .put("is_incr", incremental ? 1 : 0)
                .put("is_bad_book", badBook)
                .put("is_voice_black", "0");
    }

    /**
     * ChapterContentEntity.
     */
    private static Json content(Library.Chapter chapter) {
        return Json.obj()
                .put("id", chapter.id)
                .put("title", chapter.title)
                .put("content", chapter.content)
                .put("content_md5", chapter.md5);
    }

    /**
     * The whole book: one &lt;chapter id&gt;.txt a chapter, as the reader keeps them.
     */
    static byte[] zip(Library.Book book) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (Library.Chapter chapter : book.chapters) {
                zip.putNextEntry(new ZipEntry(chapter.id + ".txt"));
                zip.write(chapter.content.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
