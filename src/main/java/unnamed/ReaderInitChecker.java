package unnamed;

import android.content.Context;

import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

/**
 * The reader module's service (key "reader/reader-service", ReaderServiceImpl): the reader-side
 * operations of ReaderBookShelfService.
 */
public interface ReaderInitChecker extends ReaderBookShelfService {

    /**
     * The link handlers of a web page's links (the page's reward video callbacks go along): the
     * reader module's handlers.
     */
    default List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean isNewTask, boolean fromWebView, boolean loadByX5,
                                                           boolean backEnable, WebViewBridgeCallbacks.WebViewCallback jsControlListener,
                                                           RewardCallback rewardListener) {
        return getAuthorityHandlers(context, isNewTask, fromWebView, loadByX5, backEnable, jsControlListener);
    }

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
