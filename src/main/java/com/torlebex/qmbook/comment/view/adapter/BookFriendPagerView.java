/*
 * Shows a pull-to-refresh list of book-friend topics with an optional banner row and a footer, all
 * fed by a BookFriendTopicViewModel. loadData builds the RecyclerView, fetches the view model from
 * the host activity, starts the first load and subscribes to its LiveData. The observers then
 * update the list items, the load status, the footer padding and flags on the host activity.
 * Refreshes come from swipes, from tab changes and from a flag that an EventBus event sets and
 * that resume consumes. After list updates, and when scrolling stops, a delayed task reads the
 * visible range and hands it to a background ExposureTask, which reports each topic not yet
 * counted.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.view.activity.BookFriendActivity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendTopicViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.widget.FastPageLoadView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BannerItem;
import unnamed.ClickUtil;
import unnamed.EventBus;
import unnamed.FooterItem2;
import unnamed.NetworkUtil;
import unnamed.BookFriendAdapter;
import unnamed.StatisticsAgent;
import unnamed.SubscribeEvent;
import unnamed.TagTextBinder;

public class BookFriendPagerView extends FastPageLoadView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Defaults to VALUE_0. It is also the key passed to ViewModelProvider, so pages with different
     * sort types in the same activity get separate view model instances.
     */
    @SortType
    private String sortType = SortType.VALUE_0;

    /**
     * Used when the constructor receives null. It is passed to every loadTopicList call and to the
     * topic item.
     */
    private String tabType = "2";

    private BookFriendTopicViewModel topicViewModel;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private RecyclerDelegateAdapter adapter;

    private BannerItem bannerItem;

    private BookFriendAdapter bookFriendItem;

    private FooterItem2 footerItem;

    private KMMainEmptyDataView emptyDataView;

    private Context context;

    /**
     * Set to true by the list, more-list and choose-state observers. It answers haveLazyData and
     * decides whether the login event may schedule a refresh.
     */
    private boolean dataLoaded = false;

    /**
     * Set by handleLogin and setTabType; resume clears it and runs onRefresh once.
     */
    private boolean pendingRefresh = false;

    /**
     * Mirrors the last choose state: true for states 3 and 4, false for any other value.
     */
    public boolean hasError;

    // 底部 footer 在没有更多数据时的底部 padding
    private final int bottomPadding;

    /**
     * A null sortType or tabType keeps the field default. bottomPadding is final, so it is
     * resolved here once from the dimension resource.
     */
    public BookFriendPagerView(@NonNull Context context, String sortType, String tabType) {
        super(context);
        this.context = context;

        if (sortType != null) {
            this.sortType = sortType;
        }
        if (tabType != null) {
            this.tabType = tabType;
        }

        bottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_60);
    }

    @Override
    public View createSuccessContentView() {
        // The isRegistered check keeps a repeated call from registering twice; destroy performs
        // the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setEnabled(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.book_friend_pager_view, null, false);
        setOnRefreshListener(this);

        int swipeHeaderTopMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40);  // 顶部 margin
        int swipeHeaderOffset = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_50);     // 刷新弹窗初始位置偏移量

        // The end offset is the sum of both values; if they resolve to 40 and 50 pixels, the
        // spinner moves from 50 to 90.
        int progressViewEndOffset = swipeHeaderOffset + swipeHeaderTopMargin;         // 刷新弹窗最终位置偏移量

        // Any exception from the offset setup is swallowed, so the inflated content view is still
        // returned.
        try {
            setProgressViewOffset(false, swipeHeaderOffset, progressViewEndOffset);
            setHeaderViewOffsetForSimpleStyle(swipeHeaderTopMargin);
        } catch (Exception e) {
            // 忽略
        }

        return view;
    }

    @Override
    public int circleColor() {
        // Returns transparent when the simple swipe style applies, and the fill colour otherwise.
        if (BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            return R.color.transparent;
        }
        return R.color.standard_fill_fcc800;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void handleLogin(CommentServiceEvent event) {
        if (event == null) {
            return;
        }
        // Only event code 135177 is handled. The refresh is deferred to resume through
        // pendingRefresh, and it is skipped before the first data arrives or when the context is
        // not a BaseProjectActivity.
        if (event.getCode() == 135177) {
            if (!dataLoaded) {
                return;
            }

            if (!(context instanceof BaseProjectActivity)) {
                return;
            }
            pendingRefresh = true;
        }
    }

    @Override
    public boolean haveLazyData(String tag) {
        return dataLoaded;
    }

    private void initEmptyView() {
        emptyDataView = getLoadStatusLayout().getEmptyDataView();
        // The retry button ignores fast repeat clicks and shows a toast when offline. Otherwise it
        // requests the topic list with both boolean flags false.
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastIntShort(AppContextHolder.getContext(), R.string.net_request_error_retry);
                } else {
                    topicViewModel.loadTopicList(false, tabType, sortType, false);
                }
            }
        });
        // Binds the network diagnosis button with this class's simple name as its tag text.
        TagTextBinder.bind(emptyDataView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerDelegateAdapter(getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts or scrolling stops, the code checks whether the list can
                // still scroll down. If it cannot, and the view model reports a search keyword,
                // another request is made and the footer is set to status 2.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (topicViewModel != null && topicViewModel.hasSearchKeyword()
                            && !recyclerView.canScrollVertically(1)) {
                        topicViewModel.loadTopicList(false, tabType, sortType, false);
                        footerItem.setFooterStatus(2);
                    }
                    // 在滚动停止时触发曝光上报
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleExposureReport();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        bannerItem = new BannerItem("3");
        bookFriendItem = new BookFriendAdapter(tabType, "FROM_BOOK_FRIEND");
        footerItem = new FooterItem2();
        // The footer starts at status 5 until the list state observer replaces it.
        footerItem.setFooterStatus(5);
        adapter.registerItem(bannerItem).registerItem(bookFriendItem).registerItem(footerItem);
        recyclerView.setAdapter(adapter);

        initEmptyView();
    }

    @Override
    public void loadData(String tag) {
        // The host must be a BaseProjectActivity, because the provider below casts it to
        // FragmentActivity and the observers use it as their lifecycle owner.
        if (context == null) {
            return;
        }
        if (!(context instanceof BaseProjectActivity)) {
            return;
        }

        // initView must run before observeViewModel, because the observers write to bannerItem,
        // bookFriendItem, footerItem and adapter.
        initView();

        topicViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(sortType, BookFriendTopicViewModel.class);
        topicViewModel.setTabType(tabType);

        // Load status 1 is shown before the first request, which passes true as its first flag.
        updateLoadStatus(1);
        topicViewModel.loadTopicList(true, tabType, sortType, false);
        observeViewModel((BaseProjectActivity) getContext());

        StatisticsAgent.trackEvent("bookfriends_booklist_#_open");
    }

    @Override
    public void stopLoad(String tag) {
    }

    @Override
    public void onRefresh() {
        // If loadData has not run yet, or a refresh is already in progress, the spinner is stopped
        // at once. Otherwise the observers stop it once the response arrives.
        if (topicViewModel == null) {
            setRefreshing(false);
            return;
        }
        if (topicViewModel.isRefreshing()) {
            setRefreshing(false);
            return;
        }
        topicViewModel.loadTopicList(false, tabType, sortType, true);
    }

    @Override
    public void resume() {
        super.resume();
        // The flag is cleared before onRefresh, so each pending request refreshes only once.
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    private void observeViewModel(BaseProjectActivity mActivity) {

        topicViewModel.getBannerList().observe(mActivity, new Observer<List<BookStoreBannerEntity>>() {
            @Override
            public void onChanged(List<BookStoreBannerEntity> banners) {
                // The banner count is 1 only for a non-empty list; a null or empty list gives 0
                // and hides the row.
                bannerItem.setCount(banners != null && banners.size() > 0 ? 1 : 0);
                bannerItem.setBannerList(banners);
                adapter.notifyDataSetChanged();
            }
        });

        topicViewModel.getBookFriendList().observe(mActivity, new Observer<List<BookFriendResponse.BookFriendEntity>>() {
            @Override
            public void onChanged(List<BookFriendResponse.BookFriendEntity> bookFriendList) {
                // A full list replaces the topic data, scrolls back to the top and schedules
                // exposure reporting. The red point is updated only when the host is a
                // BookFriendActivity.
                setRefreshing(false);
                dataLoaded = true;
                bookFriendItem.setData(bookFriendList);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);

                scheduleExposureReport();

                if (context instanceof BookFriendActivity) {
                    ((BookFriendActivity) context).setRedPointShown(topicViewModel.shouldShowFollowRedPoint());
                }
            }
        });

        topicViewModel.getMoreBookFriends().observe(mActivity, new Observer<List<BookFriendResponse.BookFriendEntity>>() {
            @Override
            public void onChanged(List<BookFriendResponse.BookFriendEntity> bookFriendList) {
                // A further page is appended without scrolling and without scheduling exposure.
                setRefreshing(false);
                dataLoaded = true;
                bookFriendItem.addData(bookFriendList);
                adapter.notifyDataSetChanged();
            }
        });

        topicViewModel.getListState().observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The footer status mirrors every non-null list state.
                if (integer == null) {
                    return;
                }
                //更新底部footer状态
                footerItem.setFooterStatus(integer);

                // 主要是为底部footer添加padding
                FrameLayout footerViewContainer = footerItem.getFooterContainer();
                // The footer container can be null before the footer view is bound, and then no
                // padding is set.
                if (footerViewContainer == null) {
                    return;
                }
                try {
                    // Only state 4 gets the bottomPadding inset. Every other state resets the
                    // bottom padding to 0, so the container never keeps the inset from an earlier
                    // state.
                    if (integer == 4) {
                        footerViewContainer.setPadding(footerViewContainer.getPaddingLeft(), footerViewContainer.getPaddingTop(),
                                footerViewContainer.getPaddingRight(), bottomPadding);
                    } else {
                        footerViewContainer.setPadding(footerViewContainer.getPaddingLeft(), footerViewContainer.getPaddingTop(),
                                footerViewContainer.getPaddingRight(), 0);
                    }
                } catch (Exception e) {
                    // 忽略
                }

            }
        });

        topicViewModel.getChooseState().observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                try {
                    setRefreshing(false);
                    dataLoaded = true;
                    // The choose state drives the page load status. States 3 and 4 hide the help
                    // entry in BookFriendActivity; any other state shows it and hides the empty
                    // view.
                    updateLoadStatus(integer);
                    if (integer == 3 || integer == 4) {
                        hasError = true;
                    } else {
                        hasError = false;
                        emptyDataView.setVisibility(View.GONE);
                    }
                    if (context instanceof BookFriendActivity) {
                        ((BookFriendActivity) context).setHelpHidden(hasError);
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
        });

        topicViewModel.getKMToastLiveData().observe(mActivity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Every message toast also ends the refresh spinner.
                setRefreshing(false);

                SetToast.setToastStrShort(AppContextHolder.getContext(), msg);
            }
        });
    }

    /**
     * Dereferences bookFriendItem, which exists only after loadData has run initView. It also sets
     * pendingRefresh, so the next resume refreshes again.
     */
    public void setTabType(String tabType) {
        this.tabType = tabType;
        this.pendingRefresh = true;
        bookFriendItem.setTabType(tabType);
    }

    /**
     * 外部 Tab 切换后重新加载。
     */
    public void reloadTab(String tabType) {
        // Refreshes at once with the new tab. The flag set by setTabType still causes one more
        // refresh on the next resume.
        setTabType(tabType);
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(String tag, boolean isVisible) {
        super.setUserVisibleHint(tag, isVisible);
        // Becoming visible runs resume, which handles any pending refresh.
        if (isVisible) {
            resume();
        }
    }

    // 曝光上报
    private void scheduleExposureReport() {
        // Positions are read on the main handler 50 ms after scheduling. The first position is the
        // first completely visible item and the last is the last visible item, even partly
        // visible; the reporting itself runs in the background.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }
                int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                BackgroundExecutor.execute(
                        new ExposureTask(bookFriendItem, firstVisible, lastVisible));
            }
        }, 50);
    }

    /**
     * Holds a snapshot of the topic list, so the background thread iterates its own list while the
     * adapter may change. The entity objects are the same references as in the adapter.
     */
    private static class ExposureTask implements Runnable {

        private CopyOnWriteArrayList<BookFriendResponse.BookFriendEntity> bookFriends = new CopyOnWriteArrayList<>();

        private int firstVisible;

        private int lastVisible;

        private int scopeStart;

        private int scopeEnd;

        private ExposureTask(BookFriendAdapter bookFriendItem, int firstVisible, int lastVisible) {
            // A null item or empty data returns early and leaves the list empty; run then exits
            // without reporting.
            if (bookFriendItem == null) {
                return;
            }

            if (!TextUtil.isNotEmpty(bookFriendItem.getData())) {
                return;
            }

            List<BookFriendResponse.BookFriendEntity> friendEntitys = bookFriendItem.getData();
            bookFriends.addAll(friendEntitys);
            this.firstVisible = firstVisible;
            this.lastVisible = lastVisible;
            scopeStart = bookFriendItem.getScopeStartPosition();
            scopeEnd = bookFriendItem.getScopeEndPosition();
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isEmpty(bookFriends)) {
                    return;
                }
                // Converts adapter positions to list indices using the item's scope. With
                // scopeStart 1 and scopeEnd 20: positions 0 and 5 give indices 0 and 4, and a last
                // position of 25 is capped at index 19.
                if (firstVisible <= scopeStart) {
                    firstVisible = 0;
                } else {
                    firstVisible = firstVisible - scopeStart;
                }
                if (lastVisible <= scopeEnd) {
                    lastVisible = lastVisible - scopeStart;
                } else {
                    lastVisible = scopeEnd - scopeStart;
                }

                // Out-of-range or inverted ranges skip reporting entirely.
                if (firstVisible < 0 || lastVisible >= bookFriends.size()) {
                    return;
                }
                if (firstVisible > lastVisible) {
                    return;
                }
                // The subList end is exclusive, so lastVisible + 1 takes the range [firstVisible, lastVisible].
                List<BookFriendResponse.BookFriendEntity> data = new ArrayList<>(bookFriends.subList(firstVisible, lastVisible + 1));
                for (BookFriendResponse.BookFriendEntity entity : data) {
                    // Marking the shared entity as counted makes each topic report its show event
                    // only once, even across later scrolls and tasks.
                    if (entity != null && !entity.isCounted()) {
                        entity.setCounted(true);
                        HashMap<String, String> bookFriendMap = new HashMap<>(2);
                        bookFriendMap.put("booklistid", entity.getTopic_id());
                        StatisticsAgent.trackEventWithParams("bookfriends_booklist_#_show", bookFriendMap);
                    }
                }
            } catch (Throwable e) {
                // Ignore
            }
        }
    }

    /**
     * Source-only annotation for sortType. Its two string constants also serve as the allowed
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }
}
