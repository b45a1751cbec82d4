/*
 * Shows one category of the original-works section as a vertical list and reports which book
 * entries users see and click. The category arrives in the arguments from newInstance, is read in
 * onCreate and passed to the view model as its tab type. createSuccessView builds the list and
 * adapter, and onViewCreated subscribes the adapter to the view model's response, refresh and
 * load-status data. Scroll and tab events go back to the view model through loadMore and
 * applyRankingClick, and each settled scroll or tab switch schedules an ExposureReportTask that
 * reports show events for visible entries not yet counted.
 */
package com.torlebex.qmbook.originalarea.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.originalarea.viewmodel.OriginalListViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBannerViewHolder;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BookClickListener;
import unnamed.BookNavigator;
import unnamed.BookStoreAdapterFactory;
import unnamed.StatisticsAgent;
import unnamed.ThreadPoolManager;
import unnamed.UriRouter;

/**
 * 原创作品区 二级页面
 */
public class OriginalBookFragment extends BaseBookLazyLoadFragment {

    public static final String BOOK_MODULE_KEY = "book_module";
    public OriginalListViewModel viewModel;
    public RecyclerView recyclerView;
    public BookStoreTabAdapter adapter;
    public LinearLayoutManager layoutManager;
    public IntentBookCategory category;
    /**
     * Passed to the view model's loadData in onLoadData; the pager adapter sets it only on the
     * fragment at its initial position.
     */
    public boolean firstSelectedPage = false; //第一个子频道，要初次加载

    /**
     * The category is stored under BOOK_MODULE_KEY and read back by loadCategoryFromArguments.
     */
    public static OriginalBookFragment newInstance(IntentBookCategory entity) {
        Bundle bundle = new Bundle();
        OriginalBookFragment fragment = new OriginalBookFragment();
        bundle.putParcelable(BOOK_MODULE_KEY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 曝光统计任务
     */
    public static class ExposureReportTask implements Runnable {

        /**
         * Starts empty and stays empty when the range is invalid, so run then returns without
         * reporting.
         */
        public CopyOnWriteArrayList<BookStoreMapEntity> entities = new CopyOnWriteArrayList<>();

        /**
         * Copies the visible slice and clamps end to the data size. With 10 items, start 3 and end
         * 5 copy items 3 to 5, and start 3 with end 12 copies items 3 to 9. A start of -1, which
         * the layout manager returns when nothing is visible, copies nothing, and so does a start
         * past the data. The copy is made here, so later changes to the adapter's list do not
         * reach the task.
         */
        public ExposureReportTask(BookStoreTabAdapter adapter, int start, int end) {
            if (adapter != null) {
                List<BookStoreMapEntity> list = adapter.getDatas();
                int count = list.size();
                if (start >= 0 && start <= end) {
                    if (end < count) {
                        //截取可见区域的数据（含最后一个可见项）
                        entities = new CopyOnWriteArrayList<>(list.subList(start, end + 1));
                    } else if (start < count) {
                        entities = new CopyOnWriteArrayList<>(list.subList(start, count));
                    }
                }
            }
        }

        /**
         * Turns the stat code into a show event by replacing its [action] placeholder, so a code
         * ending in [action] is sent ending in _show, with the book's own parameters.
         */
        public final void reportBookShow(BookStoreBookEntity bookEntity) {
            //有统计码才上报
            if (bookEntity != null && TextUtil.isNotEmpty(bookEntity.getStat_code())) {
                StatisticsAgent.reportEvent(bookEntity.getStat_code().replace("[action]", "_show"), bookEntity.getStat_params());
            }
        }

        @Override
        public void run() {
            // Any error while reporting is swallowed, so a failure does not propagate out of the
            // pool task.
            try {
                if (TextUtil.isEmpty(entities)) {
                    return;
                }
                for (final BookStoreMapEntity entity : entities) {
                    //只有没被计数的数据, 才做处理
                    if (entity != null && !entity.isCounted()) {
                        // The entity is marked before its books are reported, so a later task that
                        // sees the same entity again, for example after scrolling back, skips it.
                        entity.setCounted(true);
                        // An entity can hold a list of books as well as a single book. Both are
                        // reported, and reportBookShow ignores a null book.
                        if (TextUtil.isNotEmpty(entity.getBooks())) {//多本书
                            for (BookStoreBookEntity itemBookEntity : entity.getBooks()) {
                                reportBookShow(itemBookEntity);
                            }
                        }
                        //独自一本书，需要单独统计
                        reportBookShow(entity.getBook());
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Waits 50 ms on the main thread before reading the visible range, then hands the slicing and
     * reporting to the thread pool. It is called after tab and rank clicks and when scrolling
     * becomes idle. If the view has not been built yet, layoutManager is null and nothing is
     * reported.
     */
    public final void reportExposure() {
        // 上报数据埋点
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }
                final int start = layoutManager.findFirstVisibleItemPosition();
                final int end = layoutManager.findLastVisibleItemPosition();
                ThreadPoolManager.getInstance().execute(new ExposureReportTask(adapter, start, end));
            }
        }, 50L);
    }


    /**
     * 从参数中读取分类，并设置给ViewModel
     */
    public void loadCategoryFromArguments() {
        // Reads the category at most once, because the category == null check makes later calls
        // from setUserVisibleHint no-ops. A call made before onCreate has created the view model
        // returns early and leaves category unset for a later call.
        if (viewModel == null) {
            return;
        }
        Bundle bundle = this.getArguments();
        if (bundle != null && category == null) {
            category = bundle.getParcelable(BOOK_MODULE_KEY);
            if (category != null) {
                viewModel.setTabType(category.tab);
            }
        }
    }

    /**
     * Must run after the view exists, since the observers are tied to getViewLifecycleOwner. They
     * also use the adapter that createSuccessView assigns.
     */
    public final void observeViewModel() {
        //监听加载数据变化情况。刷新适配器
        viewModel.getResponseLiveData().observe(getViewLifecycleOwner(), new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse response) {
                if (response != null) {
                    adapter.setDatas(response.getMappedEntities());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //刷新状态变化时，刷新整个列表或底部加载项
        viewModel.getRefreshLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRefresh) {
                // For load-more, only the last position is redrawn: with 21 items, position 20 is
                // notified. Nothing is notified while the list is empty.
                if (adapter.getItemCount() > 0) {
                    //如果是上拉加载，只需要刷新加载view即可, 下拉刷新，需要刷新全部。
                    if (isRefresh != null && isRefresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        });

        //监听加载状态
        viewModel.getExceptionIntLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                // Null statuses are ignored; all others go to notifyLoadStatus unchanged.
                if (status != null) {
                    notifyLoadStatus(status);
                }
            }
        });
    }

    public void scrollToTop() {
        if (recyclerView != null && adapter != null) {
            // Scrolls only when the first visible row is past position 0. A list already at the
            // top, or an empty list, where the value is -1, is left alone.
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public void setFirstSelectedPage(boolean firstSelectedPage) {
        this.firstSelectedPage = firstSelectedPage;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // The adapter type comes from category.pageType, so category must already be set from the
        // arguments at this point, or this throws a NullPointerException.
        recyclerView = new KMRecyclerView(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = BookStoreAdapterFactory.createAdapter(getContext(), this, category.pageType);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);

        adapter.setClickListener(new BookClickListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                // Plain tab switches pass false and rank tab switches pass true to
                // applyRankingClick. Both then report exposure for whatever the switch brings into
                // view.
                viewModel.applyRankingClick(tabIndex, false);
                reportExposure();
            }

            @Override
            public void onRetryClick() {

            }

            @Override
            public void onRankTabSelected(int rankIndex, boolean isNoTitleRank) {
                viewModel.applyRankingClick(rankIndex, true);
                reportExposure();
            }

            @Override
            public void onBookClick(BookStoreBookEntity entity) {
                BookNavigator.openBookDetail(getContext(), entity.getId());
                // The click event uses the category's stat code and parameters, not the book's,
                // with [action] replaced by _click.
                StatisticsAgent.reportEvent(category.getStat_code().replace("[action]", "_click"), category.getStat_params());
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onSchemeClick(String href) {
                UriRouter.getInstance().handUri(getContext(), href);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On low-end devices, images are blocked while a fling settles and are allowed
                // again once the list is dragged or idle.
                if (PerformanceConfig.isLowConfig
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) { // 识别是否小于标准配置，好一点的手机，不需要限制图片加载

                    LogCat.i(String.format("status changed, ....%s", newState), "");
                    // 更新图片是否允许加载
                    adapter.setImageCanLoad(newState != RecyclerView.SCROLL_STATE_SETTLING);

                    // 更新可视区域的图片加载
                    if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastIndex = linearLayoutManager.findLastVisibleItemPosition();
                        for (int i = firstIndex; i <= lastIndex; i++) {
                            //当前存在的ViewHolder
                            BookStoreBaseViewHolder viewHolder = ((BookStoreBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i));
                            if (viewHolder != null) {
                                viewHolder.setImageCanLoad(true);
                                viewHolder.loadImageIfAllowed();
                            }
                        }
                    }
                }

                //监听是否需要加载更多数据
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (viewModel != null && !recyclerView.canScrollVertically(1)) {
                        viewModel.loadMore();
                    }
                }

                // 上报数据埋点
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return recyclerView;
    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so each category page keeps its own data. The
        // category is loaded right after, before createSuccessView reads it.
        viewModel = new ViewModelProvider(this).get(OriginalListViewModel.class);
        loadCategoryFromArguments();
    }

    @Override
    public void onLoadData() {
        // Only the fragment at the pager's initial position passes true.
        viewModel.loadData(firstSelectedPage);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadCategoryFromArguments();
        }
        // Posted on every visibility change, visible or not, with an empty banner type tag.
        BookStoreInLineEvent.post(131073, new BookStoreBannerViewHolder.BannerTypeTag(""));
    }
}
