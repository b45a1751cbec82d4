/*
 * Shows a paged list of books for one category, with filter rows, an optional annotation line and
 * an optional three-book recommendation header above the list. createSuccessView inflates the
 * views and builds the adapter, inject gets the view model and subscribes to it, and onLoadData
 * calls loadBooks(true). Results come back through LiveData observers, which rebuild the filter
 * rows and pass the books to handleBookData. Each filter row is built twice: once in the list
 * header, and once in a popup opened from a sticky bar that appears after the first list item
 * scrolls away. The two copies share their selection through maps keyed by filter key. Tapping a
 * tag updates those maps and the view model's request parameters, then reloads from page one.
 */
package com.torlebex.qmbook.classify.view;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmbook.classify.view.adapter.ClassifyBookListAdapter;
import com.torlebex.qmbook.classify.viewmodel.ClassifyAllBooksViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmres.flowlayout.layoutmanager.LeftGravitySortLayoutManager;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.annotations.NonNull;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BookNavigator;
import unnamed.ClassifyLoadMoreView;
import unnamed.ClickUtil;
import unnamed.FilterTagClickListener;
import unnamed.FilterTagHelper;
import unnamed.ItemTouchScaleHelper;
import unnamed.StatisticsAgent;

/**
 * 分类列表
 */
public class ClassifyAllBooksFragment extends BaseBookLazyLoadFragment {

    /**
     * Category ids that onLoadData compares with categoryId to pick which open event to report.
     */
    public static final String ALL_OVER_CATEGORY_ID = "505";
    public static final String ALL_FRESH_CATEGORY_ID = "506";

    public RecyclerView recyclerView;
    public ClassifyBookListAdapter adapter;
    /**
     * Filter groups from the latest response that carried filters. Each group's filter key is both
     * a request parameter name and the key in the four maps below.
     */
    public List<ClassifyBookListResponse.SecondCategorysItems> filters;

    /**
     * The sticky bar that shows the joined selected filter titles. Tapping it opens filterPopup,
     * which holds the second copy of the filter rows.
     */
    public RelativeLayout stickView;
    public TextView stickTextView;
    public LinearLayout filterPopup;
    /**
     * Loaded in initStickFilterAnimations. translate* animates the popup and alpha* animates the
     * sticky bar.
     */
    public Animation translateInAnim;
    public Animation translateOutAnim;
    public Animation alphaShowAnim;
    public Animation alphaHideAnim;

    public List<View> filterViews;
    public View pinnedView;

    /**
     * Empty view of the adapter. It receives status 1 when a filter tag is tapped and status 3
     * after data is handled.
     */
    public KMLoadStatusView loadStatusView;
    public LinearLayout headerLayout;
    public View recommendHeaderView;
    public TextView recommendTitle;
    public KMBookShadowImageView recommendCover1, recommendCover2, recommendCover3;
    public TextView recommendName1, recommendName2, recommendName3;

    /**
     * LinkedHashMap keeps insertion order. updateFilterBarVisibility relies on that order for the
     * joined title and for its first-entry fallback.
     */
    public Map<String, BaseFlowLayout> filterLayouts;//所有标题分类
    public Map<String, BaseFlowLayout> stickFilterLayouts;//悬浮标题分类
    /**
     * Filter key to the title of the selected tag.
     */
    public Map<String, String> selectedFilterTitles; // 保存筛选项的文字选择
    /**
     * Filter key to the child index of the selected tag. The index is valid in both the header
     * copy and the popup copy of the row.
     */
    public Map<String, Integer> selectedFilterPositions; // 保存筛选项的位置选择

    public ClassifyAllBooksViewModel classifyViewModel;

    public IntentBookCategory bookCategory;
    /**
     * When true, taps in the first filter group are passed to titleBarNameListener.
     */
    public boolean needChangeTitle;
    public String classifyTitle;
    public String classifyAnnotation;
    /**
     * Set only by bindCategory, and only once the view model exists.
     */
    public String categoryId;

    //注释视图，置于列表 header 中
    public View annotationView;
    //注释视图，悬浮时出现的副本
    public View popupAnnotationView;
    public TextView annotationTextView;
    public TextView popupAnnotationTextView;

    //是否已经发送过打开的统计
    public boolean hasSentOpenStat = false;
    public OnTitleBarNameListener titleBarNameListener;

    /**
     * Receives the tapped title from the first filter group, or an empty string for the "全部" tag.
     */
    public interface OnTitleBarNameListener {
        void onTitleBarName(String titleName);
    }

    /**
     * The title flag is stored on the passed entity itself and sent inside the parcelable.
     * initData reads it back through isBookChangTitle.
     */
    public static ClassifyAllBooksFragment newInstance(IntentBookCategory entity, boolean needChangTitle, String classifyType) {
        Bundle budle = new Bundle();
        ClassifyAllBooksFragment fragment = new ClassifyAllBooksFragment();
        entity.setBookChangTitle(needChangTitle);
        budle.putParcelable("INTENT_BOOK_MODULE_DATA", entity);
        budle.putString("INTENT_CLASSIFY_TYPE", classifyType);
        fragment.setArguments(budle);
        return fragment;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // Order matters here. findView sets recyclerView, initData creates the adapter, and
        // initRecyclerView and bindAdapterListeners use both.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.classify_activity_list_load_more_view, null);
        findView(inflate);
        initData();
        initRecyclerView();
        bindAdapterListeners();
        return inflate;
    }

    @Override
    public void onLoadData() {
        // Always requests data. The statistics below are sent only once, and only when a category
        // with a non-empty id is bound.
        classifyViewModel.loadBooks(true);
        if (!hasSentOpenStat && bookCategory != null && TextUtil.isNotEmpty(categoryId)) {
            hasSentOpenStat = true;
            String tab = bookCategory.getTab();
            // Example: categoryId "505" with tab "1" reports the male all-over event. A tab other
            // than "1" or "2" reports nothing.
            if (ALL_OVER_CATEGORY_ID.equals(categoryId)) {
                if ("1".equals(tab)) {
                    StatisticsAgent.reportEvent( "bs-allover-male_#_#_open");
                } else if ("2".equals(tab)) {
                    StatisticsAgent.reportEvent( "bs-allover-female_#_#_open");
                }
            } else if (ALL_FRESH_CATEGORY_ID.equals(categoryId)) {
                if ("1".equals(tab)) {
                    StatisticsAgent.reportEvent( "bs-allfresh-male_#_#_open");
                } else if ("2".equals(tab)) {
                    StatisticsAgent.reportEvent( "bs-allfresh-female_#_#_open");
                }
            }
        }
    }

    /**
     * Reads the category from the arguments only if setUserVisibleHint has not already done so.
     * classifyType stays an empty string when there is no category. The four maps are recreated on
     * each call, so any earlier selections are dropped.
     */
    public final void initData() {
        Bundle budle = getArguments();
        if (budle != null && bookCategory == null) {
            bookCategory = budle.getParcelable("INTENT_BOOK_MODULE_DATA");
        }
        String classifyType = "";
        if (bookCategory != null) {
            classifyType = bookCategory.getFrom();
            needChangeTitle = bookCategory.isBookChangTitle();
            bindCategory();
        }
        adapter = new ClassifyBookListAdapter(mActivity, classifyType);

        filterLayouts = new LinkedHashMap<>();
        stickFilterLayouts = new LinkedHashMap<>();
        selectedFilterTitles = new LinkedHashMap<>();
        selectedFilterPositions = new LinkedHashMap<>();
    }

    //初始化filter默认值，遍历整个filters,如果有checked,填充到selectedFilterTitles和classifyViewModel.getRequestParams()
    public final void initSelectedFilterDefaults() {
        // No filters, no defaults. The maps and request parameters keep whatever they already
        // held.
        if (filters==null || filters.size()<=0) {
            return;
        }
        for (int i = 0; i < filters.size(); i++) {
            // The filter key names both the map entries and the request parameter, so the
            // selection and the request stay in step.
            String filterRequestName =  filters.get(i).getFilter_key();
            List<ClassifyBookListResponse.SecondCategorysBean> filterItems = filters.get(i).getItems();
            if (filterItems==null || filterItems.size()<=0){
                continue;
            }
            // The first checked item in a group wins. The break means later checked items are
            // ignored.
            boolean find = false;
            for (int j = 0; j < filterItems.size(); j++) {
                ClassifyBookListResponse.SecondCategorysBean secondCategorysBean = filterItems.get(j);
                if (secondCategorysBean.isChecked()) {
                    selectedFilterTitles.put(filterRequestName,secondCategorysBean.title);
                    classifyViewModel.getRequestParams().put(filterRequestName,secondCategorysBean.id);
                    selectedFilterPositions.put(filterRequestName, j);
                    find = true;
                    break;
                }
            }
            //没有被选中，选filterItems.get(0)
            if (!find) {
                // Example: a group with items [A, B] and neither checked stores title A, A's id as
                // the request value, and position 0.
                selectedFilterTitles.put(filterRequestName,filterItems.get(0).title);
                classifyViewModel.getRequestParams().put(filterRequestName,filterItems.get(0).id);
                selectedFilterPositions.put(filterRequestName, 0);
            }
        }
    }

    /**
     * Marks the stored position as checked and selected in both copies of every row. It needs
     * buildFilterViews to have filled both layout maps, and otherwise returns early. Each key must
     * exist in both maps, with a position below that row's child count.
     */
    public final void restoreSelectedFilterUi() {
        if (selectedFilterPositions == null || selectedFilterPositions.size() <= 0) {
            return;
        }
        if (filterLayouts == null || filterLayouts.size() <= 0) {
            return;
        }
        if (stickFilterLayouts == null || stickFilterLayouts.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Integer> entry : selectedFilterPositions.entrySet()) {
            String key = entry.getKey();
            int position = entry.getValue();
            FilterTagHelper.setTagChecked((TextView) filterLayouts.get(key).getChildAt(position),true);
            filterLayouts.get(key).getChildAt(position).setSelected(true);
            stickFilterLayouts.get(key).getChildAt(position).setSelected(true);
            FilterTagHelper.setTagChecked((TextView) stickFilterLayouts.get(key).getChildAt(position),true);
        }
    }

    public final void findView(View view) {
        // The top divider in the shared layout is always hidden here.
        View dividerTop = view.findViewById(R.id.divider_top);
        dividerTop.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.classify_rv);

        stickView = view.findViewById(R.id.classify_filter_stick_view);
        stickTextView = view.findViewById(R.id.classify_filter_stick_tv);
        filterPopup = view.findViewById(R.id.classify_filter_popup);
    }

    public final void initRecyclerView() {
        // Keeps header views visible while the empty view is shown, so the filters stay usable
        // when a filter yields no books.
        adapter.setHeaderAndEmpty(true);
        adapter.setLoadMoreView(new ClassifyLoadMoreView());

        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);

        // A status view with no success content. It only shows loading, empty and error states
        // inside the adapter.
        loadStatusView = new KMLoadStatusView(mActivity) {
            @Override
            public View createSuccessView() {
                return null;
            }
        };

        adapter.setEmptyView(loadStatusView);
        // The header container is created here, but it is added to the adapter only by
        // showHeaderFilterViews.
        headerLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_classify_list_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A raw 30 px margin, not converted from dp.
        layoutParams.bottomMargin = 30;
        headerLayout.setLayoutParams(layoutParams);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts, an open popup slides out. Setting it GONE 300 ms later lets
                // the exit animation play before the view disappears.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) { //刚开始拖动
                    if (filterPopup.getVisibility() == View.VISIBLE) {
                        filterPopup.setAlpha(1);
                        filterPopup.startAnimation(translateOutAnim);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                filterPopup.setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                }

                // Visible items are reported only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.reportVisibleExposure(ClassifyAllBooksFragment.this.recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) ClassifyAllBooksFragment.this.recyclerView.getLayoutManager());
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The filter bar is needed once position 0 leaves the first visible slot. For
                // example, first visible 0 hides the bar and first visible 3 shows it. The cast
                // requires a LinearLayoutManager.
                boolean needDisplayFilter = (firstVisibleItemPosition != 0);
                updateFilterBarVisibility(needDisplayFilter);
            }
        });
        // Runs after the scroll listener is added. The listener only fires on later scrolls, by
        // which time the animations are loaded.
        initStickFilterAnimations();
    }

    public final void initStickFilterAnimations() {
        alphaShowAnim = AnimationUtils.loadAnimation(mActivity,R.anim.alpha_show_zero_one);
        alphaHideAnim = AnimationUtils.loadAnimation(mActivity,R.anim.alpha_hide_one_zero);
        translateInAnim = AnimationUtils.loadAnimation(mActivity,R.anim.translate_alpha_in);
        translateOutAnim = AnimationUtils.loadAnimation(mActivity,R.anim.translate_alpha_out);

        stickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the popup only from GONE. A tap while it is VISIBLE, or in any other
                // state, does nothing.
                if (filterPopup.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (filterPopup.getVisibility() == View.GONE) {
                    filterPopup.setVisibility(View.VISIBLE);
                    filterPopup.startAnimation(translateInAnim);
                }
            }
        });
    }

    public void bindAdapterListeners() {
        adapter.setOnItemClickListener(new ClassifyBookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(String bookId, String statCode, String statParams, String metaStatCode, String metaStatParams) {
                // The book opens before any reporting. A failing statistics call is swallowed and
                // cannot stop navigation.
                BookNavigator.openBook(mActivity, bookId);
                try {
                    if (TextUtil.isNotEmpty(statCode)) {
                        // "[action]" in the statistics code is a placeholder, replaced with
                        // "_click".
                        StatisticsAgent.reportAction(statCode.replace("[action]", "_click"), statParams);
                    }
                    if (TextUtil.isNotEmpty(metaStatCode)) {
                        StatisticsAgent.reportEvent(metaStatCode.replace("[action]", "_click"));
                    }
                } catch (Exception ignored) {
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Once the view model reports that every page is loaded, load more is closed
                // instead of requested.
                if (classifyViewModel.isAllLoaded()) {
                    adapter.loadMoreEnd();
                } else {
                    requestMoreData();
                }
            }
        }, recyclerView);
    }

    public void requestMoreData() {
        // The page to load comes from the view model. handleBookData advances it and a filter tap
        // resets it to 1.
        classifyViewModel.loadBooks(false);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {
        // The view model is scoped to this fragment. bindCategory does nothing until this runs.
        classifyViewModel = new ViewModelProvider(this).get(ClassifyAllBooksViewModel.class);
        observeViewModel();
    }

    public final void observeViewModel() {
        classifyViewModel.getBookListLiveData().observe(this, new Observer<ClassifyBookListResponse.DataBean>() {
            @Override
            public void onChanged(@Nullable ClassifyBookListResponse.DataBean bookListBean) {
                // Null values are ignored, so nothing in the view changes.
                if (bookListBean == null) {
                    return;
                }
                // Each response with filters runs these steps in order. applyHeaderData empties
                // both containers, the defaults fill the selection maps, the two builds refill the
                // layout maps, and only then can the restore step find the tags to mark.
                if (bookListBean.getFilters() != null && bookListBean.getFilters().size() > 0) {
                    applyHeaderData(bookListBean);
                    filters = bookListBean.getFilters();
                    initSelectedFilterDefaults();
                    showHeaderFilterViews();
                    showStickFilterViews();
                    restoreSelectedFilterUi();
                } else if (isFirstLoadPending()) { //进入页面第一次加载数据时
                    //设置分类 title、annotation
                    applyHeaderData(bookListBean);
                    // The header layout has children only if applyHeaderData added an annotation.
                    // This call then attaches the header to the adapter, and the row build itself
                    // returns at once when filters is still null.
                    if (headerLayout.getChildCount() > 0) {
                        showHeaderFilterViews();
                    }
                }

                handleBookData(bookListBean);
            }
        });

        classifyViewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    notifyLoadStatus(integer);
                    // Status 5 also sets an error message and a retry button on the base class's
                    // empty view.
                    if (integer == 5) {
                        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.error_message));
                        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.retry));
                    }
                }
            }
        });

        classifyViewModel.getLoadMoreStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    // Only 1 is handled, as a failed page. Other values are ignored.
                    if (integer == 1) {
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    //筛选栏选中后变色
    public final void selectFilterChildView(ViewGroup baseFlowLayout, int selectedpos) {
        // Every child must be a TextView. Only the child at selectedpos is checked. Unlike
        // restoreSelectedFilterUi, this does not call setSelected.
        int count = baseFlowLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            TextView childAt = (TextView) baseFlowLayout.getChildAt(j);
            FilterTagHelper.setTagChecked(childAt,selectedpos == j);
        }
    }

    public void updateAnnotation(String title, String annotation) {
        // The annotation views exist only after applyHeaderData has seen both a title and an
        // annotation. Until then this does nothing.
        if (annotationTextView == null || popupAnnotationTextView == null || annotationView == null || popupAnnotationView == null) {
            return;
        }

        if (TextUtil.isNotEmpty(title) && TextUtil.isNotEmpty(annotation)) {
            // The bold span is set before the annotation is appended, and its end is exclusive.
            // Example: "A" and "B" give "A：B" with only "A：" bold.
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            builder.append("：");
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(annotation);
            annotationTextView.setText(builder);
            // The same text goes to the header copy and the popup copy.
            popupAnnotationTextView.setText(builder);

            annotationView.setVisibility(View.VISIBLE);
            popupAnnotationView.setVisibility(View.VISIBLE);
        } else {
            // An empty title or annotation hides both copies rather than showing half of the text.
            annotationView.setVisibility(View.GONE);
            popupAnnotationView.setVisibility(View.GONE);
        }

    }

    /**
     * Cleared by applyHeaderData. It lets a filter-less response set the header only on the first
     * load.
     */
    public boolean isFirstLoad = true;

    public final boolean isFirstLoadPending() {
        return isFirstLoad;
    }

    public final void applyHeaderData(ClassifyBookListResponse.DataBean responseBean) {
        classifyTitle = responseBean.getTitle();
        classifyAnnotation = responseBean.getAnnotation();

        // Emptying both containers removes the old filter rows too, so the caller must rebuild
        // them afterwards.
        headerLayout.removeAllViews();
        filterPopup.removeAllViews();

        if (TextUtil.isNotEmpty(classifyTitle) && TextUtil.isNotEmpty(classifyAnnotation)) {
            annotationView = View.inflate(mActivity,R.layout.activity_classify_annotation_layout,null);
            popupAnnotationView = View.inflate(mActivity,R.layout.activity_classify_annotation_layout,null);

            annotationTextView = annotationView.findViewById(R.id.tv_annotation_tips);
            popupAnnotationTextView = popupAnnotationView.findViewById(R.id.tv_annotation_tips);

            headerLayout.addView(annotationView);
            filterPopup.addView(popupAnnotationView);
            updateAnnotation(classifyTitle, classifyAnnotation);
        }

        markFirstLoadDone();
    }

    public final void markFirstLoadDone() {
        isFirstLoad = false;
    }

    /**
     * Builds one flow row per filter group with items. type 0 targets the header and fills
     * filterLayouts, type 1 targets the popup and fills stickFilterLayouts.
     */
    public void buildFilterViews(final ViewGroup view, final int type) {
        if (filters == null || filters.size() == 0) {
            return;
        }
        int interval = KMScreenUtil.getDimensPx(mActivity,R.dimen.dp_9);
        int intervalX2 = KMScreenUtil.getDimensPx(mActivity,R.dimen.dp_20);
        int paddingLeftRight = KMScreenUtil.getDimensPx(mActivity,R.dimen.book_case_padding);
        int flowInterval = KMScreenUtil.getDimensPx(mActivity,R.dimen.dp_6);
        int visibleCount = 0;
        // The first pass finds the last group that has items and is not hidden. The divider goes
        // after that group.
        int lastVisibleIndex = -1;
        for (int k = 0; k < filters.size(); k++) {
            ClassifyBookListResponse.SecondCategorysItems candidate = filters.get(k);
            if (candidate != null && TextUtil.isNotEmpty(candidate.getItems()) && !candidate.isHidden()) {
                lastVisibleIndex = k;
            }
        }
        for (int i = 0; i < filters.size(); i++) {
            final ClassifyBookListResponse.SecondCategorysItems filterItems = filters.get(i);
            if (filterItems == null || !TextUtil.isNotEmpty(filterItems.getItems())) {
                continue;
            }

            int top, bottom;
            // Padding uses the list index. With three groups, index 0 gets dp_20 on top, index 2
            // gets dp_20 at the bottom, and index 1 gets dp_9 on both sides.
            top = (i == 0) ? intervalX2 : interval;
            bottom = (i == (filters.size() - 1) ? intervalX2 : interval);
            BaseFlowLayout baseFlowLayout = new BaseFlowLayout(mActivity);
            baseFlowLayout.setLineSpacing(flowInterval);
            baseFlowLayout.setPadding(paddingLeftRight, top, paddingLeftRight, bottom);
            baseFlowLayout.setLayoutManager(new LeftGravitySortLayoutManager());

            FilterTagHelper helper = new FilterTagHelper();
            helper.bindFilterTags(baseFlowLayout, filterItems, new FilterTagClickListener() {
                @Override
                public void onFilterTagClick(TextView tvTag, int position, ClassifyBookListResponse.SecondCategorysBean item) {
                    // Repeated fast taps are dropped before any state changes.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Only the category_id group changes the annotation. Its "全部" tag restores the
                    // category's own title and annotation.
                    if ("category_id".equals(filterItems.getFilter_key())) {
                        if ("全部".equals(item.title)) {
                            updateAnnotation(classifyTitle, classifyAnnotation);
                        } else {
                            updateAnnotation(item.title, item.annotation);
                        }
                    }
                    adapter.clearData();
                    loadStatusView.notifyLoadStatus(1);
                    // Only the first group's filter key changes the title bar.
                    if (needChangeTitle && titleBarNameListener != null && filterItems.getFilter_key().equals(filters.get(0).getFilter_key())) {
                        if ("全部".equals(item.title)) {
                            titleBarNameListener.onTitleBarName("");
                        } else {
                            titleBarNameListener.onTitleBarName(item.title);
                        }
                    }
                    // Both copies are restyled, so the header and the popup show the same choice.
                    selectFilterChildView(stickFilterLayouts.get(filterItems.getFilter_key()), position);
                    selectFilterChildView(filterLayouts.get(filterItems.getFilter_key()), position);
                    selectedFilterTitles.put(filterItems.getFilter_key(), item.title);
                    classifyViewModel.getRequestParams().put(filterItems.getFilter_key(), item.id);
                    selectedFilterPositions.put(filterItems.getFilter_key(), position);

                    // The page is reset to 1 before the request, so the new filter loads from the
                    // start. The total is also set to 1 until the response arrives.
                    classifyViewModel.setPage(1);
                    classifyViewModel.setTotalPages(1);
                    requestMoreData();
                    // Hides the popup and the bar. The next time the bar is shown,
                    // updateFilterBarVisibility sets its text again.
                    filterPopup.setVisibility(View.GONE);
                    stickView.setVisibility(View.GONE);
                    StatisticsAgent.reportAction(item.getStat_code().replace("[action]", "_click"), item.getStat_params());
                }
            });

            // Hidden groups are still built and stored in the maps, only set to GONE, so selection
            // restore and styling still find them.
            if (filterItems.isHidden()) {
                baseFlowLayout.setVisibility(View.GONE);
            } else {
                visibleCount++;
            }

            if (type == 0) {
                filterLayouts.put(filterItems.getFilter_key(), baseFlowLayout);
            } else if (type == 1) {
                stickFilterLayouts.put(filterItems.getFilter_key(), baseFlowLayout);
            }
            view.addView(baseFlowLayout);

            // 在最后一个可见的筛选项后添加分隔线
            if ((type == 0 || type == 1) && i == lastVisibleIndex) {
                View diverLine = new View(mActivity);
                diverLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KMScreenUtil.dpToPx(mActivity,0.5f)));
                diverLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ebebeb));
                view.addView(diverLine);
            }
        }
    }

    public final void showHeaderFilterViews() {
        buildFilterViews(headerLayout, 0);
        // The header is attached only once, at index 0. Later builds add rows to the same
        // container, which is already attached.
        if (adapter.getHeaderLayoutCount() <= 0) {
            adapter.addHeaderView(headerLayout, 0);
        }
    }

    public final void showStickFilterViews() {
        buildFilterViews(filterPopup, 1);
    }

    public final void showRecommendHeader(ClassifyBookListResponse.DataBean.RecommendBook recommend, ClassifyBookListResponse.DataBean.MetaBean meta) {
        List<BookStoreBookEntity> bookList = recommend.getList();
        ClassifyBookListResponse.DataBean.RecommendHeader header = recommend.getSection_header();
        // A recommendation is shown only with a header and at least three books. Otherwise any
        // earlier one is removed.
        if (header == null || bookList == null || bookList.size() <= 2) {

            removeRecommendHeader();
            return;
        }
        inflateRecommendHeader();

        String title = header.getSection_title();
        String subTitle = header.getSection_sub_title();
        // Title and subtitle are joined with no separator.
        recommendTitle.setText(String.format("%s%s", title, subTitle));
        String metaState = "";
        String metaParams = "";
        if (meta != null) {
            metaState = meta.stat_code;
            metaParams = meta.stat_params;
        }

        // Only the first three books are shown. Any extra books are ignored.
        bindRecommendBook(bookList.get(0), recommendCover1, recommendName1, metaState, metaParams);
        bindRecommendBook(bookList.get(1), recommendCover2, recommendName2, metaState, metaParams);
        bindRecommendBook(bookList.get(2), recommendCover3, recommendName3, metaState, metaParams);

        // Detaching the view first lets the same reused view be added again, at header index 1, on
        // each response.
        if (recommendHeaderView.getParent() != null && recommendHeaderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recommendHeaderView.getParent()).removeView(recommendHeaderView);
        }
        adapter.addHeaderView(recommendHeaderView,1);
    }

    public final void inflateRecommendHeader() {
        // Inflated once and reused, so the field references stay the same across responses.
        if (recommendHeaderView == null) {
            recommendHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.activity_classify_list_header_books, null);
            recommendHeaderView.findViewById(R.id.classify_filter_head_icon1).setVisibility(View.VISIBLE);
            recommendHeaderView.findViewById(R.id.classify_filter_head_icon2).setVisibility(View.VISIBLE);
            recommendHeaderView.findViewById(R.id.classify_filter_head_icon3).setVisibility(View.VISIBLE);
            recommendTitle = recommendHeaderView.findViewById(R.id.classify_filter_head_title);
            recommendCover1 = recommendHeaderView.findViewById(R.id.img_book_1);
            recommendName1 = recommendHeaderView.findViewById(R.id.tv_book_1);
            recommendCover2 = recommendHeaderView.findViewById(R.id.img_book_2);
            recommendName2 = recommendHeaderView.findViewById(R.id.tv_book_2);
            recommendCover3 = recommendHeaderView.findViewById(R.id.img_book_3);
            recommendName3 = recommendHeaderView.findViewById(R.id.tv_book_3);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindRecommendBook(final BookStoreBookEntity bookEntity, final KMBookShadowImageView bookCover, TextView bookName, String metaState, String metaParams) {
        // Covers load at the bookcase cover size.
        int bookCoverWidth = getResources().getDimensionPixelSize(R.dimen.book_case_cover_width);
        int bookCoverHeight = getResources().getDimensionPixelSize(R.dimen.book_case_cover_height);

        bookCover.setImageURI(bookEntity.getImage_link(), bookCoverWidth, bookCoverHeight);
        bookName.setText(bookEntity.getTitle());


        bookCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()) {
                    BookNavigator.openBook(mActivity, bookEntity.getId());
                    try {
                        // A failing statistics call is swallowed after the book has already
                        // opened.
                        StatisticsAgent.reportAction(bookEntity.getStat_code().replace("[action]", "_click"), bookEntity.getStat_params());
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        bookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the name goes through the cover's listener, so both share the
                // fast-click check and the statistics.
                bookCover.performClick();
            }
        });

        // Touching the name passes the cover to ItemTouchScaleHelper's touch listener.
        bookName.setOnTouchListener(new ItemTouchScaleHelper().createTouchListener(bookCover));

    }

    public final void removeRecommendHeader() {
        if (recommendHeaderView != null && adapter != null) {
            adapter.removeHeaderView(recommendHeaderView);
        }
    }

    public final void handleBookData(ClassifyBookListResponse.DataBean responseBean) {
        // A recommendation is shown whenever one arrives. One is removed only on the first page,
        // so later pages without one keep it.
        if (responseBean.getRecommend() != null) {
            showRecommendHeader(responseBean.getRecommend(), responseBean.getMeta());
        } else if (classifyViewModel.isFirstPage()) {
            removeRecommendHeader();
        }

        // More than one loaded page means this response appends. Example: loaded pages 2 appends,
        // and the next page is set to 3.
        boolean mIsLoadAgain = classifyViewModel.getLoadedPages() > 1;
        if (mIsLoadAgain) {
            adapter.addData(responseBean.getBooks());
        } else {
            adapter.setNewData(responseBean.getBooks());
        }
        ClassifyBookListResponse.DataBean.MetaBean meta = responseBean.getMeta();
        if (meta != null) {
            adapter.setMetaStat(meta.stat_code, meta.stat_params);
        }
        // A total below 2 ends load more right away.
        if (classifyViewModel.getTotalPages() < 2) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Status 3 is sent after every handled response.
        loadStatusView.notifyLoadStatus(3);

        int mNextPage = classifyViewModel.getLoadedPages() + 1;
        classifyViewModel.setPage(mNextPage);
    }

    public void setOnTitleBarNameListener(OnTitleBarNameListener onTitleBarNameListener) {
        this.titleBarNameListener = onTitleBarNameListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike onLoadData, these open events are reported every time the fragment becomes
        // visible.
        if (isVisibleToUser) {
            // Reads the category here if initData has not run yet.
            if (getArguments() != null && bookCategory == null) {
                bookCategory = getArguments().getParcelable("INTENT_BOOK_MODULE_DATA");
                if (bookCategory != null) {
                    bindCategory();
                }
            }
            if (bookCategory != null) {
                StatisticsAgent.reportEvent("bs-section_#_#_open");
                StatisticsAgent.reportAction(bookCategory.getStat_code().replace("[action]", "_open"), bookCategory.getStat_params());
            }
        }
    }

    /**
     * Callers check bookCategory first. Without a view model, categoryId stays null and the
     * category is not passed on.
     */
    public void bindCategory() {
        if (classifyViewModel != null) {
            categoryId = bookCategory.getId();
            classifyViewModel.setBookCategory(bookCategory);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each collection is emptied and then set to null.
        if (filterLayouts != null) {
            filterLayouts.clear();
            filterLayouts=null;
        }
        if (stickFilterLayouts!=null) {
            stickFilterLayouts.clear();
            stickFilterLayouts=null;
        }
        if (selectedFilterTitles!=null) {
            selectedFilterTitles.clear();
            selectedFilterTitles=null;
        }
        if(selectedFilterPositions!=null){
            selectedFilterPositions.clear();
            selectedFilterPositions = null;
        }
        if(filters!=null){
            filters.clear();
            filters = null;
        }
    }

    /**
     * Builds the bar text from the selected titles in insertion order, skipping the "all" string.
     * Example: all, X, Y gives "X - Y". When every title is "all", the first one is shown. An
     * empty map hides the bar.
     */
    public final void updateFilterBarVisibility(boolean needDisplayFilter) {
        if (needDisplayFilter) {
            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = selectedFilterTitles.entrySet().iterator();
            boolean isAllChecked = false;
            while (it.hasNext()) {
                isAllChecked = true;
                String title = it.next().getValue();
                if (!getString(R.string.classify_all).equals(title)) {
                    if (builder.length() > 0) {
                        builder.append(" - ");
                    }
                    builder.append(title);
                }
            }
            //都是全部，只展示第一个
            if (isAllChecked && builder.length() == 0) {
                builder.append(selectedFilterTitles.entrySet().iterator().next().getValue());
            }
            if (!TextUtil.isEmpty(builder.toString())) {
                // The text is set only when the bar appears. A filter tap hides the bar, so it
                // shows fresh text the next time it appears.
                if (stickView.getVisibility() == View.GONE) {
                    stickTextView.setText(builder.toString());
                    stickView.startAnimation(alphaShowAnim);
                    stickView.setVisibility(View.VISIBLE);
                }
            } else {
                if (stickView.getVisibility() == View.VISIBLE) {
                    stickView.startAnimation(alphaHideAnim);
                    stickView.setVisibility(View.GONE);
                }
            }

        } else {
            if (stickView.getVisibility() == View.VISIBLE) {
                stickView.startAnimation(alphaHideAnim);
                stickView.setVisibility(View.GONE);
            }

        }
    }
}
