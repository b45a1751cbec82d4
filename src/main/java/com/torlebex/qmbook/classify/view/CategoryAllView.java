/*
 * Shows one tab's categories in a RecyclerView grid with a horizontal title bar above it. Tapping
 * a title smooth-scrolls the grid to that section's first item and records the section's range.
 * Once scrolling stops, a region decoration highlights that range if the first visible item lies
 * outside it. Scrolling by hand instead selects the title whose index range holds the first
 * visible item. Items come from the constructor's list or from the view model's category LiveData,
 * and each bind also refreshes the title bar. Each idle scroll reports exposure on a background
 * executor for uncounted sections that overlap the visible positions.
 */
package com.torlebex.qmbook.classify.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmbook.classify.model.entity.ClassifyResultEntity;
import com.torlebex.qmbook.classify.view.widget.CategoryRegionAnimationDecoration;
import com.torlebex.qmbook.classify.viewmodel.CategoryAllViewModel;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BackgroundExecutor;
import unnamed.CategoryAdapterHelper;
import unnamed.ClassifyPage;
import unnamed.StatisticsAgent;

@SuppressLint("ViewConstructor")
public class CategoryAllView extends BaseBookViewGroup implements ClassifyPage {

    @NonNull
    public final ClassifyFragment parentFragment;

    public RecyclerView recyclerView;

    public BookStoreScrollView scrollView;

    /** 所在Activity **/
    public final Activity activity;

    public RecyclerDelegateAdapter adapter;

    public CategoryAdapterHelper categoryAdapterView;

    public CategoryAllViewModel viewModel;

    /**
     * Window width in dp the grid was last built for; onConfigurationChanged rebuilds the grid
     * only when the current width differs.
     */
    public int screenWidthDp;

    public String source;
    /**
     * Chooses the aggregate event id and is handed to the view model and the adapter helper; only
     * "1", "2" and "3" give a non-empty id.
     */
    public String tabType;

    /**
     * First visible position last handled by syncMenuWithScroll, so repeated scroll callbacks at
     * the same position do no work.
     */
    public int lastFirstVisible = -1;
    /**
     * Off while a tap-started smooth scroll runs, so the sections passed on the way don't reselect
     * tabs; a drag or an idle state turns it back on.
     */
    public boolean syncMenuEnabled = true;

    public List<AllClassifyResponse.DataBean> dataBeans;

    public CategoryRegionAnimationDecoration regionDecoration;
    /**
     * Section range recorded by the last title tap, or -1 when there is none; the next idle scroll
     * state consumes it and resets both ends.
     */
    public int visibleStart = -1;
    public int visibleEnd = -1;

    /**
     * activity, screenWidthDp, source, tabType and dataBeans are all set before initView, which
     * uses them to build the layout manager, the adapter helper and the items.
     */
    public CategoryAllView(@NonNull ClassifyFragment parentFragment, String tabType, String source,
            List<AllClassifyResponse.DataBean> dataBeans) {
        super(parentFragment.getContext());
        this.activity = parentFragment.getActivity();
        this.screenWidthDp = KMScreenUtil.getPhoneWindowWidthDp(activity);
        this.parentFragment = parentFragment;
        setSource(source)
                .setTabType(tabType)
                .setDataBeans(dataBeans);
        initView();
    }

    /**
     * True exactly when start <= position <= end, because raising position to start and lowering
     * it to end give the same value only then. With start 3 and end 8, position 5 gives 5 and 5,
     * so true; position 9 gives 9 and 8, so false. A range whose start is above its end never
     * matches.
     */
    public boolean isInRange(int position, int start, int end) {
        int fixedStart = Math.max(start, position);
        int fixedEnd = Math.min(position, end);
        return fixedStart == fixedEnd;
    }

    public final void setVisibleRange(int visibleStart, int visibleEnd) {
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
    }

    public CategoryAllView setDataBeans(List<AllClassifyResponse.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        return this;
    }

    /**
     * Does nothing unless the title bar exists and there is more than one title; it can make the
     * bar visible but never hides it. Each call replaces the click listener and the tabs.
     */
    public final void setupNavigation() {
        if (scrollView != null && viewModel.hasMultipleTitles()){
            scrollView.setVisibility(View.VISIBLE);
            if (viewModel.getScrollX() < 0) {
                viewModel.setScrollX(0);
                scrollView.scrollTo(0, 0);
            }
            scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Turned off before scrolling, so onScrolled callbacks during the smooth
                    // scroll do not move the selection to the sections passed on the way.
                    syncMenuEnabled = false;
                    viewModel.setSelectedPosition(position);
                    scrollView.select(position);

                    // The tapped position indexes viewModel.getTitles() directly, so that list
                    // must have the same order and length as the tabs last given to setTabs.
                    TitleEntity titleEntity = viewModel.getTitles().get(position);
                    if (titleEntity != null) {
                        int start = titleEntity.getIndex();
                        int end = titleEntity.getIndexEnd();
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            public int getVerticalSnapPreference() {
                                // 确保smooth scroller可以定位到第一个item
                                return SNAP_TO_START;
                            }
                        };
                        scroller.setTargetPosition(start);
                        if(manager != null){
                            manager.startSmoothScroll(scroller);
                        }
                        StatisticsAgent.reportEvent(titleEntity.getStat_code_navibar());
                        setVisibleRange(start, end);
                    }
                }
            });
            scrollView.setTabs(viewModel.getTitles(), viewModel.getSelectedPosition());
        }
    }

    /**
     * The cast holds because createLayoutManager returns a GridLayoutManager, a
     * LinearLayoutManager subclass. When several titles contain the first visible position, the
     * loop leaves the last match selected; when none does, the selection is unchanged.
     */
    public final void syncMenuWithScroll() {
        if (syncMenuEnabled) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int firstVisibleItem = manager.findFirstVisibleItemPosition();
            if (lastFirstVisible != firstVisibleItem) {
                lastFirstVisible = firstVisibleItem;
                if(viewModel != null && viewModel.getTitles() != null){
                    for (int i = 0; i < viewModel.getTitles().size(); i++) {
                        TitleEntity titleEntity = viewModel.getTitles().get(i);
                        if (titleEntity != null && isInRange(firstVisibleItem, titleEntity.getIndex(), titleEntity.getIndexEnd())){
                            viewModel.setSelectedPosition(i);
                            scrollView.select(i);
                        }
                    }
                }
            }
        }
    }

    public CategoryAllView setSource(String source) {
        this.source = source;
        return this;
    }

    public CategoryAllView setTabType(String tabType) {
        this.tabType = tabType;
        return this;
    }

    @Override
    public void reportStats(){
        if(getAdapter().getItemCount() > 0){
            StatisticsAgent.reportEvent(getNewAggregateEventId());
        }
    }

    /**
     * Works on a copy of the title list so it can run off the main thread. The copy holds the same
     * TitleEntity objects, so a section marked counted here stays counted for later tasks built
     * from the same list.
     */
    public static class ExposureReportTask implements Runnable {

        public CopyOnWriteArrayList<TitleEntity> titleEntities;
        public List<AllClassifyResponse.DataBean> dataBeans;
        public int startPosition;
        public int endPosition;

        public ExposureReportTask(List<AllClassifyResponse.DataBean> dataBeans, CategoryAllViewModel viewModel,
                                  int startPosition, int endPosition) {
            this.titleEntities = new CopyOnWriteArrayList<>();
            this.titleEntities.addAll(viewModel.getTitles());
            this.dataBeans = dataBeans;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }

        /**
         * Matches a data bean by both title and navigation stat code and uses only the first
         * match. The section is marked counted even when its stat code is empty and nothing is
         * sent. A section with no matching bean stays uncounted and the next task tries it again.
         */
        public final void reportEntityStats(TitleEntity titleEntity1, List<AllClassifyResponse.DataBean> dataBeans) {
            if (titleEntity1 == null) {
                return;
            }
            for (AllClassifyResponse.DataBean item1 : dataBeans) {
                if (TextUtils.equals(item1.getTitle(), titleEntity1.getTitle()) && TextUtils
                        .equals(item1.getStat_code_navibar(), titleEntity1.getStat_code_navibar())) {
                    String statCode = item1.getStat_code();
                    titleEntity1.setIs_counted(true);
                    if (TextUtil.isNotEmpty(statCode)) {
                        StatisticsAgent.reportEvent(statCode);
                    }
                    break;
                }
            }
        }

        @Override
        public void run() {
            if (dataBeans == null || titleEntities == null) {
                return;
            }
            // Together, the four tests below accept any section whose index..indexEnd overlaps
            // startPosition..endPosition. With a visible range of 4 to 10, a section from 8 to 15
            // passes the third test and one from 11 to 20 passes none.
            for (TitleEntity titleEntity : titleEntities) {
                if (titleEntity == null || titleEntity.isIs_counted()) {
                    continue;
                }
                // Four cases: a section that lies within the range, one that starts before it and
                // ends inside it, one that starts inside it and ends after it, and one that covers it.
                if (titleEntity.getIndex() >= startPosition && titleEntity.getIndexEnd() <= endPosition) {
                    reportEntityStats(titleEntity, dataBeans);
                } else if (titleEntity.getIndex() <= startPosition && titleEntity.getIndexEnd() >= startPosition
                        && titleEntity.getIndexEnd() <= endPosition) {
                    reportEntityStats(titleEntity, dataBeans);
                } else if (titleEntity.getIndex() >= startPosition && titleEntity.getIndex() <= endPosition
                        && titleEntity.getIndexEnd() >= endPosition) {
                    reportEntityStats(titleEntity, dataBeans);
                } else if (titleEntity.getIndex() <= startPosition && titleEntity.getIndexEnd() >= endPosition) {
                    reportEntityStats(titleEntity, dataBeans);
                }
            }
        }
    }

    @Override
    public View createContentView(@Nullable ViewGroup container) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.category_all_fragment, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.setType("TYPE_CLASSIFY");

        recyclerView = rootView.findViewById(R.id.classify_left_menu_list);
        return rootView;
    }

    @NonNull
    public RecyclerDelegateAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RecyclerDelegateAdapter(getContext());
        }
        return adapter;
    }

    /**
     * Built once, with whatever adapter exists at that moment; after a width change it is pointed
     * at the new adapter through setAdapter instead of being rebuilt. getContext() must be an
     * Activity for the cast to succeed.
     */
    public CategoryAdapterHelper getCategoryAdapterView() {
        if (categoryAdapterView == null) {
            categoryAdapterView = new CategoryAdapterHelper(getAdapter(), this.tabType, this.source, (Activity)getContext());
        }
        return categoryAdapterView;
    }

    /**
     * Logs every call. Any other tab type, null included, yields an empty string, which callers
     * still report.
     */
    public String getNewAggregateEventId() {
        LogCat.d(String.format("DoStatistic %1s tabType = %2s", this.getClass().getSimpleName() , tabType));
        if ("1".equals(tabType)) {
            return "section-male_#_#_open";
        }
        if ("3".equals(tabType)) {
            return "section-publish_#_#_open";
        }
        if ("2".equals(tabType)) {
            return "section-female_#_#_open";
        }
        return "";
    }

    @Override
    public boolean isSuccessStateEnabled() {
        return false;
    }

    @Override
    public void loadData() {
        // Status 1 is chosen only when the status layout is enabled and no load has succeeded;
        // every other case, loaded or not, sets 2.
        boolean showLoading = isStatusLayoutEnabled();
        if(showLoading && !viewModel.isLoadSuccess()){
            //尚未加载成功时显示加载页
            setLoadStatus(1);
        }else {
            setLoadStatus(2);
        }
    }

    /**
     * viewModel is read right after super.initView(), so it must already be assigned by then,
     * which initViews does. The grid gets its layout manager, adapter and scroll listener before
     * any items are bound.
     */
    @Override
    public void initView(){
        super.initView();
        // Without initial data the list is still set up, empty; the category observer fills it
        // later.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(getAdapter());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag hands the tab selection back to syncMenuWithScroll and stops any running
                // highlight.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    syncMenuEnabled = true;
                    regionDecoration.cancelAnimation();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncMenuEnabled = true;
                    // Every stop reports exposure, whether or not a tap started the scroll.
                    reportVisibleStats();
                    if (visibleStart == -1 || visibleEnd == -1) {
                        return;
                    }
                    int startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The tapped section is highlighted only when the first visible item lies
                    // outside it, for example when the list cannot scroll far enough to put start
                    // at the top.
                    if (!isInRange(startPosition, visibleStart, visibleEnd)) {
                        regionDecoration.setStartPosition(visibleStart)
                                .setEndPosition(visibleEnd);
                        regionDecoration.startAnimation();
                    }
                    // Reset so that one tap triggers at most one highlight.
                    setVisibleRange(-1, -1);
                }else if(RecyclerView.SCROLL_STATE_SETTLING == newState){
                    // The tap's own smooth scroll passes through this state, so an older highlight
                    // stops before the idle handler may start a new one.
                    regionDecoration.cancelAnimation();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncMenuWithScroll();
            }
        });

        List items = viewModel.buildItems(dataBeans, KMScreenUtil.isMoreThen720dp(activity));
        getCategoryAdapterView().bindDataBeans(items);
        //分类埋点
        StatisticsAgent.reportEvent(getNewAggregateEventId());

        setupNavigation();

        reportVisibleStats();

        // Created after the scroll listener, but still inside this call, so it exists before
        // any scroll callback can run. The filter reads the items bound last, here or by the
        // category observer; positions past their end are never selectable.
        regionDecoration = new CategoryRegionAnimationDecoration(recyclerView, new CategoryRegionAnimationDecoration.PositionFilter() {
            @Override
            public boolean isSelectable(int position) {
                if (position >= getCategoryAdapterView().rows.getData().size()) {
                    return false;
                }
                Object item = getCategoryAdapterView().rows.getData().get(position);
                //只显示分类，过滤左侧标题
                if (item instanceof AllClassifyResponse.DataBean.AllClassifyBean) {
                    return ((AllClassifyResponse.DataBean.AllClassifyBean) item).isLeft();
                }
                return true;
            }
        });
        recyclerView.addItemDecoration(regionDecoration);
        setBackgroundColor(Color.WHITE);
        // Attached last, so a value the LiveData already holds is delivered only after the initial
        // bind above.
        observeViewModel();
    }

    /**
     * Uses 12 columns when the window is wider than 720 dp and 6 otherwise. Each item's width in
     * columns is read from getAdapter() at lookup time, so a replaced adapter is used too.
     */
    public final RecyclerView.LayoutManager createLayoutManager() {
        int spanCount = KMScreenUtil.isMoreThen720dp(activity) ? 2 * 6 : 6;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getAdapter().getSpanSize(position);
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void initViews(){
        // The provider keys the view model by class under parentFragment, so every CategoryAllView
        // created for that fragment shares one instance, and its tab type is the one set last.
        viewModel = new ViewModelProvider(this.parentFragment).get(CategoryAllViewModel.class);
        // Data given at construction counts as a successful load, so loadDataIfNeeded and
        // setVisibility do not request categories.
        if (dataBeans != null) {
            viewModel.setLoadSuccess(true);
        }
        viewModel.setTabType(tabType);
    }

    /**
     * Visible positions are read 50 ms after the call on the RecyclerView's thread and then
     * counted on BackgroundExecutor. The task gets the dataBeans field, so a view built without
     * data reports nothing.
     */
    public final void reportVisibleStats(){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager != null && viewModel != null){
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    BackgroundExecutor
                            .executor
                            .execute(new ExposureReportTask(dataBeans, viewModel, firstVisiblePosition, lastVisiblePosition));

                }
            }
        },50);
    }

    public final void observeViewModel(){
        viewModel.getResultLiveData().observe(parentFragment, new Observer<ClassifyResultEntity>() {
            @Override
            public void onChanged(@Nullable ClassifyResultEntity classifyResultEntity) {
                parentFragment.setRefreshing(false);
                if(classifyResultEntity != null){
                    String tips = classifyResultEntity.getTips(getContext());
                    if(TextUtil.isNotEmpty(tips)){
                        setEmptyTips(tips);
                    }
                    setLoadStatus(classifyResultEntity.getLoadStatus());
                }
            }
        });

        viewModel.getCategoryListLiveData().observe(parentFragment, new Observer<List<AllClassifyResponse.DataBean>>() {
            @Override
            public void onChanged(List<AllClassifyResponse.DataBean> dataBeans) {
                if(dataBeans != null){
                    List items = viewModel.buildItems(dataBeans, KMScreenUtil.isMoreThen720dp(activity));
                    getCategoryAdapterView().bindDataBeans(items);
                    setupNavigation();
                }
                //分类埋点
                StatisticsAgent.reportEvent(getNewAggregateEventId());
            }
        });
    }

    @Override
    public void onPageVisible() {
        loadDataIfNeeded();
    }

    @SuppressLint("CheckResult")
    public final void loadDataIfNeeded() {
        if (!viewModel.isLoadSuccess()) {
            viewModel.requestCategories();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && !viewModel.isLoadSuccess()) {
            onPageVisible();
        }
    }


    /**
     * Requests categories again for any status type.
     */
    @Override
    public void onLoadStatusChanged(int type) {
        viewModel.requestCategories();
    }

    /**
     * Pull to refresh asks for the categories again.
     */
    @Override
    public void refresh(int refreshType) {
        viewModel.requestCategories();
    }

    @Override
    public void scrollToTop() {
        if(recyclerView != null && adapter != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentPhoneWindowWidthDp = KMScreenUtil.getPhoneWindowWidthDp(activity);
        // Only a change of width in dp matters, and only while the adapter has items; otherwise
        // screenWidthDp keeps its old value and the next change is compared with that.
        if(currentPhoneWindowWidthDp != screenWidthDp){
            if(getAdapter().getItemCount() > 0){
                screenWidthDp = currentPhoneWindowWidthDp;
                /*窗口宽度变化时重新设置 Adapter **/
                adapter = new RecyclerDelegateAdapter(getContext());
                categoryAdapterView.setAdapter(getAdapter());
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(createLayoutManager());
                recyclerView.setAdapter(getAdapter());
                getAdapter().notifyDataSetChanged();
                viewModel.requestCategories();
            }
        }
    }
}
