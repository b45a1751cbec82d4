package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmservice.reader.entity.BookMark;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 划线: the reader's underlines. They are kept as type 1 bookmarks of the book (in the bookmark
 * store and the reader's bookmark map, from which each laid-out page collects those crossing it);
 * this draws them under the text and adds, finds and removes them for the selection menu, which
 * works with BookMark entries.
 */
public class UnderlineHelper {
    public static final int MARK_TYPE_UNDERLINE = 1;

    public final ReaderView readerView;
    public final Paint linePaint = new Paint();
    /**
     * The menu's entry for each stored underline, so one underline keeps one BookMark.
     */
    public final Map<Bookmark, BookMark> markMap = new IdentityHashMap<>();

    public UnderlineHelper(ReaderView readerView) {
        this.readerView = readerView;
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public final FBReaderApp getReaderApp() {
        Context context = readerView.getContext();
        return context instanceof FBReader ? ((FBReader) context).getFBReaderApp() : null;
    }

    /**
     * Draws a line under each underline crossing the page and records its rectangles on the page
     * wrapper, where the selection menu finds them.
     */
    public void drawUnderLine(Canvas canvas, PageWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        wrapper.getBookmarkHighlights().clear();
        ReaderPage page = wrapper.getPageData();
        if (page == null || page.getBookmarks() == null || page.getBookmarks().isEmpty() || page.getTextPage() == null) {
            return;
        }
        linePaint.setColor(readerView.getResources().getColor(R.color.km_ui_app_color_primary));
        linePaint.setStrokeWidth(Math.max(2, readerView.getResources().getDisplayMetrics().density));
        for (Bookmark bookmark : new ArrayList<>(page.getBookmarks())) {
            List<RectF> rects = collectRects(page.getTextPage(), bookmark, bookmark.getEnd());
            if (rects.isEmpty()) {
                continue;
            }
            for (RectF rect : rects) {
                canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
            }
            wrapper.getBookmarkHighlights().add(new PageWrapper.BookmarkHighlight(toBookMark(bookmark, page), rects));
        }
    }

    /**
     * The areas of the page from start to end (both inclusive), joined into one rectangle a line.
     */
    public final List<RectF> collectRects(TextPage textPage, ZLTextPosition start, ZLTextPosition end) {
        List<RectF> rects = new ArrayList<>();
        if (textPage.getElementMap() == null) {
            return rects;
        }
        RectF current = null;
        for (ZLTextElementArea area : textPage.getElementMap().areas()) {
            if (start.compareTo(area) > 0 || end.compareTo(area) < 0) {
                continue;
            }
            if (current != null && current.top == area.getYStart()) {
                current.right = area.getXEnd();
            } else {
                current = new RectF(area.getXStart(), area.getYStart(), area.getXEnd(), area.getYEnd());
                rects.add(current);
            }
        }
        return rects;
    }

    /**
     * Stores an underline from start to end of the chapter and shows it on the pages laid out.
     */
    public void addUnderline(int pageIndex, String chapterId, String chapterName, String text, ZLTextWordCursor start, ZLTextWordCursor end) {
        FBReaderApp readerApp = getReaderApp();
        if (readerApp == null || start == null || end == null || TextUtils.isEmpty(chapterId)) {
            return;
        }
        ReaderPage page = findPage(pageIndex);
        Context context = readerView.getContext();
        KMBook book = page != null ? page.getBook() : ((FBReader) context).getBaseBook();
        if (book == null) {
            return;
        }
        // Kept under the book's own id, which readBookmarks asks by; not the shelf row's id.
        Bookmark bookmark = new Bookmark(-1L, ReaderUtil.parseLongOrDefault(book.getBookId(), 0), book.getBookName(), text, 0,
                page != null ? page.getChapterIndex() : -1,
                start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex(),
                end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex(),
                chapterId, MARK_TYPE_UNDERLINE, book.getBookType());
        readerApp.Collection.saveBookmark(bookmark);
        Map<String, List<Bookmark>> map = readerApp.getBookmarkListMap();
        synchronized (map) {
            List<Bookmark> list = map.get(chapterId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(chapterId, list);
            }
            list.add(bookmark);
        }
        updateUnderline(false, bookmark);
    }

    /**
     * Removes an underline from the store (unless it was deleted there already) and from the
     * pages.
     */
    public void removeUnderline(boolean deleted, BookMark mark) {
        Bookmark bookmark = findBookmark(mark);
        if (bookmark == null) {
            return;
        }
        if (deleted) {
            dropFromPages(bookmark);
        } else {
            updateUnderline(true, bookmark);
        }
    }

    /**
     * Shows a stored underline on the laid-out pages of its chapter that it crosses, or with
     * remove deletes it from the store and the pages.
     */
    public void updateUnderline(boolean remove, Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        if (remove) {
            FBReaderApp readerApp = getReaderApp();
            if (readerApp != null) {
                readerApp.deleteBookmark(bookmark);
            }
            dropFromPages(bookmark);
            return;
        }
        SparseArray<ReaderPage> pages = getPages();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                ReaderPage page = pages.valueAt(i);
                if (page != null && page.getChapter() != null && page.getStartPosition() != null && page.getEndPosition() != null
                        && TextUtils.equals(page.getChapter().getChapterId(), bookmark.getChapterId())
                        && page.getStartPosition().compareTo(bookmark.getEnd()) <= 0
                        && page.getEndPosition().compareTo(bookmark) > 0
                        && !page.getBookmarks().contains(bookmark)) {
                    page.getBookmarks().add(bookmark);
                    page.invalidate();
                }
            }
        }
        readerView.invalidateChildren();
    }

    /**
     * The underline on the page that overlaps the range from start to end, as the menu's entry;
     * null when there is none.
     */
    public BookMark findUnderLine(ZLTextPosition start, ZLTextPosition end, ReaderPage page) {
        if (start == null || end == null || page == null || page.getBookmarks() == null) {
            return null;
        }
        for (Bookmark bookmark : page.getBookmarks()) {
            if (bookmark.compareTo(end) <= 0 && bookmark.getEnd().compareTo(start) >= 0) {
                return toBookMark(bookmark, page);
            }
        }
        return null;
    }

    public final BookMark toBookMark(Bookmark bookmark, ReaderPage page) {
        BookMark mark = markMap.get(bookmark);
        if (mark == null) {
            long bookId = 0;
            KMBook book = page.getBook();
            try {
                bookId = Long.parseLong(book != null ? book.getBookId() : String.valueOf(bookmark.getBookId()));
            } catch (NumberFormatException e) {
            }
            String chapterName = page.getChapter() != null ? page.getChapter().getChapterName() : "";
            ZLTextPosition end = bookmark.getEnd();
            mark = new BookMark(bookmark.getText(), bookId, bookmark.getChapterId(), chapterName, bookmark.getCreationTime(),
                    bookmark.getParagraphIndex(), bookmark.getElementIndex(), bookmark.getCharIndex(),
                    end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex(),
                    BookMark.MARK_TYPE_UNDERLINE, "1".equals(bookmark.getBookType()) ? "1" : "0");
            markMap.put(bookmark, mark);
        }
        return mark;
    }

    public final Bookmark findBookmark(BookMark mark) {
        if (mark == null) {
            return null;
        }
        for (Map.Entry<Bookmark, BookMark> entry : markMap.entrySet()) {
            if (entry.getValue() == mark) {
                return entry.getKey();
            }
        }
        return null;
    }

    public final void dropFromPages(Bookmark bookmark) {
        markMap.remove(bookmark);
        SparseArray<ReaderPage> pages = getPages();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                ReaderPage page = pages.valueAt(i);
                if (page != null && page.getBookmarks() != null && removeSame(page.getBookmarks(), bookmark)) {
                    page.invalidate();
                }
            }
        }
        readerView.invalidateChildren();
    }

    /**
     * Removes the bookmark, or one stored under the same id, from the list.
     */
    public final boolean removeSame(List<Bookmark> list, Bookmark bookmark) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            Bookmark item = list.get(i);
            if (item == bookmark || (bookmark.getId() >= 0 && item.getId() == bookmark.getId())) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    public final ReaderPage findPage(int pageIndex) {
        SparseArray<ReaderPage> pages = getPages();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                ReaderPage page = pages.valueAt(i);
                if (page != null && page.getIndex() == pageIndex) {
                    return page;
                }
            }
        }
        return null;
    }

    public final SparseArray<ReaderPage> getPages() {
        FBReaderApp readerApp = getReaderApp();
        PageFactory pageFactory = readerApp != null ? readerApp.getPageFactory() : null;
        return pageFactory != null ? pageFactory.getPages() : null;
    }
}
