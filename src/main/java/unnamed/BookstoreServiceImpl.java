package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.classify.view.BookStoreClassifyFragment;
import com.torlebex.qmbook.comment.view.activity.ChapterCommentListActivity;
import com.torlebex.qmbook.comment.view.activity.ParagraphCommentListActivity;
import com.torlebex.qmbook.ticket.view.BookTicketLightThemeActivity;
import com.torlebex.qmbook.recommend.model.entity.DailyHotResponse;
import com.torlebex.qmbook.recommend.view.ShelfTopView;
import com.torlebex.qmbook.recommend.viewmodel.HotBooksViewModel;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.BookYoungStoreFragment;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmreader.bridge.bookstore.IBookstoreBridge;
import com.torlebex.qmbook.bs_reader.BsReaderPresenter;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.bridge.bookstore.IShelfTopViewBridge;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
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
 * It is also the book store's side of the reader's bridge (IBookstoreBridge): book ticket votes, the
 * comment screens the reader closes, the shelf top view, the emoticon text view and the store's
 * presenter inside the reader.
 */
public class BookstoreServiceImpl implements BookStoreService, IBookstoreBridge {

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

    /**
     * The reader's "vote" entry: opens the book ticket page for the book (route book/book-ticket)
     * with what the ticket page needs.
     */
    @Override
    public void doVote(@NonNull Context context, String bookId, String categoryChannel, String imgUrl, String title,
                       String from, String bookTicketSwitch, long localReadTime) {
        BookTicketIntentEntity entity = new BookTicketIntentEntity()
                .setBookId(bookId)
                .setCategoryChannel(categoryChannel)
                .setImageUrl(imgUrl)
                .setTitle(title)
                .setFrom(from)
                .setBookTicketSwitch(bookTicketSwitch)
                .setLocaleReadTime(localReadTime);
        BookNavigator.openBookTicket(context, entity, true);
    }

    /**
     * The book ticket vote page (route book/book-ticket).
     */
    @Override
    public Class<?> getTicketActivityClass() {
        return BookTicketLightThemeActivity.class;
    }

    @Override
    public Class<?> getChapterCommentActivityClass() {
        return ChapterCommentListActivity.class;
    }

    @Override
    public Class<?> getParagraphCommentActivityClass() {
        return ParagraphCommentListActivity.class;
    }

    @Override
    public IShelfTopViewBridge getShelfTopView(@Nullable Context context, FrameLayout swipeRefreshLayout) {
        if (context == null) {
            return null;
        }
        ShelfTopView shelfTopView = new ShelfTopView(context);
        shelfTopView.setSwipeRefreshLayout(swipeRefreshLayout);
        return shelfTopView;
    }

    /**
     * A text view that shows the store's emoticons in comment text.
     */
    @Override
    public TextView getEmotionTextView(Context context) {
        return new EmoticonsTextView(context);
    }

    /**
     * No book store screen hides the voice float ball.
     */
    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return true;
    }

    /**
     * The store's presenter of the open reader (chapter-end page, author's words, ticket bubble),
     * held until that reader is destroyed.
     */
    public static BsReaderPresenter readerPresenter;

    @Override
    public IBsReaderPresenterBridge getBsReaderPresenter(BaseProjectActivity baseProjectActivity) {
        readerPresenter = new BsReaderPresenter(baseProjectActivity);
        return new ReaderPresenterBridge(readerPresenter);
    }

    @Override
    public void destroyBsReaderPresenter() {
        readerPresenter = null;
    }
}
