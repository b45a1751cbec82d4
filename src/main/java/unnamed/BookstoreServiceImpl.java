package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.classify.view.BookStoreClassifyFragment;
import com.torlebex.qmbook.recommend.model.entity.DailyHotResponse;
import com.torlebex.qmbook.recommend.view.ShelfTopView;
import com.torlebex.qmbook.recommend.viewmodel.HotBooksViewModel;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.BookYoungStoreFragment;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The book store module's service ("book/bookstore-service"): the home screen's store and
 * category tabs, the young-mode store, the store's switch to the tab a link asked for, and the
 * daily hot books shown over the home screen at the start. Links, statistics and the network
 * error dialog go the home module's way; the bind-phone prompt is the user module's.
 */
public class BookstoreServiceImpl implements BookStoreService {

    @Override
    public Fragment getBookstoreFragment() {
        return new BookStoreFragment();
    }

    @Override
    public Fragment getClassifyFragment() {
        return BookStoreClassifyFragment.newInstanceFromSource(BookStoreClassifyFragment.SOURCE_DEFAULT);
    }

    @Override
    public Fragment getBookYoungStoreFragment() {
        return new BookYoungStoreFragment();
    }

    /**
     * The home screen was opened for one of the store's tabs (INTENT_HOME_SECONDARY_PAGE): the
     * store selects it.
     */
    @Override
    public void changedBookStoreTab(Fragment bookstoreFragment) {
        if (bookstoreFragment instanceof BookStoreFragment) {
            ((BookStoreFragment) bookstoreFragment).handleHomeSecondaryPage();
        }
    }

    /**
     * The store's link handler (store pages, categories, rankings, modules...), for the app's
     * chain of link handlers.
     */
    @Override
    public List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean isNewTask, boolean fromWebView, boolean loadByX5,
                                                        boolean backEnable, JsBridge.JsControlListener jsControlListener) {
        List<AuthorityHandler<?>> handlers = new ArrayList<>();
        handlers.add(new BookstoreUriHandler(context, isNewTask, fromWebView, loadByX5, backEnable, jsControlListener));
        return handlers;
    }

    /**
     * The bookshelf's top view (recommended books, sign-in, banner), which refreshes through the
     * shelf's pull-to-refresh layout.
     */
    @Override
    public ShelfTopView getShelfTopView(Activity activity, FrameLayout swipeRefreshLayout) {
        ShelfTopView shelfTopView = new ShelfTopView(activity);
        shelfTopView.setSwipeRefreshLayout(swipeRefreshLayout);
        return shelfTopView;
    }

    @Override
    public boolean handUri(Context context, String url) {
        return UriRouter.getInstance().handUri(context, url);
    }

    @Override
    public void uploadEvent(String eventId, HashMap<String, String> params) {
        HomeServiceApi homeService = UriRouter.getHomeService();
        if (homeService != null) {
            homeService.uploadEvent(eventId, params);
        }
    }

    @Override
    public void uploadEventList(Map<String, String> events) {
        HomeServiceApi homeService = UriRouter.getHomeService();
        if (homeService != null) {
            homeService.uploadEventList(events);
        }
    }

    @Override
    public void showSSLExceptionDialog(Context context) {
        HomeServiceApi homeService = UriRouter.getHomeService();
        if (homeService != null) {
            homeService.showSSLExceptionDialog(context);
        }
    }

    /**
     * Loads the first page of the day's hot books; when the answer asks for it, the page is kept
     * for the hot books page and the store is asked (DailyHotEvent) to open that page over the
     * home screen.
     */
    @Override
    public void getDailyHotData(Activity activity) {
        new RecommendRepository().getDailyHot("0", 1).subscribe(new ResponseObserver<DailyHotResponse>() {
            @Override
            public void doOnNext(DailyHotResponse response) {
                DailyHotResponse.DailyHotEntity data = response == null ? null : response.getData();
                if (data != null && data.isPopup() && TextUtil.isNotEmpty(data.getBooks())) {
                    HotBooksViewModel.homeData = data;
                    DailyHotEvent.postSticky(DailyHotEvent.EVENT_CODE, data);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> tipBindPhoneDialog(Context context) {
        return UriRouter.getUserService().tipBindPhoneDialog(context);
    }
}
