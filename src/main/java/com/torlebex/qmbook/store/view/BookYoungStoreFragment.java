/*
 * Shows a young-reader book store page: a themed title bar, a pull-to-refresh container and a
 * vertical recycler list fed from BookStoreYoungViewModel live data. inject creates the view model
 * and subscribes the observers. createSuccessView inflates the layout and wires the views.
 * onLoadData, pull-to-refresh and retry all ask for the first page with the same "teeny" key. The
 * observers dereference mAdapter and swipeRefreshLayout, so they rely on initView having run by
 * the time data arrives. Tag and rank clicks set a flag on the view model, and the next
 * refresh-state change then triggers a delayed exposure report on a background executor.
 */
package com.torlebex.qmbook.store.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookFragment;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookYoungStoreStripTitleBar;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreYoungViewModel;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookClickListener;
import unnamed.BookNavigator;
import unnamed.ClickToTopable;
import unnamed.BookStoreAdapterFactory;
import unnamed.StatisticsAgent;
import unnamed.ConfigManager;
import unnamed.UriRouter;

/**
 * 书城页面
 */

public class BookYoungStoreFragment extends BaseBookFragment implements ClickToTopable {
    /**
     * 书城顶部标题栏
     */
    public BookYoungStoreStripTitleBar titleBar;
    public BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    public KMRecyclerView mRecyclerView;
    public BookStoreTabAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * Assigned in inject and null until then, which onLoadData checks before loading.
     */
    public BookStoreYoungViewModel mViewModel;
    // 区分滑动是上滑还是下滑
    public boolean scrollingDown = false;

    /**
     * Waits 50 ms on the main handler, then reads the visible range from the layout manager on the
     * main thread and hands only the two positions to a background ExposureTask, which slices the
     * list itself.
     */
    public final void reportVisibleExposure() {
        // 曝光可见item
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The layout manager only exists after initLayoutManager, so an early call reports
                // nothing.
                if (mLayoutManager == null) {
                    return;
                }
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                BackgroundExecutor.execute(new ExposureTask(mViewModel, firstVisibleItemPosition, lastVisibleItemPosition));
            }
        }, 50);
    }

    /**
     * Snapshots the visible slice of the first-page entities in its constructor, which runs on the
     * main thread. run then reports each entity that is not yet marked counted.
     */
    public static class ExposureTask implements Runnable {

        /**
         * Stays null when there is no first-page response or the range falls outside the data; run
         * checks it with TextUtil.isNotEmpty before iterating.
         */
        public CopyOnWriteArrayList<BookStoreMapEntity> entities = null;
        public final BookStoreYoungViewModel viewModel;


        public ExposureTask(BookStoreYoungViewModel viewModel, int positionStart, int endPositionEnd) {
            this.viewModel = viewModel;
            BookStoreResponse bookStoreResponse = viewModel.getFirstPageData().getValue();
            if (bookStoreResponse != null) {

                List<BookStoreMapEntity> datas = bookStoreResponse.getMappedEntities();

                int size = datas.size();

                // Clamps the range to the list. With 10 entities, positions 3..7 copy subList(3,
                // 8), which is five items. Positions 8..12 copy subList(8, 10). Positions 12..14,
                // or a negative start, copy nothing.
                if (positionStart >= 0 && positionStart <= endPositionEnd) {
                    if (endPositionEnd < size) {
                        entities = new CopyOnWriteArrayList<>(datas.subList(positionStart, endPositionEnd + 1));
                    } else if (positionStart < size) {
                        entities = new CopyOnWriteArrayList<>(datas.subList(positionStart, size));
                    }
                }

            }

        }

        /**
         * Skips null entities and those with an empty stat code. Otherwise every "[action]" in the
         * code becomes "_show" before the show event is tracked with the entity's stat params.
         */
        public final void reportBookExposure(BookStoreBookEntity entity) {
            if (entity != null) {
                if (TextUtil.isNotEmpty(entity.getStat_code())) {
                    StatisticsAgent.trackShow(entity.getStat_code().replace("[action]", "_show"), entity.getStat_params());
                }
            }
        }

        /**
         * Empty hook called once per newly counted entity, after its books and its own book are
         * reported; subclasses can override it.
         */
        public void onEntityExposed(@androidx.annotation.NonNull BookStoreMapEntity entity) {
        }

        @Override
        public void run() {
            // Any Throwable is caught and ignored, so a failure ends reporting for the remaining
            // entities without reaching the executor.
            try {

                if (TextUtil.isNotEmpty(entities)) {
                    for (BookStoreMapEntity entity : entities) {
                        // The list holds the same entity objects as the view model's data. Setting
                        // counted before reporting means later tasks covering the same rows skip
                        // them, so each entity is reported once.
                        if (entity == null || entity.isCounted()) {
                            continue;
                        }
                        entity.setCounted(true);

                        // 上报分组的 书籍曝光数据
                        if (TextUtil.isNotEmpty(entity.getBooks())) {
                            for (BookStoreBookEntity isle : entity.getBooks()) {
                                reportBookExposure(isle);
                            }
                        }

                        // 上报自己的 曝光数据
                        reportBookExposure(entity.getBook());

                        onEntityExposed(entity);

                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Builds a vertical layout manager that swallows exceptions thrown while laying out children.
     * Its smooth scroll caps the distance used for timing at 3000 pixels, so a long jump such as
     * clickToTop from far down takes no longer than a 3000-pixel scroll.
     */
    public final void initLayoutManager() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    // skip
                }
            }

            @Override
            public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        if (dx > 3000) {
                            dx = 3000;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
    }


    /**
     * Must run once after mViewModel exists. All four observers are bound to this fragment's
     * lifecycle.
     */
    public final void observeViewModel() {
        // 首屏数据加载
        mViewModel.getFirstPageData().observe(this, new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse response) {
                // A null first page passes 6 to notifyLoadStatus. A non-null one passes 2, stops
                // the refresh spinner and replaces the adapter's list wholesale.
                if (response == null) {
                    notifyLoadStatus(6);
                } else {
                    notifyLoadStatus(2);
                    swipeRefreshLayout.setRefreshing(false);
                    mAdapter.getDatas().clear();
                    mAdapter.setDatas(response.getMappedEntities());
                    mAdapter.refreshData();
                }
            }
        });
        // 刷新列表
        mViewModel.getRefreshState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNotify) {
                // Only touches an adapter that has items. A true value refreshes everything; false
                // or null only rebinds the last item.
                if (mAdapter.getItemCount() > 0) {
                    if (isNotify != null && isNotify) {
                        mAdapter.refreshData();
                    } else {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                }

                // The flag is cleared before reporting, so one tag or rank click produces one
                // exposure pass.
                if (mViewModel.isSlideChanged()) {
                    mViewModel.setSlideChanged(false);
                    reportVisibleExposure();
                }
            }
        });
        mViewModel.getPageData().observe(this, new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse response) {
                // Passes 2 even for a null or empty response, but only a non-empty one turns the
                // list background transparent and replaces the data.
                notifyLoadStatus(2);
                if (response != null && TextUtil.isNotEmpty(response.getMappedEntities())) {
                    mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    mAdapter.getDatas().clear();
                    mAdapter.setDatas(response.getMappedEntities());
                    mAdapter.refreshData();
                }
            }
        });

        mViewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isRefresh) {
                // A null value is treated as not refreshing.
                swipeRefreshLayout.setRefreshing(isRefresh == null ? false : isRefresh);
            }
        });

    }

    /**
     * A remote theme supplies the background colour, an optional title colour and a status bar
     * image. Otherwise the brand title bar colour resource is used. Nothing happens before the
     * fragment has an activity.
     */
    public final void applyThemeColors() {
        if (mActivity != null) {
            int backColor;
            AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();
            if (appThemeEntity.isRemoteTheme()) {
                backColor = appThemeEntity.getBgColor();
                titleBar.setBackgroundColor(appThemeEntity.getBgColor());
                if (appThemeEntity.isWhiteColor()) {
                    int titleColor = appThemeEntity.getWhiteColor();
                    titleBar.setTitleColor(titleColor);
                }
                titleBar.setStatusBarImage(appThemeEntity.getNavigation_bg_url(), appThemeEntity.getBgColor());
            } else {
                backColor = ContextCompat.getColor(mActivity, R.color.km_ui_title_bar_background_brand);
            }
            // 设置状态栏图片后再设置一次标题栏背景色
            titleBar.setBackgroundColor(backColor);

            // The refresh spinner takes the same background colour only when the simple swipe
            // style is fitted.
            if (BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setColorSchemeColors(backColor);
                }
            }
        }
    }


    @Override
    public void clickToTop() {
        // Guards against calls before initView has created the list and adapter.
        if (mRecyclerView != null && mAdapter != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // Inflates without attaching to the container and wires the views through initView before
        // returning them.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.book_young_store_fragment, container, false);
        initView(contentView);
        return contentView;
    }


    /**
     * Order matters: applyThemeColors needs titleBar and swipeRefreshLayout already found. The
     * layout manager is built before it is set on the list, and the adapter receives the list only
     * after being set on it.
     */
    public final void initView(View view) {
        titleBar = view.findViewById(R.id.book_store_navigation);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        applyThemeColors();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mViewModel.loadFirstPage("teeny");
            }
        });
        mAdapter = BookStoreAdapterFactory.createTabAdapter(getContext());
        // Banner, scheme and flow clicks go to the URI router. Book clicks open the detail page
        // and track a click. Tag and rank changes only mark the view model so the next
        // refresh-state change reports exposure.
        mAdapter.setClickListener(new BookClickListener() {
            @Override
            public void onBannerClick(BookStoreBannerEntity bannerEntity) {
                UriRouter.getInstance().handUri(getContext(), bannerEntity.getJump_url());
            }


            @Override
            public void onTagSelected(int position, String tag) {
                super.onTagSelected(position, tag);
                mViewModel.setSlideChanged(true);
            }

            @Override
            public void onSchemeClick(String uri) {
                UriRouter.getInstance().handUri(getContext(), uri);
            }

            @Override
            public void onRetry() {
                // Passes 1 to notifyLoadStatus before reloading, as onLoadData does.
                notifyLoadStatus(1);
                mViewModel.loadFirstPage("teeny");
            }

            @Override
            public void onLoadMore() {
                // Load more uses the same tab request as the scroll listener.
                mViewModel.onTabSelected("teeny");
            }

            @Override
            public void onFlowClick(BookStoreMapEntity.FlowEntity entity) {
                UriRouter.getInstance().handUri(getContext(), entity.getJumpUrl());
            }

            @Override
            public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
                BookNavigator.openBookDetail(getContext(), bookstoreBookEntity.getId());
                StatisticsAgent.trackClick("bs_#_#_click");
            }

            @Override
            public void onRankClick(int position, boolean isRight) {
                mViewModel.setSlideChanged(true);
            }


        });
        initLayoutManager();
        mRecyclerView = view.findViewById(R.id.rl_young_book_store);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On low-config devices, images are blocked while the list is settling after a
                // fling. When the state leaves settling, each visible BookStoreBaseViewHolder is
                // re-enabled and told to load its image.
                if (PerformanceConfig.isLowConfig) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        mAdapter.setImageCanLoad(newState != RecyclerView.SCROLL_STATE_SETTLING);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                            int first = layoutManager.findFirstVisibleItemPosition();
                            int last = layoutManager.findLastVisibleItemPosition();
                            for (int index = first; index <= last; ++index) {
                                if (recyclerView.findViewHolderForAdapterPosition(index) != null) {
                                    if (recyclerView.findViewHolderForAdapterPosition(index) instanceof BookStoreBaseViewHolder) {
                                        BookStoreBaseViewHolder holder = (BookStoreBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                                        if (holder != null) {
                                            holder.setImageCanLoad(true);
                                            holder.loadImageIfAllowed();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //静止或拖动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //向下滚动或已滚动到底部时加载更多
                    if (scrollingDown || !recyclerView.canScrollVertically(1)) {
                        mViewModel.onTabSelected("teeny");
                    }


                }
            }

            //滚动时调用
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //大于0表示，正在向下滚动
                scrollingDown = dy > 0;
            }


        });

    }

    @Override
    public void inject() {
        // Scoped to this fragment, so the same view model instance is returned for repeat requests
        // from this owner.
        mViewModel = new ViewModelProvider(this).get(BookStoreYoungViewModel.class);
        observeViewModel();
    }

    @Override
    public boolean needInject() {
        return false;
    }


    @Override
    public void onLoadData() {
        // Does nothing until inject has created the view model. Otherwise it passes 1 to
        // notifyLoadStatus and requests the first page.
        if (mViewModel != null) {
            notifyLoadStatus(1);
            mViewModel.loadFirstPage("teeny");
        }
    }
}
