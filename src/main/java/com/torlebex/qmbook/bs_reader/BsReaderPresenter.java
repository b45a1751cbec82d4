/*
 * Drives the reader's extra features for one book: the comment entry, rewards, ticket voting,
 * single-book VIP and recommendations. requestConfig must be called first. It stores the book,
 * sends ticket clicks from the end-page and VIP helpers to sendTicketIntent, and starts
 * requestBookConfig. That result flows through refreshConfigViews into applySwitches, then out to
 * the comment view, the helpers and the ConfigResponseListener. Chapter changes feed the lazily
 * created BookShelfManager and fetch chapter-end ideas, and activity results write returned reward
 * and ticket counts back into the helpers and the cached config.
 */
package com.torlebex.qmbook.bs_reader;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmbook.bs_reader.model.response.ChapterEndDataResponse;
import com.torlebex.qmbook.bs_reader.view.ReaderMenuBookCommentView;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendBookView;
import com.torlebex.qmbook.bs_reader.view.RewardGuideView;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmreader.reader.model.api.BookServerApi;
import com.torlebex.qmreader.reader.model.api.ICommentApi;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import org.geometerplus.android.fbreader.FBReader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import unnamed.BookConfigManager;
import unnamed.BookNavigator;
import unnamed.BookShelfManager;
import unnamed.EndPageHelper;
import unnamed.AppContextHolder;
import unnamed.AdBannerView;
import unnamed.ApiServiceFactory;
import unnamed.AuthorSaidView;
import unnamed.ChapterEndViewProvider;
import unnamed.ReaderPreferences;
import unnamed.ReaderMenuContract;
import unnamed.ReaderTopCoinView;
import unnamed.RecommendController;
import unnamed.TicketHelperImpl;
import unnamed.TicketReminderManager;
import unnamed.ThemeManager;
import unnamed.UriRouter;
import unnamed.VipHelper;

public class BsReaderPresenter implements ReaderMenuContract, LifecycleObserver {

    /**
     * Log tag shared by every LogCat call in this presenter.
     */
    public static final String TAG = "bsreader";

    public BaseProjectActivity activity;
    /**
     * Created lazily by getRecommendHelper and set back to null in onDestroy, so the other methods
     * check it for null before use.
     */
    public BookShelfManager recommendHelper;
    /**
     * Created only in refreshConfigViews, and only when the comment switch is open. Once created
     * it is kept and refilled on later config responses.
     */
    public ReaderMenuBookCommentView commentView;

    public KMBook book;
    /**
     * Holds every network subscription so onDestroy can cancel them all at once.
     */
    public CompositeDisposable disposables;

    /**
     * Starts true so onChapterChange does not request again before any failure. It becomes false
     * when a config request fails or returns no data, which makes the next chapter change retry.
     */
    public boolean configLoaded = true;
    public boolean commentOpen;
    public boolean rewardOpen;
    public boolean ticketOpen;
    public boolean singleVipOpen;
    /**
     * Holds either the server's config data or the stub from setDefaultCommentConfig, which has
     * only its comment section set.
     */
    public BookConfigResponse.DataBean bookConfig;
    public ConfigResponseListener configListener;

    public final BookServerApi bookApi;
    public final ICommentApi commentApi;
    public final EndPageHelper endPageHelper;
    public final TicketReminderManager ticketStore;
    public final VipHelper vipHelper;
    public final TicketHelperImpl ticketHelper;
    /**
     * Built by updateTicketIntent on the first config refresh. Until then sendTicketIntent does
     * nothing.
     */
    public BookTicketIntentEntity ticketIntent;

    /**
     * Builds every helper from the activity and registers as its lifecycle observer, so ON_DESTROY
     * tears the presenter down without an explicit call.
     */
    public BsReaderPresenter(@NonNull BaseProjectActivity activity) {
        LogCat.d(TAG, "BsReaderPresenter初始化，activity：" + activity);
        this.activity = activity;
        this.disposables = new CompositeDisposable();
        this.bookApi = ApiServiceFactory.getInstance().create(BookServerApi.class);
        this.commentApi = ApiServiceFactory.getInstance().create(ICommentApi.class);
        this.endPageHelper = new EndPageHelper(activity);
        this.ticketStore = new TicketReminderManager();
        this.vipHelper = new VipHelper();
        this.ticketHelper = new TicketHelperImpl(activity);
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void requestConfig(@NonNull KMBook kmBook, int chapterIndex, ConfigResponseListener configResponseListener) {
        LogCat.d(TAG, "阅读器打开，书籍信息：" + kmBook.toString());
        this.book = kmBook;
        this.configListener = configResponseListener;
        endPageHelper.setBook(kmBook);
        // The end-page helper and the VIP helper report ticket clicks through the same kind of
        // callback, so either one opens the ticket page with the intent last built by
        // updateTicketIntent.
        endPageHelper.setTicketClickListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                sendTicketIntent();
            }
        });
        vipHelper.setTicketClickListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                sendTicketIntent();
            }
        });
        if (book != null) {
            ticketHelper.setBookId(book.getBookId());
        }
        // Runs even when shouldSkipConfig is true. In that case requestBookConfig only installs a
        // default comment config with switch "0".
        requestBookConfig();

        // Recommendations are opened only for a book that is not local and has an id, while
        // neither restricted nor basic mode is on. The same guard stops onChapterChange early.
        if (!shouldSkipConfig()) {
            getRecommendHelper().openBook(kmBook.getBookId(), kmBook.getBookChapterId(), chapterIndex);
        }
    }

    @Override
    public void onViewShow(View... triggerView) {
        // Returns before the loop when TextUtil.isEmpty reports the views as empty.
        if (TextUtil.isEmpty(triggerView)) {
            return;
        }
        for (View view : triggerView) {
            // Only recommendation views are forwarded, and only once the recommendation helper
            // exists.
            if (view instanceof ReaderRecommendBookView && recommendHelper != null) {
                recommendHelper.onViewShow(view);
            }
        }
    }

    public void onEnterChapter(@NonNull KMChapter kmChapter, int chapterIndex, List<KMChapter> preLoadChapters) {
    }

    @Override
    public void onChapterChange(String chapterId, int chapterIndex, String preLoadChapterIds) {
        LogCat.d(TAG, "切章，chapterId:" + chapterId + "  chapterIndex:" + chapterIndex + "  preLoadChapterIds" + preLoadChapterIds);
        if (shouldSkipConfig()) {
            return;
        }
        // Creates the recommendation helper here if requestConfig did not.
        getRecommendHelper().onChapterChange(chapterIndex);
        // Retries a failed config request on chapter change. For example, a failure while reading
        // chapter 3 sets the flag false. Moving to chapter 4 sets it true and requests again, and
        // if that also fails, chapter 5 tries once more.
        if (!configLoaded) {
            configLoaded = true;
            requestBookConfig();
        }

        if (endPageHelper != null) {
            // Chapter-end data is requested only when the helper has none for this chapter id. It is
            // then given the new chapter id and index either way.
            if (!endPageHelper.hasChapterEndData(chapterId)) {
                requestChapterEndData(preLoadChapterIds);
            }
            endPageHelper.setChapterId(chapterId);
            endPageHelper.setChapterIndex(chapterIndex);
        }
    }

    @Override
    public void onReadyEnterFinalChapter(KMBook kmBook, int readerTime) {
        // Skips the final-chapter page entirely when isBasicModel() is set. Without a loaded config,
        // the counts and switches are passed as empty strings.
        if (BookConfigManager.getInstance().isBasicModel()) {
            return;
        }
        LogCat.d(TAG, "即将进入终章页，阅读时长：" + readerTime);
        String rewardStatus = "";
        String rewardCount = "";
        String ticketStatus = "";
        String ticketCount = "";
        if (bookConfig != null) {
            if (bookConfig.getReward() != null) {
                rewardStatus = bookConfig.getReward().getSwitchX();
                rewardCount = bookConfig.getReward().getCount();
            }
            if (bookConfig.getTicket() != null) {
                ticketStatus = bookConfig.getTicket().getBook_ticket_switch();
                ticketCount = bookConfig.getTicket().getTicket_count();
            }
        }
        // Request code 112 makes onActivityResult apply both the ticket and the reward results
        // when the end page returns.
        BookNavigator.openBookEndWithReward(activity, kmBook, rewardStatus, rewardCount, ticketStatus, ticketCount, readerTime, 112);
    }

    @Override
    public AdBannerView getFooterController() {
        // A new footer view is built on each call, showing the reward state from the last config
        // refresh.
        RewardGuideView rewardView = new RewardGuideView(activity);
        rewardView.setRewardState(rewardOpen, book != null && book.isLocalBook());
        return rewardView;
    }

    @Override
    public void bindBaiduExtraField(BaiduExtraFieldEntity fieldEntity) {
        if (fieldEntity == null) {
            return;
        }
        endPageHelper.setBaiduExtraField(fieldEntity);
    }

    @Override
    public View getReaderMenuBookCommentView() {
        // Detaches the cached view from any earlier parent so the caller can add it again. Returns
        // null until refreshConfigViews has created the view.
        if (commentView != null) {
            ViewParent parent = commentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(commentView);
            }
        }
        return commentView;
    }

    @Override
    public View getRecommendBookView(String bookId, String chapterId, int chapterIndex) {
        if (recommendHelper != null) {
            return recommendHelper.getRecommendBookView(bookId, chapterId, chapterIndex);
        }
        return null;
    }

    @Override
    public RecommendController getRecommendController() {
        if (vipHelper != null) {
            // Refreshes the single-book VIP state from the reader service on every call, before
            // handing out the helper.
            vipHelper.setSingleBookVip(UriRouter.getReaderService().isSingleBookVip(book, activity));
        }
        return vipHelper;
    }

    @Override
    public ChapterEndViewProvider getCommentMenu() {
        return endPageHelper;
    }

    @Override
    public ReaderTopCoinView getTtsController() {
        // Returns the TicketReminderManager that updateTicketIntent binds to the ticket intent
        // when tickets remain.
        return ticketStore;
    }

    @Override
    public AuthorSaidView getAdController() {
        return ticketHelper;
    }

    @Override
    public boolean isCommentOpen() {
        return commentOpen;
    }

    @Override
    public boolean isSingleVipOpen() {
        return singleVipOpen;
    }

    @Override
    public boolean isInRange(int chapterIndex) {
        // False until the recommendation helper has been created.
        return recommendHelper != null && recommendHelper.isInRange(chapterIndex);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        activity.getLifecycle().removeObserver(this);
        book = null;
        // Disposing pending requests stops their callbacks from running after the activity is
        // destroyed.
        disposables.clear();
        if (recommendHelper != null) {
            recommendHelper.release();
            recommendHelper = null;
        }
        UriRouter.getBookStoreService().destroyBsReaderPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 110 brings back a chapter id and comment count, 111 a ticket count, 109 a reward
        // count, and 112 both of the last two. 111 matches the code set in updateTicketIntent and
        // 112 matches the one passed from onReadyEnterFinalChapter.
        if (requestCode == 110) {
            if (endPageHelper != null) {
                String chapterId = data.getStringExtra("INTENT_CHAPTER_ID");
                String commentCount = data.getStringExtra("Comment_count");
                // The comment count is applied only when a chapter id came back with it.
                if (TextUtil.isNotEmpty(chapterId)) {
                    endPageHelper.updateCommentCount(chapterId, commentCount);
                }
            }
        } else if (111 == requestCode) {
            handleTicketResult(data);
        } else if (109 == requestCode) {
            handleRewardResult(data);
        } else if (112 == requestCode) {
            handleTicketResult(data);
            handleRewardResult(data);
        }
    }

    public final boolean shouldSkipConfig() {
        // True in restricted mode, in basic mode, for a null book, for a local book, or for a book
        // without an id. The null check comes before any call on the book.
        return BookConfigManager.getInstance().isRestrictedMode() || book == null
                || BookConfigManager.getInstance().isBasicModel()
                || book.isLocalBook()
                || TextUtil.isEmpty(book.getBookId());
    }

    @NonNull
    public final BookShelfManager getRecommendHelper() {
        if (recommendHelper == null) {
            // Creation links the two helpers both ways: this helper gets the VIP helper's switch
            // view, and the VIP helper gets a reference back.
            recommendHelper = new BookShelfManager(activity);
            recommendHelper.setSwitchView(vipHelper.getSwitchView());
            vipHelper.setRecommendHelper(recommendHelper);
        }
        return recommendHelper;
    }

    public final void applySwitches(BookConfigResponse.DataBean.CommentBean comment,
                               BookConfigResponse.DataBean.RewardBean reward,
                               BookConfigResponse.DataBean.Ticket ticket,
                               BookConfigResponse.DataBean.SingleVip vip) {
        // In these cases the switches keep their previous values, which start as false.
        if (book == null || book.isLocalBook() || BookConfigManager.getInstance().isRestrictedMode()) {
            return;
        }
        // Each server switch is ANDed with the matching ThemeManager switch, and a missing section
        // falls back to the ThemeManager switch alone. For example, a server comment switch that
        // is open with ThemeManager's closed gives commentOpen false.
        if (comment != null) {
            commentOpen = comment.commentOpen() && ThemeManager.getInstance().isCommentOpen();
        } else {
            commentOpen = ThemeManager.getInstance().isCommentOpen();
        }

        if (reward != null) {
            rewardOpen = reward.rewardOpen() && ThemeManager.getInstance().isRewardOpen();
        } else {
            rewardOpen = ThemeManager.getInstance().isRewardOpen();
        }

        if (ticket != null) {
            ticketOpen = ticket.ticketOpen() && ThemeManager.getInstance().isTicketOpen();
        } else {
            ticketOpen = ThemeManager.getInstance().isTicketOpen();
        }

        // Single-book VIP has no ThemeManager switch. It follows the server's allowPurchase and is
        // false when that section is missing.
        if (vip != null) {
            singleVipOpen = vip.allowPurchase();
        } else {
            singleVipOpen = false;
        }
        LogCat.d(TAG, "开关状态，评论：" + commentOpen + " 打赏：" + rewardOpen + " 投票：" + ticketOpen + " 单本书vip允许购买：" + singleVipOpen);
    }

    public void requestBookConfig() {
        LogCat.d(TAG, "请求书籍配置数据");
        if (shouldSkipConfig()) {
            // This path returns before any subscription, so refreshConfigViews and the
            // ConfigResponseListener are not called here.
            setDefaultCommentConfig("0");
            LogCat.d(TAG, "不能 请求书籍配置数据，返回容错数据");
            return;
        }
        Disposable disposable = bookApi.getBookConfig(book.getBookId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        refreshConfigViews();
                    }
                })
                .subscribe(
                        new Consumer<BookConfigResponse>() {
                            @Override
                            public void accept(BookConfigResponse configResponse) throws Exception {
                                if (configResponse != null && configResponse.getData() != null) {
                                    LogCat.d(TAG, "获取书籍配置成功");
                                    configLoaded = true;
                                    bookConfig = configResponse.getData();
                                } else {
                                    LogCat.d(TAG, "获取书籍配置失败, data为空");
                                    configLoaded = false;
                                    // With no usable data, ThemeManager's comment switch becomes
                                    // the only switch in the default config.
                                    setDefaultCommentConfig(ThemeManager.getInstance().getCommentSwitch(AppContextHolder.getContext()));
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogCat.d(TAG, "获取书籍配置失败, 其他错误：" + throwable.getMessage());
                                configLoaded = false;
                                setDefaultCommentConfig(ThemeManager.getInstance().getCommentSwitch(AppContextHolder.getContext()));
                            }
                        });
        disposables.add(disposable);
    }

    public final void requestChapterEndData(String chapterIds) {
        LogCat.d(TAG, "请求章末数据");
        // Asks for chapter-end data for the whole preloaded chapter-id string in one request, and
        // unwraps the response to its data before switching to the main thread.
        Disposable disposable = commentApi.getChapterEndData(book.getBookId(), chapterIds)
                .observeOn(Schedulers.io())
                .map(new Function<BaseGenericResponse<ChapterEndDataResponse>, ChapterEndDataResponse>() {
                    @Override
                    public ChapterEndDataResponse apply(BaseGenericResponse<ChapterEndDataResponse> response) throws Exception {
                        return response.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChapterEndDataResponse>() {
                    @Override
                    public void accept(ChapterEndDataResponse readerAdResponse) throws Exception {
                        if (readerAdResponse != null && readerAdResponse.getData() != null) {
                            ChapterEndDataResponse.ChapterEndData data = readerAdResponse.getData();
                            LogCat.d(TAG, "章末请求数据成功");
                            // Ideas are pushed only when the list is non-empty, so an empty
                            // response leaves the earlier ideas in place on both helpers.
                            if (data.getIdea_list() != null && data.getIdea_list().size() > 0) {
                                if (endPageHelper != null) {
                                    endPageHelper.updateIdeas(data.getIdea_list());
                                }
                                if (ticketHelper != null) {
                                    ticketHelper.updateIdeas(data.getIdea_list());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogCat.d(TAG, "章末请求数据失败, " + throwable.getMessage());
                    }
                });

        disposables.add(disposable);
    }

    /**
     * 根据配置刷新相关view
     */
    public final void refreshConfigViews() {
        // Nothing is refreshed until a config, real or default, exists.
        if (bookConfig == null) {
            return;
        }
        BookConfigResponse.DataBean.CommentBean commentBean = bookConfig.getComment();
        BookConfigResponse.DataBean.RewardBean rewardBean = bookConfig.getReward();
        BookConfigResponse.DataBean.Ticket ticket = bookConfig.getTicket();
        BookConfigResponse.DataBean.SingleVip singleVip = bookConfig.getVip();
        applySwitches(commentBean, rewardBean, ticket, singleVip);
        // The single-book VIP config is handed to the reader only when the activity is an
        // FBReader.
        if (activity instanceof FBReader) {
            ((FBReader) activity).getSingleBookVipManager().setSingleVip(singleVip);
        }
        updateTicketIntent(ticket);

        // The comment view is created the first time comments are open, then refilled on every
        // later refresh even if comments close.
        if (commentView == null && commentOpen) {
            commentView = new ReaderMenuBookCommentView(activity);
        }
        if (commentView != null) {
            commentView.setBookId(book.getBookId());
            commentView.setCommentData(commentBean);
        }
        if (vipHelper != null) {
            // The VIP helper receives all three switches together with the book id and cover link.
            vipHelper.setConfig(book.getBookId(), book.getBookImageLink(), ticketOpen, rewardOpen, singleVipOpen);
        }

        if (endPageHelper != null) {
            endPageHelper.updateConfig(commentOpen, rewardOpen, ticketOpen, commentBean, rewardBean, ticket);
        }
        if (configListener != null) {
            // The listener gets only the final comment switch, after every helper has been
            // updated.
            configListener.onConfigResponse(commentOpen);
        }
    }

    public final void updateTicketIntent(BookConfigResponse.DataBean.Ticket ticket) {
        if (ticketIntent == null) {
            ticketIntent = new BookTicketIntentEntity();
        }
        // A missing ticket section gives the intent switch "0".
        String ticketSwitch = ticket == null ? "0" : ticket.getBook_ticket_switch();
        ticketIntent.setBookTicketSwitch(ticketSwitch);
        ticketIntent.setBookId(book.getBookId())
                .setCategoryChannel(book.getCategoryChannel())
                .setImageUrl(book.getBookImageLink())
                .setTitle(book.getBookName())
                .setFrom("reader")
                .setRequestCode(111);

        boolean hasTicket = ticket != null && ticket.hasRemainTicket();
        // The remaining-ticket flag is saved to preferences on every refresh. The reminder store
        // is bound only when tickets remain, and otherwise keeps any earlier binding.
        ReaderPreferences.getInstance().putBoolean("HAS_REMAINING_TICKETS", hasTicket);

        if (ticketStore != null && hasTicket) {
            ticketStore.bindTicketIntent(ticketIntent);
        }
    }

    public final void handleRewardResult(Intent data) {
        if (endPageHelper != null) {
            String rewardNum = data.getStringExtra("REWARD_USER_NUM");
            if (TextUtil.isNotEmpty(rewardNum)) {
                // The trimmed count goes to the end-page helper, and the untrimmed one into the
                // cached config, which onReadyEnterFinalChapter later passes on.
                endPageHelper.updateRewardCount(rewardNum.trim());
                if (bookConfig != null && bookConfig.getReward() != null) {
                    bookConfig.getReward().setCount(rewardNum);
                }
            }
        }
    }

    public final void handleTicketResult(Intent data) {
        if (endPageHelper != null) {
            String ticketNum = data.getStringExtra("MONTH_TICKET_NUM");
            if (TextUtil.isNotEmpty(ticketNum)) {
                // Handled the same way as rewards: trimmed for the end page, untrimmed into the
                // cached ticket section.
                endPageHelper.updateTicketCount(ticketNum.trim());
                if (bookConfig != null && bookConfig.getTicket() != null) {
                    bookConfig.getTicket().setTicket_count(ticketNum);
                }
            }
        }
    }

    public final void setDefaultCommentConfig(String status) {
        // Replaces the whole config with one that holds only a comment section, with count "0" and
        // the given switch. Any earlier reward, ticket or VIP data is dropped.
        BookConfigResponse.DataBean config = new BookConfigResponse.DataBean();
        BookConfigResponse.DataBean.CommentBean statusBean = new BookConfigResponse.DataBean.CommentBean();
        statusBean.setCount("0");
        statusBean.setSwitchX(status);
        config.setComment(statusBean);
        this.bookConfig = config;
    }

    public final void sendTicketIntent() {
        if (ticketIntent != null) {
            // The read time is taken at the moment of sending, not when the intent was built.
            ticketIntent.setLocaleReadTime(UriRouter.getReaderService().getReadTime(activity));
            BookNavigator.openBookTicket(activity, ticketIntent, true);
        }
    }

    /**
     * Single-method callback that both ticket click listeners use to call back into this
     * presenter.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

}
