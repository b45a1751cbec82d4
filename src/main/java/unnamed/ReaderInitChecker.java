package unnamed;

import android.content.Context;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * The reader module's service (key "reader/reader-service", ReaderServiceImpl): the reader-side
 * operations of ReaderBookShelfService.
 */
public interface ReaderInitChecker extends ReaderBookShelfService {

    /**
     * Opens a short-story book; from names the page it was opened from.
     */
    void startStoryBookActivity(Context context, CommonBook book, String from);

    /**
     * The open reader's page scrolls (false while an ad over the page takes the touches).
     */
    void setReaderViewScrollEnable(boolean enable);

    /**
     * Whether a tap on the open reader's page opens its menu.
     */
    void setReaderViewMenuEnable(boolean enable);

    /**
     * Stops the open reader's page where its scroll is.
     */
    void stopScroll();

    /**
     * Scrolls the open reader's page by dy pixels.
     */
    void scrollReaderViewVerticalBy(int dy);
}
