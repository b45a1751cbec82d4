/*
 * Shows one book-store category as a vertical list and sends statistics about what the user sees
 * and taps. The category arrives as a Parcelable argument and is read in onCreate or on first
 * visibility. It is passed with pageIndex to the view model when the lazy-load base asks for data
 * or the empty view's retry button is pressed. createSuccessView builds the RecyclerView, layout
 * manager and adapter that the LiveData observers registered in onViewCreated fill, so the adapter
 * must exist before any value arrives. Whenever data arrives or scrolling stops,
 * reportVisibleExposure samples the visible range and hands a snapshot to an ExposureTask on a
 * background executor, which sends show events for rows not yet counted.
 */
package com.torlebex.qmbook.store.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.viewmodel.BookModuleListViewModel;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BackgroundExecutor;
import unnamed.BookClickListener;
import unnamed.BookNavigator;
import unnamed.BookStoreAdapterFactory;
import unnamed.ClickUtil;
import unnamed.NetworkUtil;
import unnamed.StatisticsAgent;
import unnamed.AppContextHolder;
import unnamed.UriRouter;

public class BookModuleListFragment extends BaseBookLazyLoadFragment {

    /**
     * Bundle key under which newInstance stores the category; onCreate and setUserVisibleHint read
     * it back from the arguments.
     */
    public static final String KEY_BOOK_MODULE = "book_module";
    /**
     * Suffixes handed to reportPageView: SUFFIX_PV when the page becomes visible to the user,
     * SUFFIX_CLICK after a book click.
     */
    public static final String SUFFIX_PV = "_pv";
    public static final String SUFFIX_CLICK = "_click";

    public BookModuleListViewModel viewModel;
    public IntentBookCategory category;
    public RecyclerView recyclerView;
    public BookStoreTabAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Forwarded unchanged to every loadCategory call; stays 0 unless setPageIndex is called.
     */
    public int pageIndex;


    /**
     * Puts the category in the fragment arguments rather than a field, so a fragment the system
     * re-creates can read it again in onCreate.
     */
    public static BookModuleListFragment newInstance(IntentBookCategory entity) {
        Bundle bundle = new Bundle();
        BookModuleListFragment fragment = new BookModuleListFragment();
        bundle.putParcelable(KEY_BOOK_MODULE, entity);
        fragment.setArguments(bundle);
        return fragment;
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
        // The null check keeps a category that setUserVisibleHint may already have read from being
        // replaced.
        if (getArguments() != null && category == null) {
            category = getArguments().getParcelable(KEY_BOOK_MODULE);
        }
        // The provider is scoped to this fragment, so the same view model and its loaded data are
        // returned after a configuration change.
        viewModel = new ViewModelProvider(this).get(BookModuleListViewModel.class);
    }

    /**
     * Called by the lazy-load base; marks the request as an automatic load with from "0", unlike
     * the retry button's "1". A null category is passed on as is.
     */
    @Override
    public void onLoadData() {
        if (category != null) {
            category.setFrom("0");
        }
        viewModel.loadCategory(category, pageIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers use the view's lifecycle owner, so they stop when the view is destroyed and
        // are added again for each new view.
        observeViewModel();
    }

    public void reportPageView(IntentBookCategory entity, String suffixPv_PV) {
        try {
            switch (entity.pageType) {
                case "bookstore_onshelf_new":
                    break;
                case "bookstore_finish":
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {

        }
    }




    /**
     * Posts to the main handler with a 50 ms delay, giving the list a layout pass after a data
     * change before positions are read. The rows are copied from the adapter on the main thread
     * inside the ExposureTask constructor; only the event sending runs on the background executor.
     */
    public final void reportVisibleExposure() {
        AppContextHolder.getMainHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // layoutManager is null until createSuccessView has run.
                        if (layoutManager == null) {
                            return;
                        }
                        // An empty list gives -1 for both positions, which ExposureTask rejects,
                        // so nothing is reported.
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        BackgroundExecutor.execute(new ExposureTask(adapter, firstVisibleItem, lastVisibleItem));
                    }
                }, 50);
    }





    public final void observeViewModel() {
        viewModel.getBookStoreLiveData().observe(getViewLifecycleOwner(), new Observer<BookStoreResponse>() {
            @Override
            public void onChanged(@Nullable BookStoreResponse bookStoreResponse) {
                if (bookStoreResponse != null) {
                    // Each response replaces and redraws the whole list, then exposure is sampled
                    // again for what is now on screen.
                    adapter.setDatas((bookStoreResponse.getMappedEntities()));
                    adapter.notifyDataSetChanged();
                    reportVisibleExposure();
                }
            }
        });
        viewModel.getLoadMoreLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // With no rows nothing is refreshed. A false or null value redraws only the last
                // row; true rebuilds every row.
                if (adapter.getItemCount() > 0) {
                    if (aBoolean == null || !aBoolean) {
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Status codes are forwarded to the base class's notifyLoadStatus; null values are
                // ignored.
                if (integer != null) {
                    notifyLoadStatus(integer);
                }
            }
        });
    }

    /**
     * Returns silently before the view is built, and scrolls only when the first visible row is
     * past position 0.
     */
    public void scrollToTop() {
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return;
        }
        if (layoutManager.findFirstVisibleItemPosition() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        recyclerView = new KMRecyclerView(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // The factory picks the adapter from category.pageType, so category must be non-null by
        // the time the success view is built.
        adapter = BookStoreAdapterFactory.createAdapter(getContext(), this, category.pageType);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);
        adapter.setClickListener(new BookClickListener() {
            @Override
            public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
                String stat_code = null;

                // The click code depends on page type and tab: for example page "bookstore_finish"
                // with tab "2" gives "bs-end-female_#_#_click". Any other combination leaves it
                // null and no event is sent.
                if ("bookstore_onshelf_new".equals(category.getPageType())) {
                    if ("1".equals(category.getTab())) { //新上男生
                        stat_code = "bs-fresh-male_#_#_click";
                    } else if ("2".equals(category.getTab())) { //新上
                        stat_code = "bs-fresh-female_#_#_click";
                    }
                } else if ("bookstore_finish".equals(category.getPageType())) {
                    if ("1".equals(category.getTab())) {
                        stat_code = "bs-end-male_#_#_click";
                    } else if ("2".equals(category.getTab())) {
                        stat_code = "bs-end-female_#_#_click";
                    }
                }
                if (TextUtil.isNotEmpty(stat_code)) {
                    StatisticsAgent.onEvent(stat_code);
                }

                // The detail page opens whether or not a click event was sent.
                BookNavigator.openBookDetail(getContext(), bookstoreBookEntity.getId());
                reportPageView(category, SUFFIX_CLICK);
            }

            @Override
            public void onSchemeClick(String uri) {
                UriRouter.getInstance().handUri(getContext(), uri);
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onMoreClick() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //处理滚动的时候,低端机图片不能加载
                if (PerformanceConfig.isLowConfig && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LogCat.i(String.format("status changed, ....%s", newState), "");
                    adapter.setImageCanLoad(newState != RecyclerView.SCROLL_STATE_SETTLING);
                    if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                            // The cast requires every view holder the adapter creates to extend
                            // BookStoreBaseViewHolder.
                            BookStoreBaseViewHolder viewHolder = (BookStoreBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (viewHolder != null) {
                                viewHolder.setImageCanLoad(true);
                                viewHolder.loadImageIfAllowed();
                            }
                        }
                    }
                }
                // canScrollVertically(1) returning false means the bottom is reached. Every drag
                // start or stop at the bottom calls loadHighScore, so it can be called several
                // times in a row.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE)
                        && viewModel != null && !recyclerView.canScrollVertically(1)) {
                    viewModel.loadHighScore(category);
                }
                // Exposure is sampled only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleExposure();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return recyclerView;
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        super.setEmptyViewListener(emptyDataView);
        // The retry button reloads only when the click is not a rapid repeat and the network is
        // available; otherwise a network-error toast is shown and nothing loads.
        if (emptyDataView != null && emptyDataView.getEmptyDataButton() != null) {
            emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SetToast.setNewToastIntShort(AppContextHolder.getContext(), "网络异常，请检查后重试", Gravity.CENTER);
                        return;
                    }
                    if (category != null) {
                        // from "1" marks a manual retry, as opposed to the automatic load's "0".
                        category.setFrom("1");
                    }
                    viewModel.loadCategory(category, pageIndex);
                }
            });
        }
    }

    /**
     * 监听fragment的可见性变化
     *
     * @param isVisibleToUser 可见性
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the category here as well, because visibility can be reported before onCreate, and
        // then calls the page-view hook with SUFFIX_PV.
        if (isVisibleToUser) {
            if (getArguments() != null && category == null) {
                category = getArguments().getParcelable(KEY_BOOK_MODULE);
            }
            reportPageView(category, SUFFIX_PV);
        }

    }

    /**
     * Holds a copy of the adapter rows that were visible when it was built, so run can iterate on
     * another thread while the adapter's list changes. The entities themselves are shared, which
     * is how their counted flag persists between samples.
     */
    public static class ExposureTask implements Runnable {
        public CopyOnWriteArrayList<BookStoreMapEntity> mapEntities = new CopyOnWriteArrayList<>();

        public ExposureTask(BookStoreTabAdapter adapter, int firstVisiblePosition, int lastVisiblePosition) {
            if (adapter != null) {
                List<BookStoreMapEntity> datas = adapter.getDatas();
                int size = datas.size();
                // The range is clamped to the data. For example, positions 3..9 with 6 items
                // copies indices 3..5. A negative first position, first greater than last, or
                // first at or beyond size leaves the list empty.
                if (firstVisiblePosition >= 0 && firstVisiblePosition <= lastVisiblePosition) {
                    if (lastVisiblePosition < size) {
                        mapEntities = new CopyOnWriteArrayList<>(datas.subList(firstVisiblePosition, lastVisiblePosition + 1));
                    } else if (firstVisiblePosition < size) {
                        mapEntities = new CopyOnWriteArrayList<>(datas.subList(firstVisiblePosition, size));
                    }
                }
            }
        }

        public final void reportBookShow(BookStoreBookEntity bookEntity) {
            if (bookEntity != null && TextUtil.isNotEmpty(bookEntity.getStat_code())) {
                // Sends the entity's own code with "[action]" replaced by "_show", together with
                // its params; entities without a code are skipped.
                StatisticsAgent.onEventWithParams(bookEntity.getStat_code().replace("[action]", "_show"), bookEntity.getStat_params());
            }
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isEmpty(mapEntities)) {
                    return;
                }
                for (BookStoreMapEntity mapEntity : mapEntities) {
                    // The counted flag lives on the shared entity, so each entity object is
                    // reported at most once however often exposure is sampled. The flag is set
                    // before reporting, so a failure while reporting does not cause a repeat.
                    if (mapEntity == null || mapEntity.isCounted()) {
                        continue;
                    }
                    mapEntity.setCounted(true);
                    // Both the row's nested book list and its single book are reported when
                    // present.
                    if (TextUtil.isNotEmpty(mapEntity.getBooks())) {
                        for (BookStoreBookEntity bookEntity : mapEntity.getBooks()) {
                            reportBookShow(bookEntity);
                        }
                    }
                    reportBookShow(mapEntity.getBook());
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
