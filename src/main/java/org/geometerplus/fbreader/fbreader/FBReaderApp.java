package org.geometerplus.fbreader.fbreader;

import android.text.TextUtils;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.BooksDBWrapper;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.ReaderPage;

/**
 * The reader's application object for one reader screen: the screen (window), the page factory
 * of the open book, and the book's store (Collection) with its bookmarks and reading position.
 * The page managers reach the store through it (DBHandle).
 */
public class FBReaderApp extends ZLApplication implements DBHandle {

    /**
     * How many characters of the page a new bookmark keeps as its text.
     */
    private static final int BOOKMARK_TEXT_LENGTH = 60;

    public final BooksDBWrapper Collection;
    private final FBReader window;
    private volatile PageFactory pageFactory;

    /**
     * The last position stored, kept so it is not written again unchanged.
     */
    private volatile ZLTextFixedPosition storedPosition;
    /**
     * The open book's bookmarks by chapter id; read anew when another book is asked for.
     */
    private final Map<String, List<Bookmark>> bookmarkListMap = Collections.synchronizedMap(new HashMap<String, List<Bookmark>>());
    private String bookmarkBookKey;

    public FBReaderApp(FBReader window, BooksDBWrapper collection) {
        this.window = window;
        this.Collection = collection;
    }

    public FBReader getWindow() {
        return window;
    }

    public PageFactory getPageFactory() {
        return pageFactory;
    }

    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    private KMBook getBook() {
        if (pageFactory != null && pageFactory.book != null) {
            return pageFactory.book;
        }
        return window != null ? window.getBaseBook() : null;
    }

    /**
     * The open book's id, or null while no book is open.
     */
    public String getBookId() {
        KMBook book = getBook();
        return book != null ? book.getBookId() : null;
    }

    /**
     * The open book's type, or null while no book is open.
     */
    public String getBookType() {
        KMBook book = getBook();
        return book != null ? book.getBookType() : null;
    }

    // ------------------------------------------------------------------ reading position

    /**
     * Keeps the reading position of the open book in the store.
     */
    @Override
    public void storePosition(ZLTextFixedPosition position) {
        KMBook book = getBook();
        if (book == null || position == null) {
            return;
        }
        if (storedPosition != null && storedPosition.samePositionAs(position)) {
            return;
        }
        storedPosition = new ZLTextFixedPosition(position);
        Collection.storePosition(new ZLTextPositionWithTimestamp(position, System.currentTimeMillis(),
                book.getBookId(), book.getBookType()));
    }

    public void storePosition(ZLTextPosition position) {
        storePosition(position == null ? null : new ZLTextFixedPosition(position));
    }

    /**
     * Forgets the position last stored, so the next one is written even when it is the same.
     */
    public void clearStoredPositionCache() {
        storedPosition = null;
    }

    /**
     * Forgets the position last stored and the bookmarks read for the book.
     */
    public void resetPositionCache() {
        storedPosition = null;
        synchronized (bookmarkListMap) {
            bookmarkListMap.clear();
            bookmarkBookKey = null;
        }
    }

    /**
     * The paragraph the page shown now starts with.
     */
    public int getCurParagraphIndex() {
        ReaderPage page = pageFactory != null ? pageFactory.getCurrentPage() : null;
        ZLTextFixedPosition start = page != null ? page.getStartPosition() : null;
        return start != null ? start.getParagraphIndex() : 0;
    }

    // ------------------------------------------------------------------ bookmarks

    /**
     * The open book's bookmarks by chapter id.
     */
    @Override
    public Map<String, List<Bookmark>> getBookmarkListMap() {
        KMBook book = getBook();
        String key = book != null ? book.getBookId() + "_" + book.getBookType() : null;
        synchronized (bookmarkListMap) {
            if (key != null && !key.equals(bookmarkBookKey)) {
                bookmarkListMap.clear();
                for (Bookmark bookmark : readBookmarks(book)) {
                    String chapterId = bookmark.getChapterId() == null ? "" : bookmark.getChapterId();
                    List<Bookmark> list = bookmarkListMap.get(chapterId);
                    if (list == null) {
                        list = new ArrayList<>();
                        bookmarkListMap.put(chapterId, list);
                    }
                    list.add(bookmark);
                }
                bookmarkBookKey = key;
            }
            return bookmarkListMap;
        }
    }

    private List<Bookmark> readBookmarks(KMBook book) {
        List<Bookmark> all = new ArrayList<>();
        for (BookmarkQuery query = new BookmarkQuery(book.getBookId(), book.getBookType(), 50); ; query = query.next()) {
            List<Bookmark> part = Collection.bookmarks(query);
            if (part == null || part.isEmpty()) {
                break;
            }
            all.addAll(part);
        }
        return all;
    }

    /**
     * All bookmarks of the open book.
     */
    public List<Bookmark> getBookmarkList() {
        List<Bookmark> list = new ArrayList<>();
        Map<String, List<Bookmark>> map = getBookmarkListMap();
        synchronized (bookmarkListMap) {
            for (List<Bookmark> part : map.values()) {
                list.addAll(part);
            }
        }
        return list;
    }

    /**
     * Whether a plain bookmark already lies on the page shown now.
     */
    public boolean isSameBookmark() {
        ReaderPage page = pageFactory != null ? pageFactory.getCurrentPageData() : null;
        return page != null && !findNormalBookmarks(page).isEmpty();
    }

    /**
     * Adds a plain bookmark at the start of the page shown now.
     */
    public void addBookmark() {
        ReaderPage page = pageFactory != null ? pageFactory.getCurrentPageData() : null;
        KMBook book = getBook();
        if (page == null || book == null || page.getStartCursor() == null || page.getChapter() == null) {
            return;
        }
        ZLTextWordCursor start = page.getStartCursor();
        ZLTextPosition end = page.getEndPosition() != null ? page.getEndPosition() : start;
        KMChapter chapter = page.getChapter();
        long bookId;
        try {
            // Bookmarks are read back by the store's book id (readBookmarks), so they are kept under
            // it; an imported book's id is a clock time, past the int range.
            bookId = Long.parseLong(book.getBookId());
        } catch (NumberFormatException e) {
            bookId = 0;
        }
        Bookmark bookmark = new Bookmark(-1L, bookId, book.getBookName(), pageText(page), 0,
                page.getChapterIndex(), start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex(),
                end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex(),
                chapter.getChapterId(), Bookmark.TYPE_NORMAL, book.getBookType());
        getBookmarkListMap();
        Collection.saveBookmark(bookmark);
        addToMap(bookmark);
    }

    /**
     * Deletes the plain bookmarks lying on the page.
     */
    public void deleteNormalBookmark(ReaderPage page) {
        if (page == null) {
            return;
        }
        for (Bookmark bookmark : findNormalBookmarks(page)) {
            deleteBookmark(bookmark);
        }
        page.setHasBookmark(false);
    }

    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        Collection.deleteBookmark(bookmark);
        synchronized (bookmarkListMap) {
            for (List<Bookmark> list : bookmarkListMap.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    Bookmark item = list.get(i);
                    if (item == bookmark || (bookmark.getId() >= 0 && item.getId() == bookmark.getId())) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Sets whether the page carries a plain bookmark from the bookmarks kept.
     */
    public void fixHasNormalBookMarkState(ReaderPage page) {
        if (page != null) {
            page.setHasBookmark(!findNormalBookmarks(page).isEmpty());
        }
    }

    private List<Bookmark> findNormalBookmarks(ReaderPage page) {
        List<Bookmark> found = new ArrayList<>();
        ZLTextPosition start = page.getStartPosition();
        ZLTextPosition end = page.getEndPosition();
        if (page.getChapter() == null || start == null || end == null) {
            return found;
        }
        List<Bookmark> list = getBookmarkListMap().get(page.getChapter().getChapterId());
        if (list == null) {
            return found;
        }
        synchronized (bookmarkListMap) {
            for (Bookmark bookmark : list) {
                if (bookmark.getMarkType() == Bookmark.TYPE_NORMAL
                        && start.compareToIgnoreChar(bookmark) <= 0 && end.compareToIgnoreChar(bookmark) > 0) {
                    found.add(bookmark);
                }
            }
        }
        return found;
    }

    private void addToMap(Bookmark bookmark) {
        String chapterId = bookmark.getChapterId() == null ? "" : bookmark.getChapterId();
        Map<String, List<Bookmark>> map = getBookmarkListMap();
        synchronized (bookmarkListMap) {
            List<Bookmark> list = map.get(chapterId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(chapterId, list);
            }
            list.add(bookmark);
        }
    }

    /**
     * The first characters of the page's text.
     */
    private static String pageText(ReaderPage page) {
        StringBuilder builder = new StringBuilder();
        ZLTextWordCursor cursor = new ZLTextWordCursor(page.getStartCursor());
        ZLTextPosition end = page.getEndPosition();
        while (!cursor.isNull() && builder.length() < BOOKMARK_TEXT_LENGTH
                && (end == null || cursor.compareTo(end) < 0)) {
            if (cursor.isEndOfParagraph()) {
                if (!cursor.nextParagraph()) {
                    break;
                }
                continue;
            }
            ZLTextElement element = cursor.getElement();
            if (element instanceof ZLTextWord) {
                builder.append(((ZLTextWord) element).getString());
            }
            cursor.nextWord();
        }
        String text = builder.toString().trim();
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
