/*
 * Runs the short story reader: a RecyclerView whose StoryItemDelegate renders items that
 * ShortStoryLoadViewModel supplies through moreListener. Loads start from onLoadData, chapter
 * picks, network recovery and the next and previous gestures. Navigation entries set navState
 * first, and the load-state observer later applies the valid item range, refreshes the adapter and
 * calls scrollToTarget, which reads navState and resets it. Scrolling saves reading progress and
 * triggers preloading, an upward drag or the next button moves forward, and pull-to-refresh moves
 * back. Following an author passes through a login check, ShortStoryViewModel.followUser and the
 * observers in observeViewModel.
 */
package com.torlebex.qmreader.shortstory;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.InfiniteLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.event.FollowEventBusBridge;
import com.torlebex.qmreader.bridge.event.UserEventBusBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.shortstory.entity.FollowPersonEntity;
import com.torlebex.qmreader.shortstory.entity.StoryChapterEntity;
import com.torlebex.qmreader.shortstory.entity.StoryFootEntity;
import com.torlebex.qmreader.shortstory.net.PopupInfo;
import com.torlebex.qmreader.shortstory.net.StoryDetailResponse;
import com.torlebex.qmreader.shortstory.view.BaseSwipeRefreshLayoutV3;
import com.torlebex.qmreader.shortstory.view.BottomMoveLayout;
import com.torlebex.qmreader.shortstory.view.StoryCommentView;
import com.torlebex.qmreader.shortstory.view.StoryTitleBar;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.net.networkmonitor.NetworkType;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import io.reactivex.Observable;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppSettingsProvider;
import unnamed.ActivityInitializer;
import unnamed.BookLoadCallback;
import unnamed.ChapterListDialog;
import unnamed.ClickUtil;
import unnamed.EventBus;
import unnamed.EventBusHelper;
import unnamed.EventTracker;
import unnamed.FontSizeDialog;
import unnamed.LoginTipDialog;
import unnamed.MoreDialog;
import unnamed.NextBookItem;
import unnamed.ReaderConfigManager;
import unnamed.StoryItemCallback;
import unnamed.StoryItemDelegate;
import unnamed.StoryReaderItem;
import unnamed.StoryStatusReporter;
import unnamed.SubscribeEvent;
import unnamed.StoryBookDelegate;
import unnamed.StoryChapterDelegate;
import unnamed.StoryContentDelegate;
import unnamed.StoryErrorDelegate;
import unnamed.StoryFootDelegate;
import unnamed.StoryLoadingDelegate;
import unnamed.StoryNextDelegate;
import unnamed.StoryParagraphDelegate;

public class ShortStoryActivity extends BaseQMReaderActivity {
    private static final String LOG_TAG = "SHORT_STORY_ShortStoryActivity -->";
    private static final boolean DEBUG = ReaderApplicationLike.isDebug();

    /**
     * Book from the INTENT_BOOK_DATA extra, read once in inject. When it is null, inject switches
     * to load status 5 and writes an error text instead of handing a book to the load model.
     */
    private CommonBook book;

    /**
     * Outer container that reports vertical drags. Its onMove offsets shift swipeContainer and
     * bottomHintView, and animateBottomMove slides it whenever a story changes.
     */
    private BottomMoveLayout bottomMoveLayout;
    private BaseSwipeRefreshLayoutV3 swipeContainer;
    private RecyclerView recyclerView;
    private InfiniteLinearLayoutManager layoutManager;
    /**
     * Footer hint under the list. updateBottomHint sets its text and background from the has-next
     * LiveData, and it moves together with swipeContainer during a drag.
     */
    private TextView bottomHintView;
    /**
     * Bottom comment bar, shown or hidden through toggleCommentView so that commentVisible stays
     * in step with it.
     */
    private StoryCommentView commentView;
    /**
     * Next-story button, set enabled each time the load-state observer runs.
     */
    private View nextView;

    private RecyclerDelegateAdapter adapter;
    /**
     * Holds all item types. Its header count is added to data indices to get adapter positions in
     * scrollToTarget and applyValidIndexRange.
     */
    private StoryItemDelegate storyDelegate;
    /**
     * Package-private so LoginFollowObserver can check it. It is created in inject and used for
     * follow requests.
     */
    ShortStoryViewModel viewModel;
    /**
     * Created lazily by getLoadViewModel. Read it only through that method so the activity
     * provider is attached.
     */
    private ShortStoryLoadViewModel loadViewModel;

    /**
     * Created on first use and shared by the title bar's more button and the comment bar's
     * settings button.
     */
    private MoreDialog moreDialog;

    /**
     * Created in inject. Each report call shown checks it for null.
     */
    private StoryStatusReporter statusReporter;

    /**
     * Pixel size of dp_64. A bottom drag at least this far goes to the next story and marks the
     * panel as not expanded.
     */
    private int dp64Px;

    /**
     * Pixel size of dp_7, the smallest per-callback scroll dy that shows or hides the comment bar.
     */
    private int dp7Px;

    /**
     * Values of navState, chosen before a navigation load and consumed by scrollToTarget when the
     * load completes.
     */
    private final int STATE_NONE = 0;
    private final int STATE_CHAPTER = 1;
    private final int STATE_NEXT_BOOK = 3;

    private final int STATE_PREV_BOOK = 4;

    private final int STATE_RELOAD = 5;

    /**
     * Last hint state sent to the pull header. Starting at true means the first check that finds
     * no previous story switches the text.
     */
    private boolean hasPrevStory = true;
    /**
     * True while the pull header is moving or pulled down. It is mirrored into bottomMoveLayout
     * and it freezes updateTitleHint.
     */
    private boolean interceptTouch = false;
    private int pendingScrollIndex = -1;
    /**
     * Set by each navigation entry point before its load starts, then read in scrollToTarget and
     * reset there to STATE_NONE.
     */
    private int navState = STATE_NONE;
    /**
     * Counts onResume calls so that the first resume is not treated as an account switch.
     */
    private int resumeCount;

    /**
     * Latest state from onScrollStateChanged. onScrolled reads this field before it declares a
     * local of the same name.
     */
    private volatile int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Set when an item reports a VIP purchase click. Event 401411 turns it into a success toast
     * and clears it, and every onResume clears it too.
     */
    private boolean buyVipClicked;

    /**
     * Created on the first catalog click and reused afterwards.
     */
    private ChapterListDialog chapterDialog;

    /**
     * Target visibility of the comment bar. It is updated before the bar's animation runs and
     * starts as true.
     */
    private boolean commentVisible = true;

    /**
     * True while the bottom drag is shorter than dp64Px. Item delegates read it through
     * moreListener.isPanelExpanded.
     */
    private boolean panelExpanded = true;

    /**
     * Authorization from the previous onResume, compared with the current one to detect an account
     * change.
     */
    private String lastAuthorization;
    private boolean isResumed;

    /**
     * Slides bottomMoveLayout into place over 200 ms. When up is true (previous story) it starts
     * one own height above; otherwise (next story or reload) it starts one height below. Example:
     * up false gives a start Y of +1 times the layout height, ending at 0. When the slide ends,
     * the comment bar is shown.
     */
    private void animateBottomMove(boolean up) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.F, Animation.RELATIVE_TO_SELF, 0.F,
                Animation.RELATIVE_TO_SELF, up ? -1.F : 1.F, Animation.RELATIVE_TO_SELF, 0.F);
        animation.setDuration(200L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Entering from below follows an upward drag that left swipeContainer and
                // bottomHintView translated. Zeroing them here keeps the drag offset from adding
                // to the slide.
                if (!up) {
                    swipeContainer.setTranslationY(0F);
                    bottomHintView.setTranslationY(0F);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toggleCommentView(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Started from a posted runnable, and skipped if the activity is finishing or destroyed by
        // the time it runs.
        bottomMoveLayout.post(new Runnable() {
            @Override
            public void run() {
                if (canUpdateUI()) {
                    bottomMoveLayout.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Shows or hides the comment bar with a 200 ms slide. Show moves it from one own height below
     * up to 0; hide moves it from 0 down to one height.
     */
    private void toggleCommentView(boolean show) {
        // Ignoring a request for the current state keeps repeated scroll callbacks from restarting
        // the slide.
        if ((show && commentVisible)
                || (!show && !commentVisible)) {
            return;
        }
        // Updated now rather than at the end of the animation, so a call for the opposite state
        // during the slide is accepted.
        commentVisible = show;

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.F, Animation.RELATIVE_TO_SELF, 0.F,
                Animation.RELATIVE_TO_SELF, show ? 1.F : 0.F,
                Animation.RELATIVE_TO_SELF, show ? 0.F : 1.F);
        animation.setDuration(200L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar becomes GONE only after a hide slide, and stays VISIBLE after a show.
                commentView.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        commentView.post(new Runnable() {
            @Override
            public void run() {
                if (canUpdateUI()) {
                    // Made visible before a show starts so the slide is drawn. A hide keeps the
                    // bar visible until the end callback.
                    if (show) {
                        commentView.setVisibility(View.VISIBLE);
                    }
                    commentView.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Animates the view's translationY from from to to over 100 ms on a posted runnable. It is
     * used to snap dragged views back to 0.
     */
    private void animateViewTranslation(View view, float from, float to) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (canUpdateUI()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationY", from, to);
                    animator.setDuration(100L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Auto-cancel stops a running ObjectAnimator on the same view and property, so
                    // repeated snap-backs do not overlap.
                    animator.setAutoCancel(true);
                    animator.start();
                }
            }
        });
    }


    /**
     * Updates the title bar's bookshelf state. It does nothing if the title bar is not a
     * StoryTitleBar.
     */
    public void updateBookShelfState(boolean isCurrent) {
        if (mTitleBarView != null && mTitleBarView instanceof StoryTitleBar) {
            ((StoryTitleBar) mTitleBarView).setInBookshelf(isCurrent);
        }
    }

    /**
     * Logged-in users and tourist mode go straight to the follow action. Anyone else first sees
     * the login tip dialog, whose confirm button runs LoginFollowClickListener with the same uid
     * and flag.
     */
    public void handleFollowClick(String uid, boolean isFollow) {
        if (BridgeManager.getAppUserBridge().isLoginOrTouristMode()) {
            onFollowRequested(uid, isFollow);
        } else {
            showLoginTipDialog(uid, isFollow,
                    AppContextHolder.getContext()
                            .getString(R.string.follow_tourist_tip_title),
                    AppContextHolder.getContext()
                            .getString(R.string.follow_tourist_tip_desc));
        }
    }

    /**
     * Handles a follow result from ShortStoryViewModel and clears the loading overlay. Only when
     * both uid and follow status are non-empty does it update the stored status, rebind every item
     * and show the success feedback. Otherwise a toast points the user to the author's own page.
     */
    public void onFollowResult(FollowPersonEntity entity) {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }
        if (entity != null && TextUtil.isNotEmpty(entity.getUid())
                && TextUtil.isNotEmpty(entity.getFollow_status())) {
            // The argument order is status then uid, the same as in followStatusChanged.
            getLoadViewModel().updateFollowStatus(entity.getFollow_status(), entity.getUid());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showFollowSuccessDialog(entity.isFollowed());
        } else {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "请移至作者个人主页点击关注~");
        }
    }

    /**
     * Handles a popup returned for a follow request. A user who is not logged in and whose popup
     * reports the tourist limit goes to the login dialog activity with the default tourist texts.
     * Otherwise the login tip dialog opens with the popup's title and details, each falling back
     * to the default text when empty.
     */
    public void showFollowPopup(PopupInfo info) {
        if (info == null) {
            return;
        }

        Context context = AppContextHolder.getContext();
        String title = context.getString(R.string.follow_tourist_tip_title);
        String desc = context.getString(R.string.follow_tourist_tip_desc);
        if (!BridgeManager.getAppUserBridge().isUserLogin() && info.isTouristMax()) {
            BridgeManager.getUserService().startLoginDialogActivity(AppContextHolder.getContext(),
                    title, desc, 17, false);
        } else {
            String popupTitle = info.getPopup_title();
            String details = info.getDetails();
            if (TextUtil.isEmpty(popupTitle)) {
                popupTitle = title;
            }
            if (TextUtil.isEmpty(details)) {
                details = desc;
            }
            showLoginTipDialog(info.getUid(), info.isFollow(), popupTitle, details);
        }
    }


    /**
     * Creates the load ViewModel on the first call through ViewModelProvider, which returns the
     * instance kept in this activity's store. It then attaches a provider that gives the ViewModel
     * this activity and the item count. getItemCount returns 0 until initViews has built
     * storyDelegate.
     */
    public ShortStoryLoadViewModel getLoadViewModel() {
        if (loadViewModel == null) {
            loadViewModel = new ViewModelProvider(this).get(ShortStoryLoadViewModel.class);
            loadViewModel.setActivityProvider(new ShortStoryLoadViewModel.ActivityProvider() {
                @Override
                public ShortStoryActivity getActivity() {
                    return ShortStoryActivity.this;
                }

                @Override
                public int getItemCount() {
                    if (storyDelegate != null) {
                        return storyDelegate.getDataCount();
                    }
                    return 0;
                }
            });
        }
        return loadViewModel;
    }

    /**
     * Returns an Observable that emits TRUE right away for a logged-in user. Otherwise it shows a
     * toast, starts the login activity and returns the user service's login observable, so
     * subscribers get a value only when that observable emits.
     */
    public Observable<Boolean> requireLogin() {
        if (BridgeManager.getAppUserBridge().isUserLogin()) {
            return Observable.just(Boolean.TRUE);
        }

        // 未登录，触发登录
        SetToast.setToastStrShort(AppContextHolder.getContext(), "请先登录");
        BridgeManager.getPageRouterBridge().startLoginActivity(
                ReaderApplicationLike.getContext(), false);
        return BridgeManager.getUserService().getUserCallLogin();
    }

    public void onFollowRequested(@NonNull String uid, boolean isFollow) {
        performFollow(uid, isFollow);
    }

    /**
     * Following starts immediately with the loading overlay. Unfollowing first shows
     * FollowTipDialog with show type 1, and only its unfollow button sends the request. The
     * overlay is later removed by onFollowResult or by the observers in observeViewModel.
     */
    public void performFollow(@NonNull String uid, boolean isFollow) {
        if (isFollow) {
            LoadingViewManager.addLoadingView(this);
            viewModel.followUser(uid, true);
        } else {
            KMDialogHelper dialogHelper = getDialogHelper();
            dialogHelper.addDialog(FollowTipDialog.class);
            // If the helper cannot provide the dialog, nothing is shown and no request is sent.
            FollowTipDialog dialog = dialogHelper.getDialog(FollowTipDialog.class);
            if (dialog != null) {
                dialog.setShowType(1);
                dialog.setOnFollowTipDialogClickListener(
                        new FollowTipDialog.OnFollowTipDialogClickListener() {
                            @Override
                            public void onLoginClick() {

                            }

                            @Override
                            public void onFollowSuccess() {

                            }

                            @Override
                            public void onUnFollowClick() {
                                LoadingViewManager.addLoadingView(ShortStoryActivity.this);
                                viewModel.followUser(uid, false);
                            }
                        });
                dialogHelper.showDialog(FollowTipDialog.class);
            }
        }
    }

    /**
     * Registers the eight item delegates into storyDelegate, all sharing moreListener as their
     * data and action callback. initViews calls it after creating storyDelegate and before
     * registering storyDelegate with the adapter.
     */
    private void registerItemDelegates() {
        StoryContentDelegate.register(storyDelegate, moreListener);
        StoryNextDelegate.register(storyDelegate, moreListener);
        StoryFootDelegate.register(storyDelegate, moreListener);
        StoryParagraphDelegate.register(storyDelegate, moreListener);
        StoryChapterDelegate.register(storyDelegate, moreListener);
        StoryErrorDelegate.register(storyDelegate, moreListener);
        StoryBookDelegate.register(storyDelegate, moreListener);
        StoryLoadingDelegate.register(storyDelegate, moreListener);
    }

    /**
     * Guard used by posted runnables and move callbacks so that views are not touched once the
     * activity is finishing or destroyed.
     */
    @Override
    public boolean canUpdateUI() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Inflates the reader layout and hands it to initViews, which fills the view fields before the
     * root is returned.
     */
    @Override
    public View createSuccessView() {
        View root = LayoutInflater.from(this).inflate(R.layout.short_story_activity, null, false);
        initViews(root);
        return root;
    }

    /**
     * True only for an upward fling (a negative velocity) with a magnitude of at least 5000.
     * Example: -6000 is true, while -4000 and 6000 are false.
     */
    private boolean isFastFling(int velocityY) {
        return velocityY < 0 && Math.abs(velocityY) >= 5000;
    }

    /**
     * Moves to the next story and picks one of four outcomes. A next node in the model loads with
     * STATE_NEXT_BOOK. With no next node and no next book id, a drag snaps back or a tap shows a
     * toast. Otherwise, if nothing is loading, a preloaded story loads with STATE_NEXT_BOOK and a
     * missing one reloads with STATE_RELOAD; while a load runs, only a toast appears. fromDrag
     * marks calls from the bottom drag, whose translation must be undone.
     */
    private void goToNextStory(boolean fromDrag) {
        if (getLoadViewModel().hasNextNode()) {
            // No snap-back is needed here: scrollToTarget later runs animateBottomMove(false),
            // whose start callback zeroes the drag translation.
            navState = STATE_NEXT_BOOK;
            AppLogger.debug(LOG_TAG, "----> 下一个故事");
            getLoadViewModel().loadNextStoryDetail();
        } else if (!getLoadViewModel().hasNextBookId()) {
            AppLogger.debug(LOG_TAG, "----> 没有更多了");
            if (fromDrag) {
                animateViewTranslation(swipeContainer, swipeContainer.getTranslationY(), 0F);
                animateViewTranslation(bottomHintView, bottomHintView.getTranslationY(), 0F);
            } else {
                SetToast.setToastStrShort(this, "暂无下一篇，请返回书城阅读");
            }
        } else {
            if (!getLoadViewModel().isLoadingNext()) {
                if (getLoadViewModel().getPreloadedStory() != null) {
                    navState = STATE_NEXT_BOOK;
                    getLoadViewModel().loadNextStoryDetail();
                    AppLogger.debug(LOG_TAG, "下一个故事");
                } else {
                    // The retry starts a fresh request, and the dragged views are returned to 0
                    // right away.
                    navState = STATE_RELOAD;
                    getLoadViewModel().loadNextStoryDetail();
                    if (fromDrag) {
                        animateViewTranslation(swipeContainer, swipeContainer.getTranslationY(), 0F);
                        animateViewTranslation(bottomHintView, bottomHintView.getTranslationY(), 0F);
                    }
                    AppLogger.debug(LOG_TAG, "下一个故事预加载失败，重新请求");
                }
            } else {
                SetToast.setToastStrShort(this, "加载下一篇中，请稍后～");
                AppLogger.debug(LOG_TAG, "加载下一本书中");
                if (fromDrag) {
                    animateViewTranslation(swipeContainer, swipeContainer.getTranslationY(), 0F);
                    animateViewTranslation(bottomHintView, bottomHintView.getTranslationY(), 0F);
                }
            }
        }
    }

    /**
     * Pull-to-refresh target. With a previous node it sets STATE_PREV_BOOK, asks the model to show
     * that story and slides the layout in from above immediately. At the top it only logs.
     */
    private void showPreviousStory() {
        if (getLoadViewModel().hasPrevNode()) {
            navState = STATE_PREV_BOOK;
            AppLogger.debug(LOG_TAG, "----> 上一个故事");
            getLoadViewModel().showPreviousStory();
            animateBottomMove(true);
        } else {
            AppLogger.debug(LOG_TAG, "----> 已经到顶了");
        }
    }


    /**
     * Applies follow changes broadcast on the event bus for event type 405504. The payload must be
     * a Pair that passes isNotNull and holds two Strings, the uid first and the follow status
     * second. The adapter is then fully rebound.
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(FollowEventBusBridge event) {
        if (405504 == event.getEventType()) {
            if (event.getObject() instanceof Pair) {
                Pair pair = (Pair) event.getObject();
                if (pair.isNotNull() && pair.first instanceof String && pair.second instanceof String) {
                    getLoadViewModel().updateFollowStatus((String) pair.second, (String) pair.first);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Retries loading only when the connection returns from NONE to another type and the load
     * model's common book id equals its current book id. The retry switches to load status 1
     * first.
     */
    @OnNetworkChange
    public void onNetworkChanged(NetworkType networkType, NetworkType last) {
        if (last == NetworkType.NONE) {
            if (networkType != last) {
                AppLogger.debug(LOG_TAG, "网络状态变更：" + networkType.toString());
                if (getLoadViewModel().getCommonBookId().equals(getLoadViewModel().getCurrentBookId())) {
                    AppLogger.debug(LOG_TAG, "重试 请求数据");
                    notifyLoadStatus(1);
                    getLoadViewModel().loadNextStoryDetail();
                }
            }
        }
    }

    /**
     * Reads this page's code from the function value APP_MANAGER_STINT_CODE_SHORT_STORY. A null,
     * non-numeric or failing lookup falls back to the parent's code. Example: "12" gives 12, while
     * "abc" throws NumberFormatException and uses super.
     */
    @Override
    public int getStintCode() {
        int value;
        try {
            value = Integer.parseInt(BridgeManager.getAppUserBridge().getFunctionValue("APP_MANAGER_STINT_CODE_SHORT_STORY"));
        } catch (Exception e) {
            value = super.getStintCode();
        }
        return value;
    }

    @Override
    public String getTitleBarName() {
        return getResources().getString(R.string.short_story);
    }


    /**
     * Binds the follow LiveData of ShortStoryViewModel to this activity's lifecycle. viewModel
     * must already be set, as inject does just before calling this method.
     */
    public void observeViewModel() {
        viewModel.getPopupInfoLiveData()
                .observe(this, new Observer<PopupInfo>() {
                    @Override
                    public void onChanged(PopupInfo popupInfo) {
                        // The overlay added by performFollow is removed whenever a popup value
                        // arrives, even a null one.
                        if (LoadingViewManager.hasLoadingView()) {
                            LoadingViewManager.removeLoadingView();
                        }

                        if (popupInfo != null) {
                            showFollowPopup(popupInfo);
                        }
                    }
                });

        viewModel.getFollowPersonLiveData()
                .observe(this, new Observer<FollowPersonEntity>() {
                    @Override
                    public void onChanged(FollowPersonEntity followPersonEntity) {
                        if (followPersonEntity != null) {
                            onFollowResult(followPersonEntity);
                        }
                    }
                });
        // Any follow error, whatever its message, clears the overlay and shows the same toast as a
        // malformed result.
        viewModel.getFollowErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                SetToast.setToastStrShort(AppContextHolder.getContext(), "请移至作者个人主页点击关注~");
            }
        });
    }

    /**
     * Scrolls to the reading position after a load and then resets navState. Each case adds
     * storyDelegate's header count to a model index, subtracting one at chapter 0 (and, outside
     * STATE_CHAPTER, also section 0). Example with header count 1 and paragraph count 5: chapter 0
     * section 0 gives 5, and any later chapter gives 6. Navigation cases report status type 2; the
     * default branch reports type 1.
     */
    private void scrollToTarget() {
        int curChapterIndex, curPraIndex;
        int nextIndex = -1;
        switch (navState) {
            // Chapter jump: the offset comes from getChapterOffset for the current chapter, and
            // the next data manager is reset afterwards. Example: header 2 and offset 10 give 11
            // for chapter 0 and 12 otherwise.
            case STATE_CHAPTER: {
                curChapterIndex = getLoadViewModel().getCurrentDataManager().getChapterIndex();
                int offset = getLoadViewModel().getChapterOffset(curChapterIndex);
                if (curChapterIndex == 0) {
                    nextIndex = storyDelegate.getHeaderCount() + offset - 1;
                } else {
                    nextIndex = storyDelegate.getHeaderCount() + offset;
                }
                recyclerView.scrollToPosition(nextIndex);
                if (getLoadViewModel().getNextDataManager() != null) {
                    getLoadViewModel().getNextDataManager().reset();
                }
                AppLogger.debug("SSLVModel", "切章 cindex=" + curChapterIndex + ", paraIndex=" + offset + "， 并滑到对应区域 = " + (nextIndex));
                break;
            }
            case STATE_NEXT_BOOK: {
                // Starts the slide in from below, whose start callback clears any drag translation
                // left by goToNextStory.
                animateBottomMove(false);
                curPraIndex = getLoadViewModel().getCurrentParaCount();
                int secid = getLoadViewModel().getCurrentDataManager().getSectionIndex();
                int cindex = getLoadViewModel().getCurrentDataManager().getChapterIndex();
                if (secid == 0 && cindex == 0) {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex - 1;
                } else {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex;
                }
                recyclerView.scrollToPosition(nextIndex);
                AppLogger.debug("SSLVModel", "下一本 cindex=" + cindex + ", paraIndex=" + curPraIndex + "， 并滑到对应区域 = " + (nextIndex));
                reportStatus(2);
                break;
            }
            case STATE_PREV_BOOK: {
                curPraIndex = getLoadViewModel().getCurrentParaCount();
                int cindex = getLoadViewModel().getCurrentDataManager().getChapterIndex();
                int secid = getLoadViewModel().getCurrentDataManager().getSectionIndex();
                if (cindex == 0 && secid == 0) {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex - 1;
                } else {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex;
                }
                recyclerView.scrollToPosition(nextIndex);
                AppLogger.debug("SSLVModel", "上一本 cindex=" + cindex + ", paraIndex=" + curPraIndex + "， 并滑到对应区域 = " + (nextIndex));
                // After moving back, the previous data manager is reset.
                if (getLoadViewModel().getPrevDataManager() != null) {
                    getLoadViewModel().getPrevDataManager().reset();
                }
                reportStatus(2);
                break;
            }
            case STATE_RELOAD: {
                animateBottomMove(false);
                curPraIndex = getLoadViewModel().getCurrentParaCount();
                int secid = getLoadViewModel().getCurrentDataManager().getSectionIndex();
                int cindex = getLoadViewModel().getCurrentDataManager().getChapterIndex();
                if (secid == 0 && cindex == 0) {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex - 1;
                } else {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex;
                }
                recyclerView.scrollToPosition(nextIndex);
                AppLogger.debug("SSLVModel", "重刷新 cindex=" + cindex + ", paraIndex=" + curPraIndex + "， 并滑到对应区域 = " + (nextIndex));
                reportStatus(2);
                break;
            }
            default: {
                curPraIndex = getLoadViewModel().getCurrentParaCount();
                int curIndex = getLoadViewModel().getCurrentDataManager().getChapterIndex();
                if (getLoadViewModel().getCurrentDataManager().getSectionIndex() == 0
                        && curIndex == 0) {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex - 1;
                } else {
                    nextIndex = storyDelegate.getHeaderCount() + curPraIndex;
                }
                recyclerView.scrollToPosition(nextIndex);
                AppLogger.debug("SSLVModel", "展  示， cindex=" + curIndex + ", paraIndex=" + curPraIndex + "， 并滑到对应区域 = " + (nextIndex));
                reportStatus(1);
            }
        }
        // Reset so that a later load which sets no state takes the default branch.
        navState = STATE_NONE;
    }

    @Override
    public void initTitleBar() {
        // Replaces the default title bar with StoryTitleBar and wires its three buttons.
        mTitleBarView = new StoryTitleBar(this);
        mTitleBarView.setSupportTextTypeFace(false);
        ((StoryTitleBar) mTitleBarView).setOnStoryTitleBarClickListener(new StoryTitleBar.OnStoryTitleBarClickListener() {
            @Override
            public void onAddToShelfClick() {
                // Acts only when a data manager exists and its story is not already in the
                // bookshelf. When the whole chain is non-null, the author name from the load model
                // is written into the book first.
                ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
                if (reader != null && !reader.isInBookshelf()) {
                    if (reader.getStoryDetail() != null && reader.getStoryDetail().getCommonBook() != null && reader.getStoryDetail().getCommonBook().getKmBook() != null) {
                        reader.getStoryDetail().getCommonBook().getKmBook().setBookAuthor(getLoadViewModel().getAuthorName());
                    }
                    reader.addToBookshelf(new BookLoadCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("bookid", reader.getBook().getBookId());
                            EventTracker.trackWithParams("story-reader_addshelf_#_click", param);
                            SetToast.setToastStrShort(ShortStoryActivity.this, getResources().getString(R.string.book_detail_added_book));
                            updateBookShelfState(true);
                            reader.setInBookshelf(true);
                        }

                        @Override
                        public void onFailed(String error) {
                            updateBookShelfState(false);
                            reader.setInBookshelf(false);
                        }
                    });
                }
            }

            @Override
            public void onBackClick() {
                EventTracker.track("story-reader_#_back_click");
                finish();
            }

            @Override
            public void onMoreClick() {
                if (moreDialog == null) {
                    moreDialog = new MoreDialog(ShortStoryActivity.this);
                }
                // The font listener captures this data manager, so a size picked later applies to
                // the story that was current when the menu opened. Without a data manager, the
                // size comes from global settings and changes are dropped.
                ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
                int fontSize;
                if (reader != null) {
                    fontSize = reader.getFontSize();
                } else {
                    fontSize = ReaderConfigManager.getInstance().getSettings().getFontSize();
                }

                moreDialog.showMenu(fontSize, new FontSizeDialog.OnFontSizeChangeListener() {
                    @Override
                    public void onFontSizeChanged(float size) {
                        if (reader != null) {
                            reader.setFontSize((int) size);
                        }
                    }
                });
                if (reader != null && reader.getBook() != null && reader.getBook().getBookId() != null) {
                    moreDialog.setBookId(reader.getBook().getBookId());
                }

                EventTracker.track("story-reader_more_#_click");
            }
        });

    }


    /**
     * Finds and wires the views: the comment bar buttons, the RecyclerView with its delegate
     * adapter and scroll listener, pull-to-refresh for the previous story, the bottom drag for the
     * next story, and the next button.
     */
    public void initViews(View root) {
        bottomMoveLayout = root.findViewById(R.id.root_layout);
        bottomMoveLayout.setCanMove(true);
        swipeContainer = root.findViewById(R.id.swipe_container);
        swipeContainer.setHeaderBackgroundResourcesForSimpleStyle(R.color.color_f7f8fa);
        swipeContainer.setEnabled(true);
        recyclerView = root.findViewById(R.id.story_recycler_view);
        bottomHintView = root.findViewById(R.id.bottom_hint_tv);
        commentView = root.findViewById(R.id.story_foot_view);
        // Settings opens the more menu straight on the font page. The font listener follows the
        // same rules as the title bar's more button.
        commentView.setOnBottomViewClickListener(new StoryCommentView.OnBottomViewClickListener() {
            @Override
            public void onSettingClick() {
                if (moreDialog == null) {
                    moreDialog = new MoreDialog(ShortStoryActivity.this);
                }
                ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
                int fontSize;
                if (reader != null) {
                    fontSize = reader.getFontSize();
                } else {
                    fontSize = ReaderConfigManager.getInstance().getSettings().getFontSize();
                }

                moreDialog.showMenu(fontSize, new FontSizeDialog.OnFontSizeChangeListener() {
                    @Override
                    public void onFontSizeChanged(float size) {
                        if (reader != null) {
                            reader.setFontSize((int) size);
                        }
                    }
                });
                moreDialog.showFontSetting();
            }

            @Override
            public void onCatalogClick(StoryChapterEntity chapterEntity) {
                // Scrolling stops before the null check, so even a catalog tap with no data halts
                // a fling.
                recyclerView.stopScroll();
                if (chapterEntity == null) {
                    return;
                }
                if (chapterDialog == null) {
                    getDialogHelper().addDialog(ChapterListDialog.class);
                    chapterDialog = getDialogHelper().getDialog(ChapterListDialog.class);
                }
                // Marks the chapter that the current data manager reports as being read, before
                // the list is shown.
                chapterEntity.setCurrentChapterIndex(getLoadViewModel().getCurrentDataManager().getCatalogChapterIndex());
                chapterDialog.setChapterData(chapterEntity);
                chapterDialog.setOnChapterClickListener(chapterClickListener);
                getDialogHelper().showDialog(ChapterListDialog.class);
            }
        });
        nextView = root.findViewById(R.id.story_next_view);
        // Infinite layout manager whose valid start and end indexes are set by
        // applyValidIndexRange and reset in the load observer and on chapter jumps.
        layoutManager = new InfiniteLinearLayoutManager(this);
        layoutManager.setmPendingScrollPositionFromStart(Boolean.TRUE);
        recyclerView.setLayoutManager(layoutManager);
        storyDelegate = new StoryItemDelegate();
        registerItemDelegates();
        adapter = new RecyclerDelegateAdapter(this);
        adapter.registerItem(storyDelegate);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last position saved on idle, so the same book, chapter and paragraph are not saved
            // twice in a row.
            private String lastBookId;
            private int lastParaIndex;
            private String lastChapterId;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // On idle, it reports status type 5. It then saves progress for the top visible
                // item when that item is a StoryReaderItem with a chapter id and differs from the
                // last saved position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (statusReporter != null && getLoadViewModel() != null && getLoadViewModel().getCurrentDataManager() != null
                            && getLoadViewModel().getCurrentDataManager().getStoryDetail() != null) {
                        statusReporter.report(getLoadViewModel().getCurrentDataManager().getStoryDetail(), 5);
                    }
                    int topPos = layoutManager.findFirstVisibleItemPosition();
                    if (topPos >= 0) {
                        View firstItemView = layoutManager.findViewByPosition(topPos);
                        if (firstItemView != null) {
                            RecyclerView.ViewHolder firstHolder = recyclerView.getChildViewHolder(firstItemView);
                            if (firstHolder.itemView.getTag() instanceof StoryReaderItem) {
                                StoryReaderItem tag = (StoryReaderItem) firstHolder.itemView.getTag();
                                if (tag != null) {
                                    int chapterIndex = tag.getChapterIndex();
                                    String chapterId = tag.getChapterId();

                                    String bookId = tag.getBookId();
                                    int paraIndex = tag.getParaIndex();

                                    if (!TextUtils.isEmpty(chapterId)) {
                                        // lastBookId and lastChapterId start null and go through
                                        // TextUtil.replaceNullString before the comparison. Any
                                        // difference in book, chapter or paragraph triggers a
                                        // save.
                                        if (!(TextUtil.replaceNullString(lastBookId).equals(bookId)
                                                && TextUtil.replaceNullString(lastChapterId).equals(chapterId)
                                                && lastParaIndex == paraIndex)) {
                                            lastBookId = bookId;
                                            lastChapterId = chapterId;
                                            lastParaIndex = paraIndex;
                                            if (getLoadViewModel().getCurrentDataManager() != null) {
                                                AppLogger.debug("TTT-Log", "saveProgress bookId=" + bookId + ", chapterIndex=" + chapterIndex + ", paraIndex=" + paraIndex);
                                                getLoadViewModel().getCurrentDataManager().saveProgress(chapterId, chapterIndex, paraIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // During an active scroll, a step of at least dp7Px toggles the comment bar:
                // moving toward the top (dy < 0) shows it, and moving toward the bottom hides it.
                // Example with dp7Px 21: dy -30 shows it, dy 40 hides it, and dy 10 does nothing.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE
                        && Math.abs(dy) >= dp7Px) {
                    toggleCommentView(dy < 0);
                }

                int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                int firstChapterIndex = -1;
                int lastChapterIndex = -1;
                StoryReaderItem targetItem = null;
                // 1: take the last visible item, -1: take the first visible item
                int scrollState = 0;
                // The last item is chosen when it is the layout manager's valid end index, when
                // the list cannot scroll further down, or when no first item is visible. Otherwise
                // the first item is chosen.
                if (lastItemIndex >= 0) {
                    if (lastItemIndex == layoutManager.getValidItemIndexFromEnd()) {
                        scrollState = 1;
                    }
                }
                if (scrollState == 0 && !recyclerView.canScrollVertically(1)) {
                    scrollState = 1;
                }
                if (scrollState == 0 && firstItemIndex < 0) {
                    scrollState = 1;
                }
                if (scrollState == 0) {
                    scrollState = -1;
                }

                // The first visible item sets firstChapterIndex. When it is the chosen item, it is
                // also reported and becomes the target.
                View firstItemView = layoutManager.findViewByPosition(firstItemIndex);
                if (firstItemView != null) {
                    RecyclerView.ViewHolder firstHolder = recyclerView.getChildViewHolder(firstItemView);
                    if (firstHolder.itemView.getTag() instanceof StoryReaderItem) {
                        StoryReaderItem tag = (StoryReaderItem) firstHolder.itemView.getTag();
                        firstChapterIndex = tag.getChapterIndex();
                        if (scrollState == -1) {
                            reportShow(tag);
                            targetItem = tag;
                        }
                    }
                }
                View lastItemView = layoutManager.findViewByPosition(lastItemIndex);
                if (lastItemView != null) {
                    RecyclerView.ViewHolder lastHolder = recyclerView.getChildViewHolder(lastItemView);

                    if (lastHolder.itemView.getTag() instanceof StoryReaderItem) {
                        StoryReaderItem tag = (StoryReaderItem) lastHolder.itemView.getTag();
                        lastChapterIndex = tag.getChapterIndex();
                        if (scrollState == 1) {
                            reportShow(tag);
                            targetItem = tag;
                        }
                    }
                }
                // Unlike the idle path, this save runs on every scroll callback for a target with
                // chapter index 0 or more and a non-empty chapter id. It also moves the current
                // chapter.
                if (targetItem != null && targetItem.getChapterIndex() >= 0
                        && TextUtil.isNotEmpty(targetItem.getChapterId())
                        && getLoadViewModel().getCurrentDataManager() != null) {
                    getLoadViewModel().getCurrentDataManager().saveProgress(
                            targetItem.getChapterId(), targetItem.getChapterIndex(), targetItem.getParaIndex()
                    );
                    getLoadViewModel().getCurrentDataManager().setCurrentChapter(targetItem.getChapterIndex());
                }

                // Either endpoint stays -1 when its view is missing or is not a StoryReaderItem.
                if (getLoadViewModel().getCurrentDataManager() != null) {
                    getLoadViewModel().getCurrentDataManager().onVisibleChaptersChanged(firstChapterIndex, lastChapterIndex);
                }
            }

            // Tells the load model which paragraph is being read and asks it to preload around it.
            // Any exception is printed and swallowed so scrolling goes on.
            private void reportShow(StoryReaderItem readerItem) {
                if (readerItem == null) {
                    return;
                }
                int chapterIndex = readerItem.getChapterIndex();
                int paraIndex = readerItem.getParaIndex();
                try {
                    getLoadViewModel().updateReadingItem(chapterIndex, paraIndex);
                    getLoadViewModel().preloadAround(chapterIndex, paraIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pull-to-refresh means previous story here. The spinner is cleared at once and the panel
        // is marked expanded.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showPreviousStory();
                swipeContainer.setRefreshing(false);
                panelExpanded = true;
            }
        });
        // While the header moves or stays pulled (offset above 0), bottomMoveLayout is told to
        // intercept touches, and the flag is forwarded only when it changes. updateTitleHint then
        // runs but changes nothing while intercepting.
        swipeContainer.setOnHeaderMovingListener(new BaseSwipeRefreshLayoutV3.OnHeaderMovingListener() {
            @Override
            public void onHeaderMoving(boolean headerMoving, float percent, int offset, int headerHeight, int maxDragHeight) {
                boolean intercept = headerMoving || offset > 0;
                if (interceptTouch != intercept) {
                    interceptTouch = intercept;
                    bottomMoveLayout.setInterceptTouchEvent(interceptTouch);
                }
                updateTitleHint();
            }
        });


        // Negative offsets are upward drags: both content views follow the finger and the comment
        // bar hides. Crossing dp64Px flips panelExpanded, and the last visible item is rebound
        // when it is a NextBookItem so it can read the new state. Example with dp64Px 192: offset
        // -100 keeps the panel expanded, while -200 collapses it.
        bottomMoveLayout.setOnMoveListener(new BottomMoveLayout.OnMoveListener() {
            @Override
            public void onMove(float offset, int velocityY) {
                if (!canUpdateUI()){
                    return;
                }
                if (offset < 0) {
                    swipeContainer.setTranslationY(offset);
                    bottomHintView.setTranslationY(offset);
                    toggleCommentView(false);
                }
                boolean oldState = panelExpanded;

                panelExpanded = Math.abs(offset) < dp64Px;
                if (oldState != panelExpanded) {
                    if (layoutManager != null) {
                        int pos = layoutManager.findLastVisibleItemPosition();
                        if (pos >= 0) {
                            View v = layoutManager.findViewByPosition(pos);
                            if (recyclerView.getChildViewHolder(v).itemView.getTag() instanceof NextBookItem) {
                                adapter.notifyItemChanged(pos);
                            }
                        }
                    }
                }
            }

            @Override
            public void onMoveEnd(float offset, int velocityY) {
                if (!canUpdateUI()){
                    return;
                }
                // Reset before deciding, so items see an expanded panel again.
                panelExpanded = true;
                // A drag of at least dp64Px or a fast upward fling goes to the next story.
                // Anything shorter snaps both views back.
                if (Math.abs(offset) >= dp64Px || isFastFling(velocityY)) {
                    goToNextStory(true);
                } else {
                    animateViewTranslation(swipeContainer, swipeContainer.getTranslationY(), 0F);
                    animateViewTranslation(bottomHintView, bottomHintView.getTranslationY(), 0F);
                }
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1200 ms of the last one on this view are ignored. The scroll is
                // stopped, and the move runs 100 ms later on the RecyclerView's queue.
                if (!ClickUtil.isRepeatClick(v, 1200L)) {
                    recyclerView.stopScroll();
                    Runnable delayTask = new Runnable() {
                        @Override
                        public void run() {
                            goToNextStory(false);
                            EventTracker.track("story-reader_#_next_click");
                        }
                    };
                    recyclerView.postDelayed(delayTask, 100L);
                }
            }
        });

    }

    /**
     * Sets up the parts that do not need views: event bus registration, the status reporter, pixel
     * thresholds, the book from the intent, and both ViewModels with their LiveData observers.
     * With no book it shows load status 5 and an error text.
     */
    @Override
    public void inject() {
        // The helper bus is checked before registering. onDestroy undoes both registrations.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
        EventBus.getInstance().register(this);
        statusReporter = new StoryStatusReporter(this);
        new ActivityInitializer().attach(this);
        dp64Px = KMScreenUtil.getDimensPx(this, R.dimen.dp_64);
        dp7Px = KMScreenUtil.getDimensPx(this, R.dimen.dp_7);
        book = (CommonBook) getIntent().getSerializableExtra("INTENT_BOOK_DATA");
        if (book != null) {
            // The load model only receives a book when the intent carried one.
            getLoadViewModel().setBook(book);
        }
        viewModel = new ViewModelProvider(this)
                .get(ShortStoryViewModel.class);

        getLoadViewModel().getFootLiveData().observe(this, new Observer<StoryFootEntity>() {
            @Override
            public void onChanged(StoryFootEntity entity) {
                // Updates the comment bar only once it exists and the book chain is complete,
                // overwriting the author with the load model's author name.
                if (commentView != null && entity.getStoryBookInfo() != null
                        && entity.getStoryBookInfo().getCommonBook() != null
                        && entity.getStoryBookInfo().getCommonBook().getKmBook() != null) {
                    entity.getStoryBookInfo().getCommonBook().getKmBook().setBookAuthor(getLoadViewModel().getAuthorName());
                    commentView.setData(entity);
                }

            }
        });

        getLoadViewModel().getToastLiveData()
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // The toast text itself is not used here. The event only re-applies the
                        // valid item range of the current data manager.
                        ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
                        if (reader != null) {
                            Pair<Integer, Integer> indices = new Pair<>(reader.getValidStartIndex(), reader.getValidEndIndex());
                            applyValidIndexRange(indices);
                        }
                    }
                });

        // Central completion step, run on each load-state value. The valid range is first reset to
        // the whole list (start 0, end -1) and then narrowed from the current data manager. This
        // happens before the adapter is refreshed and scrollToTarget positions the list, so the
        // layout manager has the bounds when it scrolls.
        getLoadViewModel().getLoadStateLiveData()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();

                        if (layoutManager != null) {
                            AppLogger.debug("SSLVModel", "重置  validItemIndexFromStart 、 validItemIndexFromEnd");
                            layoutManager.setValidItemIndexFromStart(0);
                            layoutManager.setValidItemIndexFromEnd(-1);
                        }
                        if (reader != null) {
                            // Clears the data manager's pending refresh flag and syncs the title
                            // bar's bookshelf state.
                            reader.setPendingRefresh(false);
                            boolean curBookInShelf = reader.isInBookshelf();
                            updateBookShelfState(curBookInShelf);

                            Pair<Integer, Integer> indices = new Pair<>(reader.getValidStartIndex(), reader.getValidEndIndex());
                            applyValidIndexRange(indices);
                        }
                        adapter.notifyDataSetChanged();

                        scrollToTarget();
                        notifyLoadStatus(2);
                        nextView.setEnabled(true);

                        // 更新滑动提示
                        updateTitleHint();
                        AppLogger.debug("SSLVModel", "回调刷新 notifyDataSetChanged ================================================================< end");
                    }
                });

        getLoadViewModel().getHasNextLiveData()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean hasNext) {
                        if (hasNext != null) {
                            updateBottomHint(hasNext);
                        }
                    }
                });


        // Handles load errors by code. When the load model's common book id equals its current
        // book id, the full-page status changes; otherwise the current content stays and only a
        // toast or dialog appears. Codes -1 and 12010101 put the message in the empty view, and
        // 12010101 also adds a button to the first home tab. Code -2 switches to status 4, and -3
        // opens the SSL exception dialog in both cases. Other codes are ignored.
        getLoadViewModel().getErrorLiveData()
                .observe(this, new Observer<Pair<Integer, String>>() {
                    @Override
                    public void onChanged(Pair<Integer, String> response) {
                        int code = response.first;
                        String presentBookId;

                        presentBookId = getLoadViewModel().getCurrentBookId();

                        if (code == -1) {
                            if (getLoadViewModel().getCommonBookId().equals(presentBookId)) {
                                notifyLoadStatus(6);
                                getLoadStatusLayout().getEmptyDataView().setEmptyDataText(response.second);
                                SetToast.setToastStrShort(ShortStoryActivity.this, response.second);
                            } else {
                                SetToast.setToastStrShort(ShortStoryActivity.this, response.second);
                            }
                        } else if (code == 12010101) {
                            if (getLoadViewModel().getCommonBookId().equals(presentBookId)) {
                                notifyLoadStatus(6);
                                getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
                                getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
                                getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
                                getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the first home tab and closes this page.
                                        BridgeManager.getPageRouterBridge().startHomeActivity(ShortStoryActivity.this, BridgeManager.getHomeService().getFirstHomeTab());
                                        finish();
                                    }
                                });
                                SetToast.setToastStrShort(ShortStoryActivity.this, response.second);
                            } else {
                                SetToast.setToastStrShort(ShortStoryActivity.this, response.second);
                            }
                        } else if (code == -2) {
                            if (getLoadViewModel().getCommonBookId().equals(presentBookId)) {
                                notifyLoadStatus(4);
                            } else {
                                SetToast.setToastStrShort(ShortStoryActivity.this, response.second);
                            }
                        } else if (code == -3) {
                            if (getLoadViewModel().getCommonBookId().equals(presentBookId)) {
                                notifyLoadStatus(6);
                                getLoadStatusLayout().getEmptyDataView().setEmptyDataText(response.second);
                                BridgeManager.getHomeService().showSSLExceptionDialog(ShortStoryActivity.this);
                            } else {
                                BridgeManager.getHomeService().showSSLExceptionDialog(ShortStoryActivity.this);
                            }
                        }
                    }
                });
        // Must follow the viewModel assignment above, because observeViewModel dereferences it.
        observeViewModel();
        if (book == null) {
            notifyLoadStatus(5);
            // The error text is set from a posted runnable, which is skipped once the activity is
            // finishing.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (canUpdateUI()) {
                        getLoadStatusLayout().getEmptyDataView().getEmptyDataTextView().setText("服务器数据异常");
                    }
                }
            });
        }
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    /**
     * Sets the flag that a later event 401411 turns into a purchase success toast.
     */
    public void setBuyVipClicked(boolean clicked) {
        this.buyVipClicked = clicked;
    }

    /**
     * Turns the data manager's valid start and end indexes into adapter positions by adding the
     * header count. A null bound, Integer.MIN_VALUE for the end, or Integer.MAX_VALUE for the
     * start leaves that bound unchanged, and a start below 0 is clamped to 0. Example with header
     * count 1: start -3 gives 0, start 4 gives 5, and end 10 gives 11.
     */
    private void applyValidIndexRange(Pair<Integer, Integer> indices) {
        if (indices == null || layoutManager == null || storyDelegate == null) {
            return;
        }
        AppLogger.debug("SSLVModel", "确认 header=" + indices.first + ", bottom=" + indices.second);
        if (indices.second != null
                && indices.second != Integer.MIN_VALUE) {
            AppLogger.debug("SSLVModel", "确认 valid bottom=" + indices.second);
            layoutManager.setValidItemIndexFromEnd(indices.second + storyDelegate.getHeaderCount());
        }

        if (indices.first != null
                && indices.first != Integer.MAX_VALUE) {
            if (indices.first + storyDelegate.getHeaderCount() < 0) {
                AppLogger.debug("SSLVModel", "确认 valid top=" + 0);
                layoutManager.setValidItemIndexFromStart(0);
            } else {
                AppLogger.debug("SSLVModel", "确认 valid top=" + (indices.first));
                layoutManager.setValidItemIndexFromStart(indices.first + storyDelegate.getHeaderCount());
            }
        }
    }

    /**
     * Shows LoginTipDialog with the given title and text. Its first listener only dismisses the
     * dialog, while the second runs LoginFollowClickListener, which goes through requireLogin and
     * hands the result to LoginFollowObserver. Any loading overlay is removed first, and nothing
     * is bound if the helper returns another dialog type.
     */
    public void showLoginTipDialog(String uid, boolean isFollow, @NonNull String title,
                                   @NonNull String desc) {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }

        KMDialogHelper dialogHelper = getDialogHelper();
        if (dialogHelper != null) {
            dialogHelper.addAndShowDialog(LoginTipDialog.class);
            AbstractCustomDialog dialog = dialogHelper.getDialog(LoginTipDialog.class);
            if (!(dialog instanceof LoginTipDialog)) {
                return;
            }
            final LoginTipDialog loginTipDialog = (LoginTipDialog) dialog;
            loginTipDialog.bindData(title, desc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismissDialogByType(LoginTipDialog.class);
                }
            }, new LoginFollowClickListener(this, uid, isFollow, dialogHelper));
        }
    }

    /**
     * Unfollow results only show a toast. For a follow, the success dialog (FollowTipDialog, show
     * type 2) appears until a stored counter reaches 3, after which a toast replaces it. The
     * preference key itself comes from a remote function value. Example: count 2 shows the dialog
     * and stores 3, so the next follow only shows a toast.
     */
    public void showFollowSuccessDialog(boolean isFollow) {
        if (!isFollow) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "取消关注成功");
            return;
        }
        final String key = BridgeManager.getAppUserBridge().getFunctionValue("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT");
        int count = AppSettingsProvider.getPrefs().getInt(key, 0);
        if (count >= 3) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "关注成功");
            return;
        }
        KMDialogHelper dialogHelper = getDialogHelper();
        if (dialogHelper != null) {
            dialogHelper.addDialog(FollowTipDialog.class);
            FollowTipDialog dialog = dialogHelper.getDialog(FollowTipDialog.class);
            if (dialog != null) {
                dialog.setShowType(2);
                dialogHelper.showDialog(FollowTipDialog.class);
                // The counter grows only when the dialog was actually shown.
                AppSettingsProvider.getPrefs().putInt(key, ++count);
            }
        }
    }

    /**
     * Catalog selection sets STATE_CHAPTER and resets the valid range to the whole list. For a
     * non-negative index with a data manager, it then moves the current chapter and saves progress
     * at paragraph 0 before asking the model to load. The completed load lands in scrollToTarget's
     * chapter case.
     */
    private ChapterListDialog.OnChapterClickListener chapterClickListener = new ChapterListDialog.OnChapterClickListener() {
        @Override
        public void onChapterClick(int chapterIndex) {
            AppLogger.debug(LOG_TAG, "点击章节：" + chapterIndex);
            EventTracker.track("story-reader_catalog_chapter_click");

            navState = STATE_CHAPTER;

            if (layoutManager != null) {
                layoutManager.setValidItemIndexFromStart(0);
                layoutManager.setValidItemIndexFromEnd(-1);
            }

            if (chapterIndex >= 0 && getLoadViewModel().getCurrentDataManager() != null) {
                ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
                reader.setCurrentChapter(chapterIndex);
                // An index outside the chapter list or a missing story detail throws here. The
                // error is only logged, and the chapter still loads.
                try {
                    reader.saveProgress(reader.getStoryDetail().getChapterList().get(chapterIndex).getChapterId(), chapterIndex, 0);
                } catch (Exception e) {
                    AppLogger.debug(LOG_TAG, "切章保存进度异常" + e.getMessage());
                }
            }

            getLoadViewModel().loadChapter(chapterIndex, 0);
        }
    };

    /**
     * Callback shared by every item delegate. It reads items and styling from the load model and
     * routes item actions back to this activity. Without a data manager, theme type 0 and
     * color_111111 text are used.
     */
    private StoryItemCallback moreListener = new StoryItemCallback() {
        @Override
        public StoryReaderItem getItem(int chapterIndex, int paragraphIndex) {
            return getLoadViewModel().getItem(chapterIndex, paragraphIndex);
        }

        @Override
        public int getThemeType() {
            ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
            return reader != null ? reader.getThemeType() : 0;
        }

        @Override
        public int getChapterIndexAt(int secondaryIndex) {
            return getLoadViewModel().getChapterIndexAt(secondaryIndex);
        }

        @Override
        public int getTextColor() {
            ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
            if (reader != null) {
                return reader.getTextColor();
            } else {
                return ContextCompat.getColor(ShortStoryActivity.this, R.color.color_111111);
            }
        }

        @Override
        public boolean isPanelExpanded() {
            return panelExpanded;
        }

        @Override
        public ShortStoryDataManager getCurrentDataManager() {
            return getLoadViewModel().getCurrentDataManager();
        }

        @Override
        public void onBuyVipClick() {

            buyVipClicked = true;
        }

        @Override
        public void onRefreshData(StoryDetailResponse.StoryDetail information) {
            getLoadViewModel().refreshStoryData();
        }

        @Override
        public void showCommentView() {
            toggleCommentView(true);
        }

        // Resets the current data manager and reloads it. Without a data manager the tap does
        // nothing.
        @Override
        public void onRetryClick(StoryDetailResponse.StoryDetail information) {
            ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
            if (reader != null) {
                reader.reset();
                reader.reload();
            }
        }

        // Same next-story path as the next button, but without click throttling or delay.
        @Override
        public void onNextClick() {
            recyclerView.stopScroll();
            goToNextStory(false);
        }

        @Override
        public void onFollowClick(@NonNull String uid, boolean isFollow) {
            handleFollowClick(uid, isFollow);
        }
    };

    /**
     * Passes the type to the status reporter for the current story. Without a reporter, data
     * manager or story detail it does nothing.
     */
    public void reportStatus(int type) {
        ShortStoryDataManager reader = getLoadViewModel().getCurrentDataManager();
        if (statusReporter != null && reader != null && reader.getStoryDetail() != null) {
            statusReporter.report(reader.getStoryDetail(), type);
        }
    }

    /**
     * While more stories exist, the hint is empty on white. At the end it shows the no-more text
     * on color_f7f8fa.
     */
    private void updateBottomHint(boolean hasNext) {
        bottomHintView.setText(hasNext ? "" : "没有更多了哦~");
        bottomHintView.setBackgroundColor(ContextCompat.getColor(this, hasNext ? R.color.color_ffffff : R.color.color_f7f8fa));
    }

    /**
     * Unregisters from both event buses that inject registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
        EventBus.getInstance().unregister(this);
    }

    /**
     * The first load uses the same request as next-story navigation. With navState at STATE_NONE,
     * the result takes scrollToTarget's default branch.
     */
    @Override
    public void onLoadData() {
        getLoadViewModel().loadNextStoryDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeCount++;

        String newAuthorization = BridgeManager.getAppUserBridge().getUserAuthorization(AppContextHolder.getContext());
        // From the second resume on, a changed authorization reloads the current story and
        // refreshes its data. The previous value is read through replaceNullString so a null first
        // value compares safely.
        if (resumeCount > 1 && !TextUtil.replaceNullString(lastAuthorization).equals(newAuthorization)) {
            //切换登录账号
            if (storyDelegate != null) {
                getLoadViewModel().reloadCurrentStory();
                getLoadViewModel().refreshStoryData();
            }
        }

        lastAuthorization = newAuthorization;

        isResumed = true;

        // Cleared on every resume, so event 401411 only toasts if it arrives before the next
        // resume after the click.
        buyVipClicked = false;
    }

    /**
     * Switches the pull header's text and color only when previous-story availability changed and
     * the header is not being dragged.
     */
    private void updateTitleHint() {
        boolean hasPrev = getLoadViewModel().hasPrevNode();
        if (hasPrevStory != hasPrev && !interceptTouch) {
            hasPrevStory = hasPrev;
            String title = hasPrevStory ? "松开查看上一篇故事" : "已经是第一篇了";
            int color = ContextCompat.getColor(this, hasPrevStory ? R.color.reader_brand_text : R.color.color_999999);
            swipeContainer.setHeaderHint(title, color, hasPrevStory);
        }
    }

    /**
     * Retry button of the empty view: it resets the data manager for the current book id, requests
     * the story again and switches to load status 1. The network diagnosis button is bound as
     * well.
     */
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        if (null == emptyDataView) {
            return;
        }
        emptyDataView.setEmptyDataButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortStoryDataManager reader = getLoadViewModel().getDataManager(getLoadViewModel().getCurrentBookId());
                if (reader != null) {
                    reader.reset();
                }
                getLoadViewModel().loadNextStoryDetail();
                notifyLoadStatus(1);
            }
        });
        ColorUtil.bindNetDiagnosisButton(emptyDataView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    /**
     * Back handling, in order: stop scrolling, then close the more menu if it is showing, else
     * cancel the chapter dialog if it is showing, else finish.
     */
    @Override
    public void setExitSwichLayout() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        } else if (chapterDialog != null && chapterDialog.isShow()) {
            chapterDialog.cancel();
        } else {
            finish();
        }
    }

    /**
     * Reacts to user events: 401409 refreshes story data, 401410 reports status type 4 for the
     * current story, and 401411 shows the purchase toast and tracks it only when buyVipClicked is
     * set.
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void vipStatusChanged(UserEventBusBridge event) {
        switch (event.getEventType()) {
            case 401409: {
                AppLogger.debug(LOG_TAG, "onResume notify vip ");
                getLoadViewModel().refreshStoryData();
                break;
            }
            case 401410: {
                if (statusReporter != null && getLoadViewModel() != null && getLoadViewModel().getCurrentDataManager() != null &&
                        getLoadViewModel().getCurrentDataManager().getStoryDetail() != null) {
                    statusReporter.report(getLoadViewModel().getCurrentDataManager().getStoryDetail(), 4);
                }
                break;
            }
            case 401411: {
                if (buyVipClicked) {
                    SetToast.setToastStrShort(ShortStoryActivity.this, getResources().getString(R.string.story_vip_success));
                    buyVipClicked = false;
                    HashMap<String, String> param = new HashMap<>();
                    if (getLoadViewModel().getCurrentDataManager() != null &&
                            getLoadViewModel().getCurrentDataManager().getBook() != null &&
                            getLoadViewModel().getCurrentDataManager().getBook().getBookId() != null) {
                        param.put("bookid", getLoadViewModel().getCurrentDataManager().getBook().getBookId());
                    }
                    // The textsection parameter is added only when the remote value is non-empty,
                    // and bookid only when the whole chain is non-null.
                    String value = BridgeManager.getAppUserBridge().getFunctionValue("KOC_SHORT_STORY_WORD_TIME_VALUE");
                    if (TextUtil.isNotEmpty(value)) {
                        param.put("textsection", value);
                    }

                    EventTracker.trackWithParams("story-reader_pay_#_succeed", param);
                }

                break;
            }
            default:
                break;
        }
    }
}
