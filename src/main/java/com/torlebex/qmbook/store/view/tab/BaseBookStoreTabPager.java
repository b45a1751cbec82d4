/*
 * Builds one scrollable tab page of the book store and drives its list from a per-pager ViewModel.
 * The constructor resolves the ViewModel from the parent fragment and sets up the RecyclerView,
 * adapter and click routing. createContentView wraps the list in a load-status view and registers
 * for bus and network events. loadData attaches observers for loading, refresh, first-page,
 * appended, whole-page and toast streams, then triggers onRefresh, which calls
 * viewModel.loadFirstPage. Scroll callbacks, the first-page observer and visibility changes feed
 * checkLoadMore and a delayed exposure report that runs ExposureTask on a background thread.
 * resetPager detaches the observers, and destroy unregisters from the bus and the network monitor.
 */
package com.torlebex.qmbook.store.view.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.adapter.BookStoreDiffUtilCallback;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBannerViewHolder;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreRecommendTab;
import com.torlebex.qmbook.store.view.widget.FineBooksView;
import com.torlebex.qmbook.store.viewmodel.BaseBookStoreViewModel;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.net.networkmonitor.NetworkType;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.TtsDislikeMenu;
import unnamed.UserManager;
import unnamed.ViewUtil;
import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.BackgroundExecutor;
import unnamed.BookClickListener;
import unnamed.BookStoreAdapterFactory;
import unnamed.NetworkMonitor;
import unnamed.EventBus;
import unnamed.ClickUtil;
import unnamed.AppContextHolder;
import unnamed.SubscribeEvent;
import unnamed.BookStoreLogger;

/**
 * 书城各分页基础View
 *
 */
public abstract class BaseBookStoreTabPager<T extends BaseBookStoreViewModel> extends FastPageView implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Reads the generic superclass of the runtime class and returns its first type argument. This
     * works only when the concrete class directly extends BaseBookStoreTabPager with a concrete
     * type argument. Otherwise the cast to ParameterizedType throws, the constructor catches it,
     * and viewModel stays null.
     */
    @NonNull
    private Class<T> getDeclaredViewModelClass() {
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) superclass.getActualTypeArguments()[0];
    }

    /** tab标识 */
    public String tabType;
    //基础适配器
    public BookStoreTabAdapter adapter;

    /** 核心列表 */
    public KMRecyclerView recyclerView;

    /** 布局管理器 */
    public LinearLayoutManager layoutManager;

    /** 父Fragment对象 */
    public Fragment fragment;

    /** 当前Pager对应的ViewModel实例 */
    public T viewModel;

    /** 页面类名 */
    public final String pagerTag = getClass().getSimpleName();

    /**
     * 列表数据对比工具（DiffUtil），计算差异失败时强制刷新
     */
    public BookStoreDiffUtilCallback diffCallback;

    //加载状态视图
    public KMLoadStatusView loadStatusView;

    /** 不喜欢/已读过操作菜单 */
    public TtsDislikeMenu menuDialog;

    /** recyclerView当前滑动状态 */
    public volatile int scrollState = 0;

    /** 最近一次滑动是否向下（dy > 0） */
    public boolean scrolledDown = false;

    /** 滑动统计是否已上报 */
    public boolean statisticsSent = false;

    /**
     * 是否加载的是第一部分数据
     *
     */
    public boolean partOneLoaded = true;

    /** 分页是否加载过数据 */
    public boolean hasLoadedData = false;

    /** 是否已刷新过 */
    public boolean refreshed = false;
    /** 曝光上报是否已执行，刷新时重置 */
    public volatile boolean exposurePending = false;
    //是否是首次刷新
    public boolean firstLoad = true;

    /**
     * Drives the swipe-refresh spinner from the ViewModel's loading state. The field holds the
     * instance so removeObservers can detach exactly this observer.
     */
    public Observer<Boolean> loadingObserver;

    /**
     * Despite its name, it observes getRefreshState. True triggers a full adapter refresh, and
     * anything else rebinds only the last item.
     */
    public Observer<Boolean> emptyStateObserver;

    /**
     * Observes getFooterState and calls onLoadMore when the value is true.
     */
    public Observer<Boolean> lazyLoadObserver;

    /**
     * Observes getFirstPageData. It diffs the new list into the adapter and then schedules
     * exposure reporting.
     */
    public Observer<BookStoreResponse> firstPageObserver;

    /**
     * Observes getPartData and lets the ViewModel merge each appended response before the adapter
     * is refreshed.
     */
    public Observer<BookStoreResponse> appendObserver;

    /**
     * Observes getPageData and replaces the whole adapter list whenever a non-empty response
     * arrives.
     */
    public Observer<BookStoreResponse> mappedEntitiesObserver;

    /**
     * Observes getToastMessage. Any value shows the SSL exception dialog, and the message text
     * itself is not used.
     */
    public Observer<String> sslErrorObserver;

    /**
     * Observes getKMToastLiveData and shows each message as a short toast.
     */
    public Observer<String> toastObserver;

    /**
     * tabType and fragment must be assigned before initViewModel, because it reads fragment. If
     * ViewModel setup throws, the error is only logged and viewModel stays null. Most later entry
     * points, such as onRefresh and loadData, return early in that case. initRecycler dereferences
     * recyclerView, so the list view must already exist by then.
     */
    public BaseBookStoreTabPager(@NonNull Context context, Fragment fragment, String tabType) {
        super(context);
        this.tabType = tabType;
        this.fragment = fragment;
        try {
            initViewModel();
        } catch (Exception e) {
            logError("源码抛出的报错");
        }
        //开启滑动刷新
        setOnRefreshListener(this);
        //初始化RecyclerView
        initRecycler(fragment);
        //背景透明
        setBackgroundColor(0);
    }

    /**
     * Logs through BookStoreLogger under the "书城Tab" tag, using the runtime class name and the
     * prefixed message. Only the given text is logged, not any exception detail.
     */
    public final void logError(String errorMsg) {
        BookStoreLogger.logRawEvent("书城Tab", getClass().getName(),
                "初始化ViewModel报错：" + errorMsg);
    }

    /**
     * 移除所有事件监听，防止页面销毁后事件仍执行
     */
    public final void removeObservers() {
        //正在加载事件
        LiveData<Boolean> loadingState = viewModel.getLoadingState();
        // First removes the specific instance, then any other observers registered on this
        // LiveData with the fragment as owner. The same two steps repeat for every stream below.
        // Afterwards each observer field is null, so loadData must run again before updates reach
        // this pager. viewModel must be non-null here.
        loadingState.removeObserver(loadingObserver);
        loadingState.removeObservers(fragment);
        loadingObserver = null;

        //刷新状态事件
        LiveData<Boolean> refreshState = viewModel.getRefreshState();
        refreshState.removeObserver(emptyStateObserver);
        refreshState.removeObservers(fragment);
        emptyStateObserver = null;

        //加载更多事件
        LiveData<Boolean> footerState = viewModel.getFooterState();
        footerState.removeObservers(fragment);
        footerState.removeObserver(lazyLoadObserver);
        lazyLoadObserver = null;

        //首页数据变化事件
        LiveData<BookStoreResponse> firstPageData = viewModel.getFirstPageData();
        firstPageData.removeObserver(firstPageObserver);
        firstPageData.removeObservers(fragment);
        firstPageObserver = null;

        //追加数据事件
        LiveData<BookStoreResponse> partData = viewModel.getPartData();
        partData.removeObservers(fragment);
        partData.removeObserver(appendObserver);
        appendObserver = null;

        //整页数据变化事件
        LiveData<BookStoreResponse> pageData = viewModel.getPageData();
        pageData.removeObservers(fragment);
        pageData.removeObserver(mappedEntitiesObserver);
        mappedEntitiesObserver = null;

        //SSL错误事件
        LiveData<String> toastMessage = viewModel.getToastMessage();
        toastMessage.removeObservers(fragment);
        toastMessage.removeObserver(sslErrorObserver);
        sslErrorObserver = null;

        //普通短提示Toast事件
        LiveData<String> shortToastMessage = viewModel.getKMToastLiveData();
        shortToastMessage.removeObservers(fragment);
        shortToastMessage.removeObserver(toastObserver);
        toastObserver = null;
    }

    /**
     * 初始化viewModel对象，通过ViewModelProvider获取Fragment级别的ViewModel
     */
    public void initViewModel() {
        // Each guard logs and returns without creating a ViewModel. The pager then runs with
        // viewModel null.
        if (fragment == null) {
            logError("fragment == null");
            return;
        } else if (fragment.getParentFragmentManager() == null) {
            logError("fragment.getParentFragmentManager() == null");
            return;
        } else if (fragment.getParentFragmentManager().isDestroyed()) {
            logError("fragment.getParentFragmentManager().isDestroyed()");
            return;
        }
        // The key is this pager's hashCode, so each pager instance gets its own entry in the
        // fragment's ViewModelStore, even when two pagers share a ViewModel class. A later call
        // from the same instance returns the same stored ViewModel.
        viewModel = new ViewModelProvider(fragment).get(String.valueOf(hashCode()), getDeclaredViewModelClass());
    }

    /**
     * 非首次刷新时回调，由子类实现后续逻辑
     */
    public void onFirstRefresh() {
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecycler(Fragment fragment) {

        //创建布局管理器
        createLayoutManager();

        //初始化recyclerView
        recyclerView.setLayoutManager(layoutManager);

        // When the host is the book store fragment, the list uses the view pool that fragment
        // supplies instead of creating a private one.
        if (fragment instanceof BookStoreFragment) {
            recyclerView.setRecycledViewPool(((BookStoreFragment) fragment).getRecycledViewPool());
        }

        // The retry callback here resets the whole ViewModel. It is separate from the listener's
        // onRetry below, which only calls onLoadMore.
        adapter = BookStoreAdapterFactory.create(getContext(), this, tabType, pagerTag, new FineBooksView.RetryListener() {
            @Override
            public void onRetry() {
                // A second tap within the double-click window is ignored, so one tap does not
                // cause two resets.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                //重试逻辑
                if (viewModel != null) {
                    viewModel.onReset();
                }
            }
        });

        // 初始化 DiffUtil 回调
        diffCallback = new BookStoreDiffUtilCallback();

        // 设置BookStore列表所有点击事件监听器
        BookClickListener listener = new BookClickListener() {
            @Override
            public void onBannerClick(BookStoreBannerEntity bannerEntity) {
                BaseBookStoreTabPager.this.onBannerClick(bannerEntity);
            }

            @Override
            public void onBookListen(BookStoreBookEntity bookStoreBookEntity) {
                // Opens the book in listen mode with getCommonBook(true). A statistics event is
                // sent only when the entity has a stat code.
                BookNavigator.openListenBook(getContext(), bookStoreBookEntity.getCommonBook(true));
                if (TextUtil.isNotEmpty(bookStoreBookEntity.getStat_code())) {
                    // The "[action]" placeholder in the stat code is replaced by "_listen". For
                    // example, "x_[action]" is reported as "x__listen".
                    StatisticsAgent.onStatCodeEvent(bookStoreBookEntity.getStat_code().replace("[action]", "_listen"), bookStoreBookEntity.getStat_params());
                }
            }

            @Override
            public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
                BaseBookStoreTabPager.this.onBookClick(bookstoreBookEntity);
            }

            @Override
            public void onItemUpdated(int position, BookStoreMapEntity entity) {
                BaseBookStoreTabPager.this.onItemUpdated(position, entity);
            }

            @Override
            public void onDislikeClick(BookStoreMapEntity dislikeEntity, int position, View targetView) {
                // Nothing happens unless both the entity and its book exist. The close event is
                // recorded locally only (realTimeUpload false) before the menu appears at the
                // clicked view.
                if (dislikeEntity != null && dislikeEntity.getBook() != null) {
                    String bookId = dislikeEntity.getBook().getId();
                    reportEvent(bookId, getCloseStaticsKey(), false);
                    showDislikeMenuAt(bookId, position, targetView);
                }
            }

            @Override
            public void onTagClick(int position, String tabId) {
                if (viewModel != null) {
                    // Sets the slide-changed flag, which the refresh-state observer later consumes
                    // to schedule one exposure report after the tag's data changes.
                    viewModel.setSlideChanged(true);
                }
                onTagSelected(position, tabId);
            }

            @Override
            public void onFlowClick(BookStoreMapEntity.FlowEntity flowEntity) {
                BaseBookStoreTabPager.this.onFlowClick(flowEntity);
            }

            @Override
            public void onViewAttached(@NonNull BookStoreBaseViewHolder holder) {

            }

            @Override
            public void onViewDetached(@NonNull BookStoreBaseViewHolder holder) {

            }

            @Override
            public void onRetry() {
                BaseBookStoreTabPager.this.onRetry();
            }

            @Override
            public void onEmptyAction() {
            }

            @Override
            public void onRefreshRequested(boolean showLoading) {
                // Status 1 is shown when a loading indicator is requested, otherwise 2. A full
                // onRefresh follows in both cases.
                if (fragment instanceof BookStoreFragment) {
                    ((BookStoreFragment) fragment).refreshSearchIfNeeded();
                }
                setLoadStatus(showLoading ? 1 : 2);
                BaseBookStoreTabPager.this.onRefresh();
            }

            @Override
            public void onStatusRefresh() {
                BaseBookStoreTabPager.this.onStatusRefresh();
            }

            @Override
            public void onPreferenceSelected(String preferenceName) {
                BaseBookStoreTabPager.this.onPreferenceSelected(preferenceName);
            }

            @Override
            public void onRankSelected(int rankIndex, boolean isNoTitleRank) {
                if (viewModel != null) {
                    // Sets the same slide-changed flag as a tag click, so the next refresh-state
                    // update reports exposure for the new rank content.
                    viewModel.setSlideChanged(true);
                }
                BaseBookStoreTabPager.this.onRankSelected(rankIndex, isNoTitleRank);
            }

            @Override
            public void onRankTagClick(BookRankTagClickEntity bookRankTagClickEntity) {
                BaseBookStoreTabPager.this.onRankTagClick(bookRankTagClickEntity);
            }

            @Override
            public void onSchemeClick(String scheme) {
                BaseBookStoreTabPager.this.onSchemeClick(scheme);
            }

            @Override
            public void onBookStart(BookStoreBookEntity bookstoreBookEntity) {
                BaseBookStoreTabPager.this.onBookStart(bookstoreBookEntity);
            }
        };

        // The adapter gets the listener and the list before it is attached, so binds triggered by
        // setAdapter can already route clicks.
        adapter.setClickListener(listener);
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // 防止 RecyclerView 吃掉焦点
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Does nothing until createContentView has built loadStatusView.
     */
    public void setLoadStatus(int status) {
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(status);
        }
    }

    /**
     * 创建布局管理器，自定义onLayoutChildren方法做异常处理
     */
    public final void createLayoutManager() {
        // Any exception thrown while laying out children is swallowed. That layout pass is skipped
        // instead of crashing the page.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ignored) {
                }
            }
        };
    }

    /**
     * 上报事件
     * @param bookId 书籍id
     * @param statisticsKey  日志code码
     * @param realTimeUpload true:同时上报服务端，false:仅本地统计
     */
    public final void reportEvent(String bookId, String statisticsKey, boolean realTimeUpload) {
        // The capacity is sized for the single "bookid" entry. The event is always counted
        // locally, and it is also uploaded to the book store service only when realTimeUpload is
        // true.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("bookid", bookId);
        StatisticsAgent.onMapEvent(statisticsKey, map);
        if (realTimeUpload) {
            UriRouter.getBookStoreService().uploadEvent(statisticsKey, map);
        }
    }

    /**
     * 移除指定位置的书籍，需要时检查加载更多
     * @param position 当前点击的书籍在数据集合中的下标
     */
    public final void removeItem(int position) {
        // The load-more check runs only when dislikeItem returns true, because a shorter list may
        // bring the end into view.
        if (adapter != null) {
            if (adapter.dislikeItem(position)) {
                checkLoadMore(recyclerView);
            }
        }
    }

    /**
     * 展示不喜欢、已经读过两种操作选项
     * @param bookId 当前携带的书籍id
     */
    public final void showDislikeMenuAt(final String bookId, int position, View clickedView) {
        // The menu is created once and reused. Its listener is replaced on every call, so the
        // actions always use the bookId and position of the latest click.
        if (menuDialog == null) {
            menuDialog = new TtsDislikeMenu(getContext());
        }
        //设置选项点击事件监听器
        menuDialog.setDislikeListener(new TtsDislikeMenu.DislikeMenuListener() {
            @Override
            public void onDislike() {//点击了不喜欢
                // The position is the one captured when the menu was shown. The item is removed
                // first, then the dislike is uploaded in real time and the menu is closed.
                removeItem(position);
                reportEvent(bookId, getDislikeStaticsKey(), true);
                menuDialog.dismiss();
            }

            @Override
            public void onSeen() {//点击了已经看过
                // Same flow as a dislike, but it reports the seen key.
                removeItem(position);
                reportEvent(bookId, getSeenStaticsKey(), true);
                menuDialog.dismiss();
            }
        });
        //基于某个View锚定进行展示
        menuDialog.showAtAnchor(clickedView);
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        // Returns silently before the list, adapter or layout manager exist.
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return;
        }
        //离顶部较远时先跳到第20个组件
        if (layoutManager.findFirstVisibleItemPosition() > 20) {
            recyclerView.scrollToPosition(20);
        }
        //平滑滑动到顶部
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 网络状态变化监听
     */
    @OnNetworkChange
    public void onNetworkChanged(NetworkType currentNetwork, NetworkType previousNetwork) {
        // 从无网络恢复连接且当前只展示错误页时刷新
        if (previousNetwork == NetworkType.NONE && currentNetwork != previousNetwork) {
            // A reconnection triggers a refresh only when the list holds exactly one item of the
            // special type checked in hasSingleSpecialItem.
            if (hasSingleSpecialItem()) {
                onRefresh();
            }
        }
    }

    /**
     * 处理性别切换事件
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void handleChangeGender(UserServiceEvent userServiceEvent) {
        // canHandleGender returns false here, so this handler acts only in subclasses that
        // override it.
        if (canHandleGender()) {
            // Only the "pick" tab reacts, and only to event type 331777. It rebinds the first item
            // and, inside the book store fragment, refreshes its search.
            if ("pick".equals(tabType) && (userServiceEvent.getEventType() == 331777)) {
                adapter.notifyItemChangedSafely(0);
                if (fragment instanceof BookStoreFragment) {
                    ((BookStoreFragment) fragment).refreshSearch();
                }
            }
        }
    }

    /**
     * 处理登录事件
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void handleUserLogin(UserServiceEvent userServiceEvent) {
        // A user event of type 331778 reloads the first page.
        if (331778 == userServiceEvent.getEventType()) {
            onRefresh();
        }
    }

    /**
     * 当前Tab是否加载过数据。此方法提供给FastPageView使用。
     */
    @Override
    public boolean haveLazyData(@Nullable String s) {
        // The tag argument is ignored. The answer is the flag set when first-page or whole-page
        // data arrives, and cleared by resetPager.
        return hasLoadedData;
    }

    @NonNull
    @Override
    public View createContentView() {

        // Registration runs on a background thread. The isRegistered check keeps repeated
        // createContentView calls from registering twice on the bus. The network monitor
        // registration has no such check.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 订阅当前的事件
                if (!EventBus.getDefault().isRegistered(BaseBookStoreTabPager.this)) {
                    EventBus.getDefault().register(BaseBookStoreTabPager.this);
                }
                NetworkMonitor.getInstance().register(BaseBookStoreTabPager.this);
            }
        });
        //创建加载状态视图
        if (loadStatusView != null) {
            // A previous status view is detached before a new one is built, so a rebuild does not
            // leave two status views attached.
            ViewUtil.removeFromParent(loadStatusView);
            loadStatusView = null;
        }

        // The view this status view uses for its success state comes from createRecyclerView,
        // which also replaces the recyclerView field.
        loadStatusView = new KMLoadStatusView(getContext()) {
            @Override
            public View createSuccessView() {
                return createRecyclerView();
            }
        };

        //使用线性布局包裹中间主体内容
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(loadStatusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    /**
     * Each call creates a new list and attaches only the scroll listener. The layout manager and
     * adapter are set on the recyclerView field in initRecycler.
     */
    public View createRecyclerView() {
        //加载列表
        recyclerView = new KMRecyclerView(getContext());
        //去掉默认动画
        recyclerView.closeDefaultAnimator();
        recyclerView.setBackgroundColor(0);
        bindScrollListener(recyclerView);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    public final void bindScrollListener(RecyclerView recyclerView) {
        //RecyclerView滑动事件监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta counts. A single upward onScrolled call clears the
                // downward flag.
                scrolledDown = dy > 0;
                // The sliding statistic is sent only while a drag or fling is in progress, and
                // reportSliding sends it at most once.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    reportSliding();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The hook runs before scrollState is updated, so at that point scrollState still
                // holds the previous state.
                onScrolling();
                scrollState = newState;
                // This applies only on low-config devices. Image loading is paused while a fling
                // settles. Any other state re-enables it and loads images for every holder from
                // the first to the last visible position, both inclusive.
                if (PerformanceConfig.isLowConfig && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    boolean settling = newState == RecyclerView.SCROLL_STATE_SETTLING;
                    adapter.setImageCanLoad(!settling);

                    if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                            if (recyclerView.findViewHolderForAdapterPosition(i) != null && recyclerView.findViewHolderForAdapterPosition(i) instanceof BookStoreBaseViewHolder) {
                                BookStoreBaseViewHolder viewHolder = (BookStoreBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                if (viewHolder != null) {
                                    viewHolder.setImageCanLoad(true);
                                    viewHolder.loadImageIfAllowed();
                                }
                            }
                        }
                    }
                }
                boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;
                // On idle or drag, more data is checked for when the last movement was downward or
                // the list cannot scroll further down (canScrollVertically(1) is false).
                if (idle || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (scrolledDown || !recyclerView.canScrollVertically(1)) {
                        checkLoadMore(recyclerView);
                    }
                }

                // When scrolling stops, exposure is reported after a delay, and the fragment's
                // scroll state is reset.
                if (idle) {
                    scheduleExposureDelayed();
                    notifyFragmentDataChanged();
                }
            }
        });
    }

    /**
     * 曝光上报延迟调度
     * 延迟50ms执行，等待列表布局稳定后再采集可见数据
     */
    public final void scheduleExposureDelayed() {
        // Exposure runs 50 ms later on the main handler. The visible range is read on the main
        // thread, and the statistics work is handed to the background executor.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //标记已执行曝光上报
                exposurePending = true;
                //判断布局管理器是否存在，避免页面销毁后NPE
                if (layoutManager == null) {
                    return;
                }
                // 获取当前屏幕第一个可见item的索引
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // 获取当前屏幕可视区域内最后一个item的索引(+1适配数组截取)
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
                //检测最后一个item的底部是否超出列表，修正可视区域
                View lastView = layoutManager.findViewByPosition(lastVisibleItem - 1);
                // 偏移量16dp
                if (lastView != null && lastView.getBottom() > recyclerView.getBottom() + KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_16)) {
                    lastVisibleItem--;
                }
                //提交到后台线程池执行上报
                BackgroundExecutor.execute(new ExposureTask<>(BaseBookStoreTabPager.this, viewModel, firstVisibleItem, lastVisibleItem));
                //判断当前首屏上报状态
                if (!adapter.isFirstScreenCounted()) {
                    adapter.setFirstScreenCounted(true);
                    UriRouter.getBookStoreService().uploadEventList(adapter.getExtraParams());
                }
            }
        }, 50L);
    }

    /**
     * Only delegates to the parent's nested pre-scroll handling.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    /**
     * Loads more when no load is running and either the last visible position is within 4 of the
     * end or the list cannot scroll down. For example, with 30 items and position 26 visible, 26
     * >= 26, so the next page is requested.
     */
    public void checkLoadMore(RecyclerView recyclerView) {
        if (!(viewModel == null || recyclerView == null || layoutManager == null)) {
            int lastCompletePosition = layoutManager.findLastVisibleItemPosition();
            int itemTotal = layoutManager.getItemCount();

            if (!viewModel.isLoading() && (((lastCompletePosition >= itemTotal - 4) || !recyclerView.canScrollVertically(1)))) {
                onLoadMore();
            }
        }
    }

    /**
     * No-op hook. Subclasses that page their data start the next-page request here.
     */
    public void onLoadMore() {
    }

    /**
     * 是否可以处理性别切换
     */
    public boolean canHandleGender() {
        // Default opt-out for gender-change handling. Subclasses return true to enable it.
        return false;
    }

    /**
     * When true, the first-page observer runs a load-more check right after scrolling to the top.
     */
    public boolean shouldScrollAfterLoad() {
        return false;
    }

    @Override
    public int circleColor() {
        //加载转圈圈颜色
        if (BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            // Returns 0 for the simple refresh style. Otherwise it returns the resource id of the
            // spinner color.
            return 0;
        }
        return R.color.standard_fill_fcc800;
    }

    /**
     * 刷新数据处理
     */
    @Override
    public void onRefresh() {
        // Without a ViewModel, the spinner is stopped and nothing is requested.
        if (viewModel == null) {
            setRefreshing(false);
            return;
        }

        // A refresh during an ongoing load only stops the spinner, so no second first-page request
        // starts.
        if (viewModel.isLoading()) {
            setRefreshing(false);
            return;
        }

        // 首次加载时展示加载中
        if (firstLoad) {
            firstLoad = false;
            setLoadStatus(1);
        }

        if (firstLoad) {
            firstLoad = false;
            setLoadStatus(1);
        }

        //控制滑动参数初始化
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        //重置曝光上报状态
        exposurePending = false;
        // Scroll state and the exposure flag are reset before the request, so the next delayed
        // exposure report starts from a clean state.
        viewModel.loadFirstPage(tabType);

        // Because refreshed is set after this check, onFirstRefresh is skipped on the first call
        // and runs on every later one. For example, call 1 skips it and call 2 runs it.
        if (refreshed) {
            onFirstRefresh();
        }

        refreshed = true;
    }

    @Override
    public void setUserVisibleHint(@Nullable String tag, boolean isVisibleToUser) {
        // Becoming visible always posts the banner event. Exposure is re-reported only when data
        // has already loaded.
        super.setUserVisibleHint(tag, isVisibleToUser);
        if (isVisibleToUser) {
            reportExposure();
            if (hasLoadedData) {
                scheduleExposureDelayed();
            }
        }
    }

    public void reportExposure() {
        // Posts in-line event 131073, tagged with this tab's type.
        BookStoreInLineEvent.post(131073, new BookStoreBannerViewHolder.BannerTypeTag(this.tabType));
    }

    public void reportSliding() {
        // Sent once per pager. statisticsSent is set only here and is never reset in this class.
        // Without a ViewModel, nothing is sent and the flag stays false.
        if (!statisticsSent) {
            if (viewModel != null) {
                statisticsSent = true;
                viewModel.reportDailyStat(getSlidingStatisticKey(), getSlidingStatisticNewKey());
            }
        }
    }

    /**
     * 曝光上报异步任务
     *
     */
    public static class ExposureTask<T extends BaseBookStoreViewModel> implements Runnable {
        //对应的Tab实例
        public final SoftReference<BaseBookStoreTabPager<T>> pagerRef;
        //可见区域内的数据集合
        public ArrayList<BookStoreMapEntity> entities;
        //额外参数集合
        public Map<String, String> extraStatistics;

        /**
         * Copies the first-page entity list and keeps the items in [firstVisibleItem,
         * lastVisibleItem), clipped to the list size. For example, with 5 items and the range [3,
         * 8), items 3 and 4 are kept. entities stays null when there is no response or an empty
         * list, or when first is negative, greater than last, or not below the size.
         */
        public ExposureTask(BaseBookStoreTabPager<T> pager, T viewModel, int firstVisibleItem, int lastVisibleItem) {
            //软引用持有，避免内存泄漏
            pagerRef = new SoftReference<>(pager);
            //获取对应viewModel的首页数据
            BookStoreResponse bookStoreResponse = viewModel.getFirstPageData().getValue();
            this.entities = null;
            if (bookStoreResponse != null) {
                ArrayList<BookStoreMapEntity> mappedEntities = bookStoreResponse.getMappedEntities();
                if (TextUtil.isEmpty(mappedEntities)) {
                    return;
                }
                List<BookStoreMapEntity> entitiesCopy = new ArrayList<>(mappedEntities);
                if (TextUtil.isNotEmpty(entitiesCopy) && firstVisibleItem >= 0 && firstVisibleItem <= lastVisibleItem && firstVisibleItem < entitiesCopy.size()) {
                    this.entities = new ArrayList<>();
                    for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                        if (i < entitiesCopy.size()) {
                            this.entities.add(entitiesCopy.get(i));
                        }
                    }
                }
            }
        }

        /**
         * Real-time reporting needs both the user-level switch and a pager of the recommend type.
         * The soft reference may already be cleared, which makes the instanceof check false.
         */
        public final boolean shouldCountRealTime() {
            if (UserManager.getInstance().isRealTimeReportEnabled() && (pagerRef.get() instanceof BookStoreRecommendTab)) {
                return true;
            }
            return false;
        }

        /**
         * Skips null entries. When not reporting in real time, each entity is first marked
         * real-time-counted, so only its counted flag decides. For example, an entity that is
         * already counted is skipped, and an uncounted one is reported.
         */
        public final void reportEntities(@NonNull BaseBookStoreTabPager<T> pager, List<BookStoreMapEntity> entities, boolean countRealTime) {
            if (TextUtil.isEmpty(entities)) {
                return;
            }
            for (BookStoreMapEntity bookStoreMapEntity : entities) {
                if (bookStoreMapEntity == null) {
                    continue;
                }
                if (!countRealTime) {
                    bookStoreMapEntity.setRealTimeCounted(true);
                }
                if (bookStoreMapEntity.isCounted() && bookStoreMapEntity.isRealTimeCounted()) {
                    continue;
                }
                pager.reportItemStatistics(bookStoreMapEntity, extraStatistics);
            }
        }

        /**
         * Runs on the background executor. Any throwable is swallowed, and nothing happens if the
         * pager was collected or the slice is empty.
         */
        @Override
        public void run() {
            try {
                BaseBookStoreTabPager<T> bookStoreTabPager = pagerRef.get();
                if (bookStoreTabPager != null && TextUtil.isNotEmpty(entities)) {
                    //true:需要上报服务器
                    boolean countRealTime = shouldCountRealTime();
                    // In real-time mode, a map sized for the slice collects extra statistics.
                    // Otherwise the map is dropped so reportItemStatistics receives null.
                    if (countRealTime) {
                        if (extraStatistics == null) {
                            extraStatistics = new HashMap<>(HashMapUtils.getMinCapacity(entities.size()));
                        } else {
                            extraStatistics.clear();
                        }
                    } else if (extraStatistics != null) {
						//不需要服务端上报
                        extraStatistics.clear();
                        extraStatistics = null;
                    }
                    //上报实体对象
                    reportEntities(bookStoreTabPager, entities, countRealTime);
                    // Uploads only when reporting actually added entries to the map.
                    if (TextUtil.isNotEmpty(extraStatistics)) {
                        //发送统计请求到服务器
                        UriRouter.getBookStoreService().uploadEventList(extraStatistics);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 注册ViewModel数据监听并开始加载数据。
     */
    @Override
    public void loadData(String s) {
        // Without a ViewModel, no observers are attached and no load starts. Each call creates new
        // observer instances owned by the fragment's lifecycle.
        if (viewModel == null) {
            return;
        }
        loadingObserver = new Observer<Boolean>() {//加载状态监听器
            @Override
            public void onChanged(@Nullable final Boolean loading) {//如果为true,那么当前组件在加载中
                setRefreshing(loading != null && loading);
            }
        };
        viewModel.getLoadingState().observe(fragment, loadingObserver);

        emptyStateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // An empty adapter gets no notification. True causes a full refresh, and false or
                // null rebinds only the last item.
                if (adapter.getItemCount() > 0) {
                    if ((loading != null && loading)) {
                        adapter.refreshData();
                    } else {
                        adapter.notifyItemChangedSafely(adapter.getItemCount() - 1);
                    }
                }

                // Consumes the flag set by tag or rank clicks, so one data change leads to one
                // delayed exposure report.
                if (viewModel.isSlideChanged()) {
                    viewModel.setSlideChanged(false);
                    //数据改变后做延迟上报
                    scheduleExposureDelayed();
                }
            }
        };
        viewModel.getRefreshState().observe(fragment, emptyStateObserver);

        mappedEntitiesObserver = new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse bookStoreResponse) {//新的结果数据
                // The status switches to 2 even for an empty response. The list is replaced only
                // when the response has entities.
                setLoadStatus(2);
                if (bookStoreResponse != null && TextUtil.isNotEmpty(bookStoreResponse.getMappedEntities())) {
                    hasLoadedData = true;
                    //更新组件数据
                    adapter.getDatas().clear();
                    adapter.setDatas(bookStoreResponse.getMappedEntities());
                    adapter.refreshData();
                }
            }
        };
        viewModel.getPageData().observe(fragment, mappedEntitiesObserver);

        // The toast-message stream is treated purely as an SSL error signal.
        sslErrorObserver = new Observer<String>() {
            @Override
            public void onChanged(String toastMsg) {
                setLoadStatus(2);
                UriRouter.getBookStoreService().showSSLExceptionDialog(getContext());
            }
        };
        viewModel.getToastMessage().observe(fragment, sslErrorObserver);

        toastObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String toastMsg) {//有提示信息
				SetToast.setToastStrShort(AppContextHolder.getContext(), toastMsg);
            }
        };
        viewModel.getKMToastLiveData().observe(fragment, toastObserver);

        firstPageObserver = new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse bookStoreResponse) {//首页加载结果
                // The first-page result marks part one as loaded, whether or not it has data.
                setLoadPartOneData(true);
                if (bookStoreResponse != null && TextUtil.isNotEmpty(bookStoreResponse.getMappedEntities())) {//数据非空
                    //数据已加载，停止监听网络变化
                    NetworkMonitor.getInstance().unregister(BaseBookStoreTabPager.this);
                    setLoadStatus(2);

                    // 给 DiffUtil 提供新旧数据
                    diffCallback.setOldData(adapter.getDatas()); // 旧数据
                    diffCallback.setNewData(bookStoreResponse.getMappedEntities()); // 新数据
                    adapter.setDatas(bookStoreResponse.getMappedEntities());

                    // 对比新旧数据，计算增量更新，失败时全量刷新
                    try {
                        // If computing or dispatching the diff throws, a full refresh is used
                        // instead.
                        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter);
                    } catch (Exception e) {
                        adapter.refreshData();
                    }

                    // 滚动到顶部
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                            if (shouldScrollAfterLoad()) {
                                checkLoadMore(recyclerView);
                            }
                        }
                    });

                    //更新状态变量。首页加载成功
                    hasLoadedData = true;

                    //展示选择偏好toast
                    if (bookStoreResponse.isShowPreferenceSelectedToast()){
                        // The flag is cleared on the response itself. LiveData re-delivers its
                        // last value to new observers, so the toast is not shown again.
                        bookStoreResponse.setShowPreferenceSelectedToast(false);
                        SetToast.setToastStrShort(getContext(), "设置偏好成功");
                    }

                    notifyFragmentStripChanged();
                    onDataLoaded();
                }
                // The spinner stops and exposure is scheduled even when the result is null or
                // empty.
                setRefreshing(false);
				//调度曝光上报
				scheduleExposureDelayed();
            }
        };
        viewModel.getFirstPageData().observe(fragment, firstPageObserver);

        appendObserver = new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(BookStoreResponse entity) {//分页追加数据
                // Appended pages mark part one as no longer current. The ViewModel merges the
                // response, and then the adapter is fully refreshed.
                setLoadPartOneData(false);
                viewModel.mergeResponse(entity);
                adapter.refreshData();
            }
        };
        viewModel.getPartData().observe(fragment, appendObserver);

        lazyLoadObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoaded) {
                // Any footer update clears the part-one flag. Only true starts the next load.
                setLoadPartOneData(false);
                if(isLoaded != null && isLoaded){
                    onLoadMore();
                }
            }
        };
        viewModel.getFooterState().observe(fragment, lazyLoadObserver);

        if (fragment instanceof BookStoreFragment){
            // When the fragment's adapter is ready and no dialog was shown, the load request is
            // skipped and only the spinner stops. Otherwise the loading status is shown, the first
            // page is requested, and a pending dialog flag is cleared.
            if (((BookStoreFragment) fragment).isAdapterReady() && !((BookStoreFragment) fragment).isDialogShown()){
                setRefreshing(false);
            }else{
                setLoadStatus(1);
                onRefresh();
                if (((BookStoreFragment) fragment).isDialogShown()){
                    ((BookStoreFragment) fragment).resetDialogShown();
                }
            }
        }else {
            // Hosts other than the book store fragment always show loading and refresh.
            setLoadStatus(1);
            onRefresh();
        }
    }

    /**
     * Accepts a delay but stores nothing. Subclasses may override it.
     */
    public void setDelayTime(long delayTime) {
    }

    /**
     * Records whether the latest result came from the first-page stream (true) or from appended or
     * footer updates (false).
     */
    public void setLoadPartOneData(boolean partOneLoaded) {
        this.partOneLoaded = partOneLoaded;
    }

    /**
     * 首页数据加载完成后回调
     */
    public void onDataLoaded() {

    }

    /**
     * 销毁分页
     */
    @Override
    public void destroy() {

        // Bus and network registrations made in createContentView are removed first. The list's
        // layout manager must be a LinearLayoutManager for the cast below.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //结束网络变化监听
        NetworkMonitor.getInstance().unregister(this);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // Recycles every view holder from the first to the last visible position, both
            // inclusive, before the parent tears down the page.
            for (int i = firstItem; i <= lastItem; i++) {
                if (recyclerView.findViewHolderForAdapterPosition(i) != null && recyclerView.findViewHolderForAdapterPosition(i) instanceof BookStoreBaseViewHolder) {
                    ((BookStoreBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).recycle();
                }
            }
        }
        // Runs after the cleanup, so the view holders are recycled while the list still exists.
        super.destroy();

    }

    /**
     * Stopping a load has no effect in this base pager.
     */
    @Override
    public void stopLoad(@Nullable String s) {

    }

    /**
     * Order matters. The ViewModel data is reset, the observers are detached, the onReset hook
     * runs, and then the ViewModel is cleared. loadData must run again before this pager receives
     * updates.
     */
    public void resetPager() {
        if (viewModel != null) {
            viewModel.resetData(fragment);
            removeObservers();
            onReset();//重置数据
            viewModel.onViewModelCleared();
        }
        // hasLoadedData is cleared only when an adapter exists, together with emptying its list.
        if (adapter != null) {//清除数据缓存
            adapter.getDatas().clear();
            adapter.refreshData();
            hasLoadedData = false;
        }
    }

    /**
     * No-op hook that subclasses use to clear their own state during resetPager.
     */
    public void onReset() {

    }

    /**
     * Rebinds the whole list, then counts the short-story exposure for the updated entity on a
     * background thread. viewModel is read there without a null check.
     */
    public void onItemUpdated(int position, BookStoreMapEntity currentEntity) {//当前显示组件更新之后

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    viewModel.countShortStoryShow(currentEntity);
                }
            });
        }
    }

    public void onTagSelected(int position, String tagId) {
    }

    /**
     * Banner navigation is delegated to the book store service's URI handler with the banner's
     * jump URL.
     */
    public void onBannerClick(BookStoreBannerEntity bannerEntity) {
        //处理banner跳转链接
        UriRouter.getBookStoreService().handUri(getContext(), bannerEntity.getJump_url());
    }

    /**
     * Same URI handling as banners, using the flow entity's jump URL.
     */
    public void onFlowClick(BookStoreMapEntity.FlowEntity flowEntity) {
        UriRouter.getBookStoreService().handUri(getContext(), flowEntity.getJumpUrl());
    }

    /**
     * Opens the detail page by book id and records a fixed click event.
     */
    public void onBookClick(BookStoreBookEntity bookStoreMapEntity) {//当前书籍被点击了
        //打开对应书籍
		BookNavigator.openBookDetail(getContext(), bookStoreMapEntity.getId());
        StatisticsAgent.onEvent("bs_#_#_click");
    }

    /**
     * Reports the stat code with "[action]" replaced by "_click" when one exists, then opens the
     * story reader for the book.
     */
    public void onBookStart(BookStoreBookEntity bookStoreMapEntity) {
        if (TextUtil.isNotEmpty(bookStoreMapEntity.getStat_code())) {
            StatisticsAgent.onStatCodeEvent(bookStoreMapEntity.getStat_code().replace("[action]", "_click"), bookStoreMapEntity.getStat_params());
        }
        UriRouter.getStoryService().startStoryBookActivity(getContext(), new CommonBook(bookStoreMapEntity.getKMBook(), "0"), "bookstore");
    }

    /**
     * Any scheme URL is passed unchanged to the book store URI handler.
     */
    public void onSchemeClick(String schemeUrl) {//点击了Scheme链接
        UriRouter.getBookStoreService().handUri(getContext(), schemeUrl);
    }

    /**
     * Retrying from the list only requests the next page. It does not reset the ViewModel as the
     * adapter's retry callback does.
     */
    public void onRetry() {
        //加载下一页数据
        onLoadMore();
    }

    /**
     * No-op hook for status-refresh requests from the list.
     */
    public void onStatusRefresh() {

    }

    /**
     * No-op hook for a preference chosen in the list.
     */
    public void onPreferenceSelected(String preference) {

    }

    /**
     * No-op hook, called after the slide-changed flag is set.
     */
    public void onRankSelected(int rankIndex, boolean isNoTitleRank) {

    }

    /**
     * No-op hook for rank tag clicks.
     */
    public void onRankTagClick(BookRankTagClickEntity bookRankTagClickEntity) {

    }

    /**
     * 上报当前Item统计信息
     * @param mapEntity 组件数据
     */
    public void reportItemStatistics(BookStoreMapEntity mapEntity, Map<String, String> extraStatistics) {
        if (viewModel != null) {
            viewModel.countEntityBooks(mapEntity, extraStatistics);
            viewModel.countEntityGroup(mapEntity, extraStatistics);
            viewModel.countShortStoryShow(mapEntity);
        }
    }

    /**
     * Statistics key for a dislike, uploaded in real time by reportEvent. Subclasses supply their
     * own.
     */
    public String getDislikeStaticsKey() {
        return "";
    }

    /**
     * Statistics key for a seen report, uploaded in real time like the dislike key.
     */
    public String getSeenStaticsKey() {
        return "";
    }

    /**
     * Statistics key recorded locally only when the dislike button is tapped.
     */
    public String getCloseStaticsKey() {
        return "";
    }

    /**
     * Called on every scroll state change, before scrollState is updated.
     */
    public void onScrolling() {

    }

    /**
     * Old-style key passed to reportDailyStat together with the new-style key below.
     */
    public abstract String getSlidingStatisticKey();

    public abstract String getSlidingStatisticNewKey();

    /**
     * Tells the book store fragment to reset its scroll state each time this list stops scrolling.
     */
    public void notifyFragmentDataChanged() {
        if (fragment instanceof BookStoreFragment) {
            ((BookStoreFragment) fragment).resetScroll();
        }
    }

    /**
     * Default strip bar status sent to the fragment after each non-empty first page.
     */
    public int getStripBarStatus() {
        return 1;
    }

    public boolean isPartOneLoaded() {
        return partOneLoaded;
    }

    /**
     * True only when the adapter holds exactly one item with type 111 and subtype 1. The
     * network-change handler uses it to decide whether to reload.
     */
    public boolean hasSingleSpecialItem() {
        return adapter != null && TextUtil.isNotEmpty(adapter.getDatas())
                && adapter.getDatas().size() == 1
                && adapter.getDatas().get(0).getItemType() == 111
                && adapter.getDatas().get(0).getItemSubType() == 1;
    }

    /**
     * Passes the strip bar status and this tab's type to the book store fragment. Other hosts are
     * not notified.
     */
    public void notifyFragmentStripChanged() {
        if (fragment instanceof BookStoreFragment) {
            ((BookStoreFragment) fragment).onStripBarChanged(getStripBarStatus(), tabType);
        }
    }

    /**
     * Reads the volatile flag that the delayed exposure runnable sets and onRefresh clears.
     */
    public boolean isExposurePending() {
        return exposurePending;
    }

    /**
     * SOURCE retention means the marker is not available at runtime and cannot be found by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabMarker {
    }
}
