/*
 * Builds the bookshelf header, which holds a recommendation list, an error panel, a loading
 * placeholder, an ad banner, a sign-in entry and a login prompt. It feeds them from a
 * `RecommendViewModel` whose LiveData streams it observes with the hosting activity as lifecycle
 * owner. A recommendation result takes one of two paths. If it carries valid banner data it shows
 * the banner. If it carries books, it is held in a `RecommendHandler` and, after a short delay,
 * passed back to the view model; the list is filled only when the update stream later emits. The
 * `refreshing` flag, set through the bridge, shortens that delay once. `setSwipeRefreshLayout`
 * must be called before any observer can stop the pull-to-refresh spinner.
 */
package com.torlebex.qmbook.recommend.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendEntity;
import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;
import com.torlebex.qmbook.recommend.model.entity.UpdateRecommendBookEntity;
import com.torlebex.qmbook.recommend.viewmodel.RecommendViewModel;
import com.torlebex.qmreader.bridge.bookstore.IShelfTopViewBridge;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.SoftReference;
import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.AdManager2;
import unnamed.HomeServiceApi;
import unnamed.NetworkUtil;
import unnamed.SignStateHelper;
import unnamed.StatisticsAgent;
import unnamed.ThemeManager;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Serves callers through `IShelfTopViewBridge` and watches the activity lifecycle so that
 * `onDestroy` runs on `ON_DESTROY`.
 */
public class ShelfTopView extends FrameLayout implements IShelfTopViewBridge, LifecycleObserver {

    /**
     * Message code for the delayed recommendation submission; `RecommendHandler` ignores every
     * other code.
     */
    private static final int MSG_REFRESH = 17;
    /**
     * Static, so the 200 ms throttle in `isRapidClick` is shared by all instances of this view.
     */
    private static long lastClickTime;

    private BaseProjectActivity activity;
    private Context context;

    // UI 组件
    private BookshelfRecommendView recommendView;
    private LinearLayout errorLayout;
    private View placeholderView;
    private TextView errorMsgView;
    private KMBookShelfBanner banner;
    private ShelfTopSignView signView;
    private ConstraintLayout loginLayout;

    // 数据管理器
    private HomeServiceApi dataManager;
    private RecommendViewModel viewModel;
    private BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    private RecommendHandler handler;
    /**
     * Set by `isRefresh`; the recommendation observer reads it once to pick a 60 ms or 600 ms
     * delay and then resets it to false.
     */
    private boolean refreshing;
    /**
     * Backs the overridden `isInEditMode`, so that method reports the shelf's edit state rather
     * than the layout-editor state `View` normally reports.
     */
    private boolean isEditMode;
    /**
     * Holds 4sp converted to pixels for the activity's display, computed once in `init`.
     */
    private int spacingPx;

    public ShelfTopView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShelfTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShelfTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: views are inflated before `observeViewModel` because the observers touch
     * them. The context is expected to be a `BaseProjectActivity`, since `activity` is used for
     * the size conversion, the ViewModel owner and the LiveData lifecycle.
     */
    public void init(Context context) {
        this.context = context;
        if (context instanceof BaseProjectActivity) {
            this.activity = (BaseProjectActivity) context;
        }

        // 初始化数据管理器
        dataManager = AdManager2.getHomeService();

        // 初始化视图
        View view = LayoutInflater.from(context).inflate(R.layout.bookshelf_item_head_view, this);
        // Inflating with `this` as root attaches the layout to this `FrameLayout`, so `view` is
        // this view itself.
        initViews(view);

        // 初始化尺寸
        spacingPx = KMScreenUtil.spToPx(activity, 4f);

        // 绑定ViewModel
        observeViewModel();
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        recommendView = view.findViewById(R.id.ll_recommend_book);
        errorLayout = view.findViewById(R.id.ll_recommend_book_error);
        placeholderView = view.findViewById(R.id.ll_recommend_placeholder);
        // The placeholder stays visible until `showLoadState` or `setBanner` first hides it.
        placeholderView.setVisibility(VISIBLE);
        errorMsgView = view.findViewById(R.id.tv_error_msg);
        signView = view.findViewById(R.id.fl_sign_in);
        banner = view.findViewById(R.id.view_recommend_banner);

        // 初始化登录布局
        loginLayout = view.findViewById(R.id.layout_login);
        TextView btnLogin = view.findViewById(R.id.btn_one_login);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // During shelf editing, clicks on the login prompt do nothing.
                if (ClickGuard.isFastClick() || isInEditMode()) {
                    return;
                }
                // If the user is already logged in, the prompt is simply hidden instead of opening
                // the login screen.
                if (UserManager.getInstance().hasLoggedIn()) {
                    loginLayout.setVisibility(GONE);
                } else {
                    BookNavigator.startLoginActivity(activity);
                }
            }
        };
        loginLayout.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
    }

    /**
     * 绑定ViewModel
     */
    private void observeViewModel() {
        // Scoped to the activity, so every component asking the same activity gets this same view
        // model instance.
        viewModel = new ViewModelProvider(activity).get(RecommendViewModel.class);
        viewModel.getKMToastLiveData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String content) {
                if (TextUtil.isNotEmpty(content)) {
                    SetToast.setToastStrShort(context, content);
                }
            }
        });

        // 观察数据变化
        viewModel.getRecommendLiveData().observe(activity, new Observer<BookShelfRecommendEntity>() {
            @Override
            public void onChanged(@Nullable BookShelfRecommendEntity entity) {
                // 结束刷新状态
                setRefreshStatus(false);

                // Priority is banner first, then books, then an error. With no books, the error
                // appears only when cached data is not valid, leaving cached content on screen
                // otherwise.
                if (entity != null) {
                    if (entity.isBannerDataValid()) {
                        // 显示Banner
                        setBanner(entity.getBanners());

                    } else if (TextUtil.isNotEmpty(entity.getBooks())) {
                        // 延迟提交推荐数据
                        RecommendHandler recommendHandler = getHandler();
                        recommendHandler.removeMessages(MSG_REFRESH);
                        recommendHandler.setEntity(entity);
                        // Removing earlier messages means only the latest entity is submitted,
                        // because the handler keeps just one entity field. For example, after
                        // `isRefresh(true)` the submit fires after 60 ms; otherwise it waits 600
                        // ms.
                        recommendHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshing ? 60L : 600L);
                        refreshing = false;

                    } else if (!entity.isCacheDataValid()) {
                        // 显示错误信息
                        showLoadState(false, getResources().getString(R.string.net_service_data_error));
                    }
                } else {
                    // 显示错误信息
                    showLoadState(false, getResources().getString(R.string.net_service_data_error));
                }
            }
        });

        // 观察书籍更新
        viewModel.getUpdateBookLiveData().observe(activity, new Observer<UpdateRecommendBookEntity>() {
            @Override
            public void onChanged(UpdateRecommendBookEntity entity) {
                // A null update picks its error text by connectivity: a retry message when
                // offline, a service-data error otherwise.
                if (entity != null) {
                    showLoadState(true, "");
                    if (recommendView != null) {
                        recommendView.bindRecommend(entity);
                    }
                } else {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        showLoadState(false, getResources().getString(R.string.net_request_error_retry));
                    } else {
                        showLoadState(false, getResources().getString(R.string.net_service_data_error));
                    }
                }
            }
        });


        viewModel.getSignLiveData().observe(activity, new Observer<BookShelfSignResponse>() {
            @Override
            public void onChanged(@Nullable BookShelfSignResponse initResponse) {
                if (initResponse == null) {
                    return;
                }
                setRefreshStatus(false);
                bindSignResponse(initResponse);
            }
        });
        viewModel.getStatusLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status != null) {
                    setRefreshStatus(false);
                    // Any non-null status stops the spinner; only status 4 additionally opens the
                    // SSL exception dialog.
                    if (status == 4) {
                        if (dataManager != null) {
                            dataManager.showSSLExceptionDialog(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Being a static nested class, it holds no implicit reference to the view. The view is reached
     * through a `SoftReference` that may be cleared. The no-argument `Handler` constructor binds
     * to the Looper of the thread that first calls `getHandler`.
     */
    public static class RecommendHandler extends Handler {
        private final SoftReference<ShelfTopView> viewRef;
        private BookShelfRecommendEntity entity;

        RecommendHandler(ShelfTopView view) {
            viewRef = new SoftReference<>(view);
        }

        void setEntity(@NonNull BookShelfRecommendEntity entity) {
            this.entity = entity;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ShelfTopView view = viewRef.get();
            // If the view was already collected, the message is dropped silently.
            if (MSG_REFRESH == msg.what && view != null) {
                view.submitRecommendEntity(entity);
            }
        }
    }

    /**
     * Overrides `View.getHandler`, returning a lazily created `RecommendHandler` instead of the
     * attached window's handler.
     */
    @Override
    public RecommendHandler getHandler() {
        if (handler == null) {
            handler = new RecommendHandler(this);
        }
        return handler;
    }

    /**
     * 展示加载状态
     */
    private void showLoadState(boolean isSuccess, String msg) {
        // Before both views are found, the call does nothing at all, placeholder included.
        if (recommendView == null || errorLayout == null) {
            return;
        }
        // 隐藏占位加载
        placeholderView.setVisibility(GONE);
        if (isSuccess) {
            // 显示推荐
            recommendView.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            // The success and error states both hide the banner, so the banner and the list are
            // never shown together.
            banner.setVisibility(View.GONE);
        } else {
            // 显示错误信息
            recommendView.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            banner.setVisibility(View.GONE);
            errorMsgView.setText(msg);
        }
    }

    /**
     * Hands the delayed entity back to the view model; the list itself is bound only when the
     * update-book stream emits.
     */
    private void submitRecommendEntity(@NonNull final BookShelfRecommendEntity entity) {
        // 处理推荐数据
        viewModel.scheduleRecommend(entity);
    }

    @Override
    public void setBannerVisibility(boolean visible) {
        banner.setVisible(visible);
    }

    @Override
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Disables the recommendation list while the shelf is being edited.
        recommendView.setEnabled(!editMode);
    }

    @Override
    public void setBannerPlaying(boolean playing) {
        banner.setPlaying(playing);
    }

    @Override
    public void setLoginLayoutVisibility(int visibility) {
        loginLayout.setVisibility(visibility);
    }

    @Override
    public void isRefresh(boolean isRefreshing) {
        // Despite its name, this only stores the flag consumed by the next books result.
        this.refreshing = isRefreshing;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        // Drops any pending `MSG_REFRESH` so no submission happens after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            // If the context is not a `FragmentActivity`, the cast throws and the exception is
            // only logged.
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            fragmentActivity.getLifecycle().removeObserver(this);
        } catch (Exception e) {
            LogCat.e(e);
        }
    }

    @Override
    public void getBannerData() {
        viewModel.loadRecommendData();
    }

    @Override
    public boolean isFirstLoadSignIn() {
        if (viewModel != null) {
            return viewModel.isFirstLoadSignIn();
        }
        // Before a view model exists, this reports a first load.
        return true;
    }

    @Override
    public boolean checkIsLoadSignIn() {
        // True only for a logged-in user who has not signed in today.
        return UserManager.getInstance().isLogin() && !viewModel.isSignedInToday();
    }

    @Override
    public void hideRedPoint() {

    }

    @Override
    public boolean isInEditMode() {
        return isEditMode;
    }

    @Override
    public void getSignInInfo(boolean jumpDesk) {
        // Calls within 200 ms of the previous one are ignored.
        if (isRapidClick()) {
            return;
        }
        String isTabJumpDesk;
        // The permission check is sent to the view model as the string `"1"` or `"0"`, together
        // with `jumpDesk`.
        if (SignStateHelper.isSignInAllowed(activity)) {
            isTabJumpDesk = "1";
        } else {
            isTabJumpDesk = "0";
        }
        viewModel.requestSignIn(isTabJumpDesk, jumpDesk);
    }



    /**
     * 处理签到信息
     * @param response 签到信息
     */
    public void bindSignResponse(@Nullable final BookShelfSignResponse response) {
        if (response == null || activity == null) {
            return;
        }
        boolean isVisible;
        // Without a network, visibility follows the offline-sign setting instead of the server's
        // flag.
        if (response.isNoNet()) {
            isVisible = ThemeManager.getInstance().isOfflineSignEnabled();
        } else {
            isVisible = response.isSignLayoutVisible();
        }
        if (isVisible) {
            signView.setListener(new ShelfTopSignView.SignClickListener() {
                @Override
                public void onClick() {
                    // An offline tap made during edit mode retries the sign-in request. Every
                    // other tap opens the response's jump URL and reports the click.
                    if (response.isNoNet() && isInEditMode()) {
                        getSignInInfo(true);
                    } else {
                        UriRouter.getInstance().handUri(activity, response.getJump_url());
                        signView.reportSign(response);
                    }
                }
            });
            signView.bindData(response);
        } else {
            signView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the banner and hides the list, error panel and placeholder, the reverse of what
     * `showLoadState` does.
     */
    private void setBanner(List<BookShelfRecommendEntity.BookShelfAdBannerEntity> entities) {
        banner.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        banner.bindData(entities, new KMBookShelfBanner.BannerClickListener() {
            @Override
            public void onBannerClick(BookShelfRecommendEntity.BookShelfAdBannerEntity adBannerEntity) {
                // 打开对应页面
                if (dataManager != null) {
                    dataManager.handUri(context, adBannerEntity.getJump_url());
                }
                // The click is tracked even when `dataManager` is null and nothing is opened.
                StatisticsAgent.trackEvent("shelf_banner_activity_click");
            }
        });
    }

    @Override
    public void setBannerBookShowStat() {
        viewModel.reportBookShow();
    }

    // 距上次调用不足 200ms 视为快速点击
    private boolean isRapidClick() {
        // The timestamp updates on every call, rejected or not. With calls at 1000 and 1150 ms,
        // the second is rapid (150 < 200), and a steady stream every 150 ms keeps being rejected.
        // Since `lastClickTime` starts at 0, the first call always passes.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        if (elapsedTime < 200) {
            lastClickTime = currentTime;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * This does nothing until `setSwipeRefreshLayout` has supplied a layout.
     */
    public void setRefreshStatus(boolean isRefreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    public void setSwipeRefreshLayout(FrameLayout swipeRefreshLayout) {
        // Layouts of any other type are ignored, and any earlier reference is kept.
        if (swipeRefreshLayout instanceof BaseSwipeRefreshLayoutV2) {
            this.swipeRefreshLayout = (BaseSwipeRefreshLayoutV2) swipeRefreshLayout;
        }
    }

    @Override
    public View getView() {
        // Lets bridge callers add this header to their own layout.
        return this;
    }
}
