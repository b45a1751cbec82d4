package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The book store module's service: its pages for the home screen (the store and category tabs,
 * the young mode store, the store's own tab change), the store's links and statistics, the daily
 * hot books and the bind-phone prompt.
 */
public interface BookStoreService {

    Fragment getBookstoreFragment();

    Fragment getClassifyFragment();

    Fragment getBookYoungStoreFragment();

    /**
     * The store's tab set changed: the store fragment rebuilds its tabs.
     */
    void changedBookStoreTab(Fragment bookstoreFragment);

    /**
     * Opens a link of the store; false when nothing opened it.
     */
    boolean handUri(Context context, String url);

    void uploadEvent(String eventId, HashMap<String, String> params);

    void uploadEventList(Map<String, String> events);

    void showSSLExceptionDialog(Context context);

    /**
     * Loads the day's hot books of the store.
     */
    void getDailyHotData(Activity activity);

    /**
     * Asks the user to bind a phone; true once bound.
     */
    Observable<Boolean> tipBindPhoneDialog(Context context);

    /**
     * The reader that opened the store's presenter is gone: the store lets go of it.
     */
    void destroyBsReaderPresenter();

    /**
     * The bookshelf's top view (recommended books, sign-in, banner), refreshed through the shelf's
     * pull-to-refresh layout. The view's class is the book module's ShelfTopView (the type the
     * caller takes it as).
     */
    <V extends FrameLayout> V getShelfTopView(Activity activity, FrameLayout swipeRefreshLayout);

    /**
     * The store's link handlers, for the app's chain of link handlers.
     */
    List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean isNewTask, boolean fromWebView, boolean loadByX5,
                                                   boolean backEnable, JsBridge.JsControlListener jsControlListener);
}
