/*
 * Defines a book collection whose storage a subclass supplies through the abstract methods, while
 * this class keeps the listeners. Subclasses call fireBookEvent after they change a book, so every
 * registered listener hears of the change. createBook also serves as the BookCreator the
 * serializer uses.
 */
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.fbreader.book.SerializerUtil;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 书库：书籍、书签、划线样式与阅读位置；变化时通知监听者
 */
public abstract class DefaultBookCollection<B extends AbstractBook> implements SerializerUtil.BookCreator<B> {

    public interface Listener<B> {
        void onBookEvent(BookEvent event, B book);
    }

    /**
     * CopyOnWriteArrayList lets fireBookEvent iterate a snapshot, so a listener may add or remove
     * listeners, itself included, while an event is being delivered; the change applies from the
     * next event.
     */
    private final List<Listener<B>> myListeners = new CopyOnWriteArrayList<>();

    /**
     * Registering the same listener twice, as judged by equals, keeps one entry, so it is told of
     * each event once.
     */
    public void addListener(Listener<B> listener) {
        if (!myListeners.contains(listener)) {
            myListeners.add(listener);
        }
    }

    public void removeListener(Listener<B> listener) {
        myListeners.remove(listener);
    }

    /**
     * Listeners are called in order of registration on the calling thread; an exception from one
     * stops delivery to the rest.
     */
    protected void fireBookEvent(BookEvent event, B book) {
        for (Listener<B> listener : myListeners) {
            listener.onBookEvent(event, book);
        }
    }

    public abstract B getBookById(long id);

    public abstract B getBookByFile(String path);

    public abstract void removeBook(B book, boolean deleteFromDisk);

    public abstract boolean canRemoveBook(B book, boolean deleteFromDisk);

    public abstract boolean saveBook(B book);

    public abstract int getDefaultHighlightingStyleId();

    public abstract void setDefaultHighlightingStyleId(int styleId);

    public abstract HighlightingStyle getHighlightingStyle(int styleId);

    public abstract List<HighlightingStyle> highlightingStyles();

    public abstract void saveHighlightingStyle(HighlightingStyle style);

    @Override
    public abstract B createBook(long id, String url, String title, String encoding, String language);

    public abstract boolean isHyperlinkVisited(B book, String linkId);

    public abstract void markHyperlinkAsVisited(B book, String linkId);

    public abstract void saveBookmark(Bookmark bookmark);

    public abstract List<Bookmark> bookmarks(BookmarkQuery query);

    public abstract void deleteBookmark(Bookmark bookmark);

    public abstract int getBookMarksCount(int markType);

    public abstract void storePosition(ZLTextPositionWithTimestamp position);

    public abstract void deletePosition(String bookRealId, String bookType);
}
