/*
 * Shows a paged list of books for one category or tag, topped by filter rows built from the
 * server's filter groups, with a second copy of those rows in a popup that a sticky bar opens.
 * Responses arrive through CategoryListViewModel LiveData in observeViewModel, which rebuilds the
 * annotation, the selection state and both sets of rows whenever a response carries filters, then
 * hands the books to the adapter. A chip click updates the shared selection fields and the view
 * model's query, restyles the matching chips in both copies, resets paging to page one and
 * requests again. Scrolling toggles the sticky bar, hides the popup and reports book exposures on
 * a background executor. The adapter and the selection collections are created by initData from
 * createSuccessView, so that must run before any response or click reaches the observers.
 */
package com.torlebex.qmbook.classify.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmbook.classify.view.adapter.ClassifyBookListAdapter;
import com.torlebex.qmbook.classify.view.widget.CategoryAllFilterLayoutManager;
import com.torlebex.qmbook.classify.viewmodel.CategoryListViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClassifyLoadMoreView;
import unnamed.ClickUtil;
import unnamed.OnCategoryClickListener;
import unnamed.CategoryFilterTagBuilder;
import unnamed.GsonHolder2;
import unnamed.StatisticsAgent;
import unnamed.TipPopupWindow;

public class CategoryChanelAllFragment extends BaseBookLazyLoadFragment {
    /**
     * Filter key of the one group that allows several picks (up to three); its picks go to the
     * view model as tag ids, not as request params.
     */
    public static final String CATEGORY_ID_KEY  = "category_id";
    /**
     * Copied from bookCategory in initData; when true, picks in the first filter group rename the
     * title bar through titleBarNameListener.
     */
    public boolean             bookChangeTitle;
    /**
     * Read from the arguments by whichever of setUserVisibleHint or initData runs first; its id is
     * sent as "tagid" with the open and book-click stats.
     */
    public IntentBookCategory  bookCategory;
    // 首次加载标识
    public boolean             needFirstLoad = true;
    /**
     * Built on first use in showTipPopup and then reused; dismissed when the user starts dragging
     * the list.
     */
    public TipPopupWindow      tipPopup;
    /**
     * One annotation copy sits in the list header and one in the popup; bindAnnotationText fills
     * both together and does nothing unless all four of these views are set.
     */
    public View                headerAnnotationView;
    public View                popupAnnotationView;
    public TextView            headerAnnotationText;
    public TextView            popupAnnotationText;
    /**
     * Taken from bookCategory; passed to the adapter and sent as "textsection" with the open and
     * book-click stats.
     */
    public String              from;
    /**
     * When it equals "TagBookList", reportBookClick adds the category id as "tagid".
     */
    public String              classifyType;
    /**
     * Loaded once in initAnimationsAndClick; the fade pair animates the sticky bar and the slide
     * pair the popup.
     */
    public Animation           fadeInAnimation;
    public Animation           fadeOutAnimation;
    public Animation           slideInAnimation;
    public Animation           slideOutAnimation;
    /**
     * 标签id下的所有筛选器列表
     */
    public List<ClassifyBookListResponse.SecondCategorysItems> filters;
    /**
     * 记录头部筛选布局下选择控件
     */
    public Map<String, BaseFlowLayout>                         headerFlowLayouts;
    /**
     * 记录弹窗筛选布局下选择控件
     */
    public Map<String, BaseFlowLayout>                         popupFlowLayouts;
    /**
     * 记录筛选条件对应的已选title
     */
    public Map<String, String>                                 selectedTitles;
    /**
     * 记录筛选条件对应的已选item的index
     */
    public Map<String, Integer>                                selectedIndexes;
    /**
     * 分类id对应的标签列表
     */
    public List<Integer>                                       selectedTagIds;
    /**
     * 分类筛选已选标签的位置
     */
    public List<Integer>                                       selectedPositions;
    /**
     * Views that FilterMaskClickListener makes visible again when the mask is tapped.
     */
    public List<View>                                          popupChildViews;
    /**
     * 书籍分类列表适配器
     */
    public ClassifyBookListAdapter                             adapter;
    /**
     * Stat params of the latest response that carried filters; each CategoryFilterTagBuilder is
     * given this value when constructed.
     */
    public String                                              statParams;
    public RecyclerView                                        recyclerView;
    public LinearLayout                                        headerFilterView;
    /**
     * Sticky bar shown while the header has scrolled away; tapping it opens filterPopupView.
     */
    public RelativeLayout                                      filterStickView;
    public TextView                                            filterStickText;
    public LinearLayout                                        filterPopupView;
    public View                                                filterMaskView;
    /**
     * Empty view of the adapter; click handlers, observers and showBookList push status codes into
     * it.
     */
    public KMLoadStatusView                                    loadStatusView;
    public LinearLayoutManager                                 layoutManager;
    public OnTitleBarNameListener                              titleBarNameListener;
    /**
     * Created in inject with this fragment as owner, so it lives as long as the fragment does.
     */
    public CategoryListViewModel                               viewModel;

    /**
     * The change-title flag is written into the category itself before it is parcelled, because
     * initData reads it back from bookCategory rather than from a separate argument.
     */
    public static CategoryChanelAllFragment newInstance(IntentBookCategory bookCategory, boolean bookChangeTitle, String classifyType) {
        Bundle                     bundle   = new Bundle();
        CategoryChanelAllFragment fragment = new CategoryChanelAllFragment();
        bookCategory.setBookChangTitle(bookChangeTitle);
        bundle.putParcelable("INTENT_BOOK_MODULE_DATA", bookCategory);
        bundle.putString("INTENT_CLASSIFY_TYPE", classifyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnTitleBarNameListener(OnTitleBarNameListener listener) {
        this.titleBarNameListener = listener;
    }

    @Override
    public void inject() {
        // Scoping to this fragment gives each fragment instance its own view model; the mode comes
        // from isTagMode, which subclasses can override.
        viewModel = new ViewModelProvider(this).get(CategoryListViewModel.class);
        viewModel.setClassifyMode(isTagMode());
        observeViewModel();
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the category only once, on the first visible call, and only if initData has not
        // already read it; the view model receives it when it already exists.
        if (isVisibleToUser && getArguments() != null && bookCategory == null) {
            bookCategory = getArguments().getParcelable("INTENT_BOOK_MODULE_DATA");
            if (bookCategory != null) {
                if (viewModel != null) {
                    viewModel.setBookCategory(bookCategory);
                }
            }
        }
    }

    @Override
    public void onLoadData() {
        //第一次加载数据
        viewModel.loadBooks(true);
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // Inflated without a parent. The order matters: findView sets the views that the later
        // steps touch, and initData creates the adapter that initRecyclerView and setListeners
        // attach to.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.classify_activity_list_load_more_view, null);
        findView(rootView);
        initData();
        initRecyclerView();
        setListeners();
        return rootView;
    }

    /**
     * 添加筛选布局
     */
    public void addFilterFlowLayouts(final ViewGroup parentView, final int type) {
        // 标签下所有筛选列表
        if (filters == null || filters.size() == 0) {
            return;
        }
        // Builds one BaseFlowLayout per non-null group that has items, and registers it under its
        // filter key in headerFlowLayouts (type 0) or popupFlowLayouts (type 1).
        // buildAllFilterViews calls this once for each container, so every chip exists twice and
        // the click handler uses the key to find the twin row.
        int lineVerticalSpacing = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_3);
        int paddingVertical     = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_11);
        int paddingHorizontal   = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_17);
        int showCount           = 0;

        for (int i = 0; i < filters.size(); i++) {
            ClassifyBookListResponse.SecondCategorysItems categorysItems = filters.get(i);
            if (categorysItems == null) {
                continue;
            }
            if (categorysItems.getItems() != null && categorysItems.getItems().size() > 0) {
                // 第一个筛选布局顶部间距11dp
                int top = lineVerticalSpacing;
                // Edge spacing is tested against the index i in filters, not the count of rows
                // built; with one group, that row gets dp_11 on both top and bottom.
                if (i == 0) {
                    top = paddingVertical;
                }
                // 最后一个筛选布局底部间距11dp
                int bottom = lineVerticalSpacing;
                if (i == filters.size() - 1) {
                    bottom = paddingVertical;
                }
                BaseFlowLayout flowLayout = new BaseFlowLayout(mActivity);
                // 行间距
                flowLayout.setLineSpacing(0);
                flowLayout.setPadding(paddingHorizontal, top, paddingHorizontal, bottom);

                CategoryFilterTagBuilder filterTagHelper = new CategoryFilterTagBuilder(statParams);
                CategoryAllFilterLayoutManager layoutManager = new CategoryAllFilterLayoutManager();
                //筛选条件为分类时最多展示2行后折叠，其余条件最多展示10行
                boolean isCategoryFilter = isCategoryFilter(categorysItems.getFilter_key());
                // The multi-select category row collapses after 2 lines and every other row after
                // 10.
                if (isCategoryFilter) {
                    layoutManager.setCollapsingMaxLineCount(2);
                } else {
                    layoutManager.setCollapsingMaxLineCount(10);
                }
                flowLayout.setLayoutManager(layoutManager);
                filterTagHelper.addCategoryItems(flowLayout, layoutManager, categorysItems, new OnCategoryClickListener() {
                    // Flow of a click: early exits first; then, for the category group, update
                    // selectedTagIds and selectedPositions (at most three picks) and report stats;
                    // for other groups, only report stats. After that, for both kinds: clear the
                    // list, restyle both copies of the row, store the row's title, write the query
                    // value, reset paging to 1 and request again.
                    @Override
                    public void onCategoryClick(TextView view, int childPosition, ClassifyBookListResponse.SecondCategorysBean bean) {
                        //防止快速重复点击
                        if (ClickUtil.isFastClick(flowLayout, 200L)) {
                            return;
                        }
                        if (!isCategoryFilter && view.isSelected()) {
                            //单选筛选条件下，点击不允许再次选择当前选中
                            return;
                        }
                        // In the category group a tap on an already selected "全部" (position 0)
                        // changes nothing and does not reload.
                        if (isCategoryFilter && childPosition == 0 && view.isSelected()) {
                            //可多选的筛选条件为"全部"选中时点击不做任何处理
                            return;
                        }
                        if (isCategoryFilter) {
                            // Deselecting inside the category group sends no click stat; only the
                            // select path below reports one.
                            if (view.isSelected()) {
                                //点击已选的标签
                                if (TextUtil.isNotEmpty(bean.getId())) {
                                    // Both removals use Integer.valueOf so List.remove(Object)
                                    // drops the value rather than the element at that index.
                                    // Example: positions [3, 5], tapping chip 5 leaves [3], while
                                    // remove(5) would index past the end.
                                    selectedTagIds.remove(Integer.valueOf(bean.getId()));
                                    //清除列表中当前点击的选项
                                    selectedPositions.remove(Integer.valueOf(childPosition));
                                }
                                // When the last tag is removed the row falls back to "全部":
                                // position 0 is re-added, provided the first item has an id.
                                if (selectedTagIds.size() == 0) {
                                    //已选标签全部取消时强制选中全部
                                    childPosition = 0;
                                    String id = categorysItems.getItems().get(0).getId();
                                    if (TextUtil.isNotEmpty(id)) {
                                        selectedPositions.add(0);
                                    }
                                }
                            } else {
                                // Picking "全部" empties the tag ids and leaves positions as [0], so
                                // the next request is sent with an empty tag list.
                                if (childPosition == 0) {
                                    //点击全部时清空数据添加全部
                                    selectedTagIds.clear();
                                    selectedPositions.clear();
                                    selectedPositions.add(0);
                                } else {
                                    //点击非全部时将全部清除
                                    selectedPositions.remove(Integer.valueOf(0));
                                    // Position 0 is removed first, so "全部" never counts toward the
                                    // limit. One remaining pick means this tap is the second pick,
                                    // which is when the re-tap hint is offered.
                                    if (selectedPositions.size() == 1) {
                                        showTipPopup(view);
                                    }
                                    // 最多可选3个分类
                                    if (selectedPositions.size() == 0 || selectedPositions.size() == 1 || selectedPositions.size() == 2) {
                                        // Sizes 0 to 2 accept the pick; at size 3 a toast is shown
                                        // and the handler returns before anything reloads.
                                        // Example: [2, 4, 7] plus a tap on 9 gives the toast, and
                                        // the list stays the same. A chip with an empty id is not
                                        // recorded, but the list still reloads.
                                        String id = bean.getId();
                                        if (TextUtil.isNotEmpty(id)) {
                                            selectedTagIds.add(Integer.valueOf(id));
                                            //将点击的选项添加进选项列表
                                            selectedPositions.add(childPosition);
                                        }
                                    } else if (selectedPositions.size() == 3) {
                                        SetToast.setNewToastIntShort(mActivity, "最多可选3个分类", Gravity.CENTER);
                                        return;
                                    }
                                }
                                HashMap<String, String> hashMap;
                                try {
                                    // The chip's own stat params become the event map; unparsable
                                    // JSON gives an empty map.
                                    hashMap = GsonHolder2.getInstance().getGson().fromJson(bean.getStat_params(), HashMap.class);
                                } catch (Exception e) {
                                    hashMap = new HashMap<>(2);
                                }
                                // In tag mode "tagid" is the joined id list, for example "12,40";
                                // otherwise it is the view model's filter params combined with
                                // that list, or the filter params alone when no tag is picked.
                                if (isTagMode()) {
                                    if (selectedTagIds.size() > 0) {
                                        hashMap.put("tagid", joinTagIds(selectedTagIds));
                                    }
                                } else {
                                    if (selectedTagIds.size() > 0) {
                                        hashMap.put("tagid", TextUtil.appendStrings(viewModel.getFilterParams(), ",", joinTagIds(selectedTagIds)));
                                    } else {
                                        hashMap.put("tagid", viewModel.getFilterParams());
                                    }
                                }
                                // The "[action]" token in the chip's stat code is replaced by
                                // "_click" to form the event name.
                                StatisticsAgent.onEvent(bean.getStat_code().replace("[action]", "_click"), hashMap);
                            }
                        } else {
                            StatisticsAgent.onEventJson(bean.getStat_code().replace("[action]", "_click"), bean.getStat_params());
                        }
                        //清除当前数据重新展示
                        adapter.clearData();
                        loadStatusView.notifyLoadStatus(1);
                        if (bookChangeTitle) {
                            //更新titlebar文字
                            if (titleBarNameListener != null) {
                                // Only taps in the first filter group rename the title bar; "全部"
                                // is passed as "" per the listener's contract.
                                if (categorysItems.getFilter_key().equals(filters.get(0).getFilter_key())) {
                                    if ("全部".equals(bean.title)) {
                                        titleBarNameListener.onTitleBarNameChanged("");
                                    } else {
                                        titleBarNameListener.onTitleBarNameChanged(bean.title);
                                    }
                                }
                            }
                        }
                        if (isCategoryFilter) {
                            //分类筛选为多选，同步头部和弹窗筛选Item选中状态。
                            highlightSelectedFilterChildren(popupFlowLayouts.get(categorysItems.getFilter_key()));
                            highlightSelectedFilterChildren(headerFlowLayouts.get(categorysItems.getFilter_key()));
                            selectedTitles.put(categorysItems.getFilter_key(), buildFilterTitle(categorysItems));
                        } else {
                            // 其他筛选条件为单选，同步头部和弹窗筛选Item选中状态。
                            updateFilterChildSelection(popupFlowLayouts.get(categorysItems.getFilter_key()), childPosition);
                            updateFilterChildSelection(headerFlowLayouts.get(categorysItems.getFilter_key()), childPosition);
                            selectedTitles.put(categorysItems.getFilter_key(), bean.title);
                        }
                        // Category picks reach the query as a comma-joined id list; any other
                        // group writes its chip id into the request params under its filter key.
                        if (isCategoryFilter) {
                            viewModel.setTagIds(joinTagIds(selectedTagIds));
                        } else {
                            viewModel.getRequestParams().put(categorysItems.getFilter_key(), bean.id);
                        }
                        //开始重新请求数据
                        viewModel.setPage(1);
                        viewModel.setTotalPages(1);
                        requestBooks();
                        //隐藏筛选框
                        filterPopupView.setVisibility(View.GONE);
                        //隐藏顶部悬浮选栏
                        filterStickView.setVisibility(View.GONE);
                    }
                });
                // Hidden groups are still built and registered in the maps, so selection sync and
                // restore can find them; they are only set to GONE.
                if (categorysItems.isHidden()) {
                    flowLayout.setVisibility(View.GONE);
                } else {
                    showCount++;
                }
                switch (type) {
                    case 0:
                        headerFlowLayouts.put(categorysItems.getFilter_key(), flowLayout);
                        break;
                    case 1:
                        popupFlowLayouts.put(categorysItems.getFilter_key(), flowLayout);
                        break;
                    default:
                        break;
                }
                // The row is added before its divider so the divider appears below it.
                parentView.addView(flowLayout);
                //筛选条件分割线
                View divider = new View(mActivity);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        KMScreenUtil.dpToPx(mActivity, 0.5f));
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ebebeb));
                //顶部第一个筛选只有多选型需要加分割线
                if (i == 0 && isCategoryFilter && !categorysItems.isHidden()) {
                    // 分割线上下留间距
                    dividerParams.setMargins(0, lineVerticalSpacing, 0, lineVerticalSpacing);
                    parentView.addView(divider);
                }
                //最后一个筛选需要加分割线
                if (i == filters.size() - 1 && !categorysItems.isHidden()) {
                    dividerParams.setMargins(0, 0, 0, 0);
                    parentView.addView(divider);
                }
            }
        }
    }

    /**
     * 构建头部和弹窗的筛选布局
     */
    public final void buildAllFilterViews() {
        // The header container is reused across responses, so it is registered as an adapter
        // header only when none exists yet; the popup container is already in the layout from
        // findView.
        addFilterFlowLayouts(headerFilterView, 0);
        if (adapter.getHeaderLayoutCount() <= 0) {
            adapter.addHeaderView(headerFilterView, 0);
        }
        addFilterFlowLayouts(filterPopupView, 1);
    }

    /**
     * 设置单选筛选选中状态
     */
    public final void updateFilterChildSelection(ViewGroup flowLayout, int selectedIndex) {
        // Restyles every child of the row: only the child whose index equals selectedIndex is
        // marked selected, child 0 is flagged as the first, and the multi-select flag is false.
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CategoryFilterTagBuilder filterTagHelper = new CategoryFilterTagBuilder(statParams);
            View childView = flowLayout.getChildAt(i);
            boolean isSelected = selectedIndex == i;
            filterTagHelper.styleChildView(childView, isSelected, i == 0, false);
        }
    }

    /**
     * 设置分类多选筛选选中状态
     */
    public final void highlightSelectedFilterChildren(ViewGroup flowLayout) {
        // Reads at most the first three entries of selectedPositions and marks each child whose
        // index matches one of them. Example: [0] highlights only "全部"; [3, 5] highlights children
        // 3 and 5.
        Integer firstPosition = null;
        Integer secondPosition = null;
        Integer thirdPosition = null;
        if (selectedPositions.size() == 3) {
            firstPosition = selectedPositions.get(0);
            secondPosition = selectedPositions.get(1);
            thirdPosition = selectedPositions.get(2);
        } else if (selectedPositions.size() == 2) {
            firstPosition = selectedPositions.get(0);
            secondPosition = selectedPositions.get(1);
        } else if (selectedPositions.size() == 1) {
            firstPosition = selectedPositions.get(0);
        }
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean isSelected = (firstPosition != null && firstPosition == i)
                    || (secondPosition != null && secondPosition == i)
                    || (thirdPosition != null && thirdPosition == i);
            new CategoryFilterTagBuilder(statParams).styleChildView(flowLayout.getChildAt(i), isSelected, i == 0, true);
        }
    }

    /**
     * All three observers use this fragment as the lifecycle owner.
     */
    public final void observeViewModel() {
        //观察数据变化
        viewModel.getBookListLiveData().observe(this, new Observer<ClassifyBookListResponse.DataBean>() {
            @Override
            public void onChanged(@Nullable ClassifyBookListResponse.DataBean responseData) {
                // A null response is ignored entirely, including the book list.
                if (responseData == null) {
                    return;
                }
                // The filter UI is rebuilt only when a response carries filters; responses without
                // them only update the book list through showBookList.
                if (responseData.getFilters() != null && responseData.getFilters().size() > 0) {
                    statParams = responseData.getStat_params();
                    HashMap<String, String> hashMap;
                    try {
                        hashMap = GsonHolder2.getInstance().getGson().fromJson(statParams, HashMap.class);
                    } catch (Exception e) {
                        hashMap = new HashMap<>(3);
                    }
                    // The category id is sent as "tagid" together with the
                    // "section-detail_#_#_open" event.
                    hashMap.put("tagid", bookCategory.getId());
                    hashMap.put("textsection", from);
                    StatisticsAgent.onEvent("section-detail_#_#_open", hashMap);
                    // Order matters. showAnnotation empties both containers and puts the
                    // annotation on top. initSelectedFilters fills the selection state.
                    // buildAllFilterViews creates the rows. restoreSelectedViews then marks the
                    // chosen children. statParams is set first because each CategoryFilterTagBuilder takes
                    // it when built.
                    showAnnotation(responseData);
                    filters = responseData.getFilters();
                    initSelectedFilters();
                    buildAllFilterViews();
                    restoreSelectedViews();
                }
                // Runs for every non-null response, whether or not the filters were rebuilt.
                showBookList(responseData);
            }
        });
        //观察加载状态变化
        viewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                // While the header has children, any status other than 2 goes to the adapter's
                // empty view; status 2, or any status with an empty header, goes to the base
                // class's notifyLoadStatus. A null status is treated as 2.
                if (status != null) {
                    if (hasHeaderViews() && 2 != status) {
                        //有头部view且状态不为2时，更新adapter中的加载状态view
                        setLoadStatus(status);
                    } else {
                        notifyLoadStatus(status);
                    }
                } else {
                    notifyLoadStatus(2);
                }
            }
        });

        viewModel.getLoadMoreStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer typeLoadData) {
                // Status 1 marks the adapter's load-more footer as failed; other values are
                // ignored.
                if (typeLoadData != null && typeLoadData == 1) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 更新筛选barTitle，显示筛选条件
     */
    public final void updateTitleFilterBarState(boolean isFilterTitleBarVisible) {
        // Joins selectedTitles in insertion order with " - ", skipping titles equal to the
        // classify_all string. Example: {category "全部", status "完结", words "全部"} gives "完结". If
        // every title is skipped, the first entry's title is used, so the text is empty only when
        // selectedTitles is empty. Text is written only when the bar goes from hidden to shown,
        // and each animation starts only on a change of state.
        if (isFilterTitleBarVisible) {
            StringBuilder selectFilters = new StringBuilder();
            boolean selected = false;
            for (Iterator<Map.Entry<String, String>> iterator = selectedTitles.entrySet().iterator(); iterator.hasNext(); ) {
                selected = true;
                Map.Entry<String, String> titleEntry = iterator.next();
                String filterTitle = titleEntry.getValue();
                if (!getString(R.string.classify_all).equals(filterTitle)) {
                    if (selectFilters.length() > 0) {
                        selectFilters.append(" - ");
                    }
                    selectFilters.append(filterTitle);
                }
            }
            if (selected && selectFilters.length() == 0) {
                Map.Entry<String, String> next = selectedTitles.entrySet().iterator().next();
                selectFilters.append(next.getValue());
            }
            if (!TextUtil.isEmpty(selectFilters.toString())) {
                if (filterStickView.getVisibility() == View.GONE) {
                    filterStickText.setText(selectFilters.toString());
                    filterStickView.startAnimation(fadeInAnimation);
                    filterStickView.setVisibility(View.VISIBLE);
                }
            } else {
                if (filterStickView.getVisibility() == View.VISIBLE) {
                    filterStickView.startAnimation(fadeOutAnimation);
                    filterStickView.setVisibility(View.GONE);
                }
            }
        } else {
            if (filterStickView.getVisibility() == View.VISIBLE) {
                filterStickView.startAnimation(fadeOutAnimation);
                filterStickView.setVisibility(View.GONE);
            }
        }
    }

    public final void findView(View rootView) {
        View dividerTop = rootView.findViewById(R.id.divider_top);
        // The top divider is hidden, so the filter header is the first thing in the list.
        dividerTop.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.classify_rv);
        //整体筛选栏
        filterStickView = rootView.findViewById(R.id.classify_filter_stick_view);
        //筛选标题
        filterStickText = rootView.findViewById(R.id.classify_filter_stick_tv);
        //筛选控件
        filterPopupView = rootView.findViewById(R.id.classify_filter_popup);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // An existing bookCategory is kept as is; classifyType defaults to "".
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (bookCategory == null) {
                bookCategory = arguments.getParcelable("INTENT_BOOK_MODULE_DATA");
            }
            classifyType = arguments.getString("INTENT_CLASSIFY_TYPE", "");
        }

        // The view model may still be null here if inject has not run yet; setUserVisibleHint
        // covers that case later.
        if (viewModel != null) {
            viewModel.setBookCategory(bookCategory);
        }

        if (bookCategory != null) {
            this.from = bookCategory.getFrom();
            this.bookChangeTitle = bookCategory.isBookChangTitle();
        }
        // Insertion-ordered maps keep filter order, which updateTitleFilterBarState and
        // restoreSelectedViews rely on when iterating.
        adapter = new ClassifyBookListAdapter(mActivity, from);
        headerFlowLayouts = new LinkedHashMap<>();
        popupFlowLayouts = new LinkedHashMap<>();
        selectedTitles = new LinkedHashMap<>();
        selectedIndexes = new LinkedHashMap<>();
        selectedTagIds = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    public final void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Lets the header stay visible while the empty view is shown, so the filters remain usable
        // when a filter returns no books.
        adapter.setHeaderAndEmpty(true);
        adapter.setLoadMoreView(new ClassifyLoadMoreView());
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // The status view returns no success view of its own because the books are shown by the
        // RecyclerView itself.
        loadStatusView = new KMLoadStatusView(mActivity) {
            @Override
            public View createSuccessView() {
                return null;
            }
        };
        adapter.setEmptyView(loadStatusView);
        headerFilterView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_classify_list_header, null);
        // The header is inflated without a parent, so its layout params are set by hand;
        // bottomMargin is 30 raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 30;
        headerFilterView.setLayoutParams(layoutParams);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts the popup slides out and is set to GONE 300 ms later, after
                // the animation has run; alpha is reset to 1 first so the animation starts from
                // full opacity.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    //展示中滑动时，各筛选弹窗筛选框隐藏
                    if (filterPopupView.getVisibility() == View.VISIBLE) {
                        filterPopupView.setAlpha(1.0f);
                        filterPopupView.startAnimation(slideOutAnimation);
                        //动画执行后延时隐藏
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                filterPopupView.setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the books now on screen are reported as shown.
                    preloadVisibleBooks();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar is shown once adapter position 0, where the header sits, is no longer
                // the first visible item.
                boolean showFilterLabel = layoutManager.findFirstVisibleItemPosition() != 0;
                updateTitleFilterBarState(showFilterLabel);
            }
        });
        initAnimationsAndClick();
    }

    /**
     * 初始化动画及顶部筛选栏被点击的监听
     */
    public final void initAnimationsAndClick() {
        fadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_show_zero_one);
        fadeOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_hide_one_zero);
        slideInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.translate_alpha_in);
        slideOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.translate_alpha_out);
        filterStickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is already visible does nothing; only a GONE popup is
                // shown and slid in.
                if (filterPopupView.getVisibility() == View.VISIBLE) {
                } else if (filterPopupView.getVisibility() == View.GONE) {
                    filterPopupView.setVisibility(View.VISIBLE);
                    filterPopupView.startAnimation(slideInAnimation);
                }
            }
        });
    }

    public void setListeners() {
        //条目点击
        adapter.setOnItemClickListener(new ClassifyBookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(String bookId, String storeStatCode, String statParams, String metaStatCode, String metaStatParams) {
                // Navigation happens before any stats, and the stats are wrapped in try, so a
                // stats failure cannot stop the detail page from opening.
                BookNavigator.openBookDetail(mActivity, bookId);
                try {
                    if (TextUtil.isNotEmpty(storeStatCode)) {
                        HashMap<String, String> hashMap;
                        try {
                            hashMap = GsonHolder2.getInstance().getGson().fromJson(statParams, HashMap.class);
                        } catch (Exception e) {
                            hashMap = new HashMap<>(2);
                        }
                        if (hashMap == null) {
                            hashMap = new HashMap<>(2);
                        }
                        hashMap.put("textsection", from);
                        StatisticsAgent.onEvent(storeStatCode.replace("[action]", "_click"), hashMap);
                    }
                    if (TextUtil.isNotEmpty(metaStatCode)) {
                        reportBookClick(bookId, metaStatCode, metaStatParams);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
        //更多加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page number was already advanced by showBookList, so requestBooks here
                // fetches the following page.
                if (viewModel.isAllLoaded()) {
                    adapter.loadMoreEnd();
                    return;
                }
                //重新请求下一页数据
                requestBooks();
            }
        }, recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each collection is cleared and set to null; filters is the same list object the response
        // returned, so clearing it empties that list too.
        if (headerFlowLayouts != null) {
            headerFlowLayouts.clear();
            headerFlowLayouts = null;
        }
        if (popupFlowLayouts != null) {
            popupFlowLayouts.clear();
            popupFlowLayouts = null;
        }
        if (selectedTitles != null) {
            selectedTitles.clear();
            selectedTitles = null;
        }
        if (selectedIndexes != null) {
            selectedIndexes.clear();
            selectedIndexes = null;
        }
        if (filters != null) {
            filters.clear();
            filters = null;
        }
    }

    public void bindAnnotationText(String title, String annotation) {
        if (headerAnnotationText == null || popupAnnotationText == null
                || headerAnnotationView == null || popupAnnotationView == null) {
            return;
        }
        // Example: "玄幻" with annotation "X" becomes "玄幻：X". The bold span covers the title and the
        // colon, and SPAN_INCLUSIVE_EXCLUSIVE keeps the annotation appended at the end regular.
        if (TextUtil.isNotEmpty(title) && TextUtil.isNotEmpty(annotation)) {
            //标题:加粗
            SpannableStringBuilder styleTitle = new SpannableStringBuilder(title);
            styleTitle.append("：");
            styleTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, styleTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //描述:正常
            styleTitle.append(annotation);
            headerAnnotationText.setText(styleTitle);
            popupAnnotationText.setText(styleTitle);
            headerAnnotationView.setVisibility(View.VISIBLE);
            popupAnnotationView.setVisibility(View.VISIBLE);
        } else {
            headerAnnotationView.setVisibility(View.GONE);
            popupAnnotationView.setVisibility(View.GONE);
        }
    }

    public final void showTipPopup(final TextView tips) {
        // The tip is shown only while isClassifyTipsShown() returns true; after a tip is shown,
        // dismissClassifyTips is called on the view model.
        if (!viewModel.isClassifyTipsShown()) {
            return;
        }
        if (tipPopup == null) {
            TipPopupWindow.TipPopupBuilder builder = new TipPopupWindow.TipPopupBuilder(getContext());
            builder.setBackgroundColor(0xff000000)
                    .setText("再次点击，可以取消选择哦~")
                    .setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8))
                    .setWidth(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_200))
                    .setDuration(2500)
                    .setHorizontalPadding(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12))
                    .setVerticalPadding(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_6))
                    .setMaxLines(2)
                    .setTextSize(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_14));
            tipPopup = builder.build();
        }
        if (tipPopup.isShowing()) {
            return;
        }
        // Posted so the chip is measured before its width and screen position are read. With room
        // to the right of at least dp_200, the popup starts at the chip's left edge with its arrow
        // at the chip's centre. Otherwise it shifts left so both right edges line up. Example:
        // popup 200 px, chip 80 px gives an x offset of -120 and the arrow at 160.
        tips.post(new Runnable() {
            @Override
            public void run() {
                int tipsWidth = tips.getWidth();
                int popupWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_200);
                int[] location = new int[2];
                tips.getLocationOnScreen(location);
                int left = location[0];
                int screenWidth = KMScreenUtil.getScreenWidth(getContext());
                if (screenWidth - left >= popupWidth) {
                    tipPopup.setArrowOffset(tipsWidth / 2);
                    tipPopup.showAsDropDown(tips, 0, 10, Gravity.LEFT);
                } else {
                    tipPopup.setArrowOffset(popupWidth - tipsWidth / 2);
                    tipPopup.showAsDropDown(tips, -(popupWidth - tipsWidth), 10, Gravity.LEFT);
                }
                viewModel.dismissClassifyTips();
            }
        });
    }

    /**
     * 根据筛选数据初始化选中的标题、位置和请求参数
     */
    public final void initSelectedFilters() {
        // For each group with items, the first checked item becomes the selection: its title and
        // index are stored, and for single-select groups its id goes into the request params. For
        // the category key only its position is added, so one pick is restored and selectedTagIds
        // is not filled. If nothing is checked, item 0 is used and its id is written to the
        // request params for every key, category included.
        if (filters != null && filters.size() > 0) {
            boolean isSelected;
            for (int i = 0; i < filters.size(); i++) {
                isSelected = false;
                String key = filters.get(i).getFilter_key();
                List<ClassifyBookListResponse.SecondCategorysBean> items = filters.get(i).getItems();
                if (items != null && items.size() > 0) {
                    for (int j = 0; j < items.size(); j++) {
                        ClassifyBookListResponse.SecondCategorysBean subFilter = items.get(j);
                        if (subFilter.isChecked()) {
                            selectedTitles.put(key, subFilter.title);
                            selectedIndexes.put(key, j);
                            if (!isCategoryFilter(key)) {
                                viewModel.getRequestParams().put(key, subFilter.id);
                            }
                            isSelected = true;
                            if (isCategoryFilter(key)) {
                                selectedPositions.add(j);
                            }
                            break;
                        }
                    }
                    if (!isSelected) {
                        selectedTitles.put(key, items.get(0).title);
                        viewModel.getRequestParams().put(key, items.get(0).id);
                        selectedIndexes.put(key, 0);
                        if (isCategoryFilter(key)) {
                            selectedPositions.add(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 恢复选中状态
     */
    public final void restoreSelectedViews() {
        // Requires both row maps; for each stored index, the child at that index in both the
        // header and popup copies is set selected and styled, with the multi-select flag taken
        // from the key.
        if (selectedIndexes == null || selectedIndexes.size() <= 0) {
            return;
        }
        if (headerFlowLayouts == null || headerFlowLayouts.size() <= 0) {
            return;
        }
        if (popupFlowLayouts == null || popupFlowLayouts.size() <= 0) {
            return;
        }
        CategoryFilterTagBuilder filterTagHelper = new CategoryFilterTagBuilder(statParams);
        for (Iterator<Map.Entry<String, Integer>> iterator = selectedIndexes.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Integer> itemIndex = iterator.next();
            String key = itemIndex.getKey();
            int index = itemIndex.getValue();
            View singleChild = headerFlowLayouts.get(key).getChildAt(index);
            filterTagHelper.styleChildView(singleChild, true, index == 0, isCategoryFilter(key));
            headerFlowLayouts.get(key).getChildAt(index).setSelected(true);
            popupFlowLayouts.get(key).getChildAt(index).setSelected(true);
            View singlePopupChild = popupFlowLayouts.get(key).getChildAt(index);
            filterTagHelper.styleChildView(singlePopupChild, true, index == 0, isCategoryFilter(key));
        }
    }

    /**
     * 构建标题- - -分割选中的筛选条件
     */
    public final String buildFilterTitle(ClassifyBookListResponse.SecondCategorysItems categorysItems) {
        // Returns "全部" when the group has no items or nothing is selected; otherwise it returns
        // the titles at selectedPositions, in the order they were picked, joined by " - ".
        // Example: positions [2, 5] with titles "都市" and "科幻" give "都市 - 科幻".
        String title = "全部";
        if (categorysItems != null && TextUtil.isNotEmpty(categorysItems.getItems())) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                ClassifyBookListResponse.SecondCategorysBean bean = categorysItems.getItems().get(selectedPositions.get(i));
                if (TextUtil.isNotEmpty(title)) {
                    if (i == 0) {
                        title = bean.getTitle();
                    } else {
                        title = TextUtil.appendStrings(title, " - ", bean.title);
                    }

                }

            }
        }
        return title;
    }

    /**
     * 上报列表中可见书籍的曝光
     */
    public final void preloadVisibleBooks() {
        // Waits 50 ms on the main handler, then converts the visible adapter positions to data
        // positions by subtracting the header count. Example: one header and positions 0 to 6
        // visible give data 0 to 5. If only the header is visible, nothing is reported. A last
        // position that reaches the footers is clamped to the last position before them;
        // BookShowStatRunnable then trims the range to the list size.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                if (layoutManager == null) {
                    return;
                }
                int headerViewsCount = adapter.getHeaderLayoutCount();
                int footViewsCount = adapter.getFooterLayoutCount();
                //第一个可见的view
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition < headerViewsCount) {
                    return;
                }
                if (firstVisibleItemPosition <= headerViewsCount) {
                    firstVisibleItemPosition = 0;
                } else {
                    firstVisibleItemPosition -= headerViewsCount;
                }
                if (lastVisibleItemPosition >= adapter.getItemCount() - footViewsCount) {
                    lastVisibleItemPosition = adapter.getItemCount() - footViewsCount - 1;
                } else {
                    lastVisibleItemPosition -= headerViewsCount;
                }
                // The visible slice is copied on the main thread when the runnable is constructed;
                // only the reporting runs on the background executor.
                BackgroundExecutor.execute(new BookShowStatRunnable(adapter, firstVisibleItemPosition, lastVisibleItemPosition));
            }
        }, 50);
    }

    public final boolean hasHeaderViews() {
        // True once showAnnotation or addFilterFlowLayouts has put anything in the header
        // container.
        return headerFilterView != null && headerFilterView.getChildCount() > 0;
    }

    /**
     * 展示标签富文本内容
     */
    public final void showAnnotation(ClassifyBookListResponse.DataBean responseData) {
        // Both containers are emptied so the rows from an earlier response are gone before
        // buildAllFilterViews adds new ones; the annotation is added first so it sits above the
        // rows.
        headerFilterView.removeAllViews();
        filterPopupView.removeAllViews();
        if (TextUtil.isNotEmpty(responseData.getTitle()) && TextUtil.isNotEmpty(responseData.getAnnotation())) {
            headerAnnotationView = View.inflate(mActivity, R.layout.activity_classify_annotation_layout, null);
            popupAnnotationView = View.inflate(mActivity, R.layout.activity_classify_annotation_layout, null);
            headerAnnotationText = headerAnnotationView.findViewById(R.id.tv_annotation_tips);
            popupAnnotationText = popupAnnotationView.findViewById(R.id.tv_annotation_tips);
            headerFilterView.addView(headerAnnotationView);
            filterPopupView.addView(popupAnnotationView);
            bindAnnotationText(responseData.getTitle(), responseData.getAnnotation());
        }
        clearFirstLoadFlag();
    }

    public boolean isTagMode() {
        // Always true here; CategoryListViewModel receives this in inject, and the click handler
        // uses it to choose the form of "tagid".
        return true;
    }

    public boolean isCategoryFilter(String filterKey) {
        // Only the exact key "category_id" counts; a null key is not a category filter.
        return CATEGORY_ID_KEY.equals(filterKey);
    }

    public final boolean isFirstLoadPending() {
        return needFirstLoad;
    }

    public final void clearFirstLoadFlag() {
        needFirstLoad = false;
    }

    /**
     * Unlike the other stat paths, a JSON parse error here is not caught locally; it reaches the
     * try in onBookClick, and the event is then not sent.
     */
    public void reportBookClick(String bookId, String metaStatCode, String metaStatParams) {
        Gson gson = GsonHolder2.getInstance().getGson();
        HashMap<String, String> hashMap = null;
        if (TextUtil.isNotEmpty(metaStatParams)) {
            hashMap = gson.fromJson(metaStatParams, HashMap.class);
        }
        if (hashMap == null) {
            hashMap = new HashMap<>(3);
        }
        if ("TagBookList".equals(classifyType)) {
            hashMap.put("tagid", bookCategory.getId());
        }
        hashMap.put("bookid", bookId);
        // The map is serialized back to JSON, and "[action]" in the code becomes "_click".
        StatisticsAgent.onEventJson(metaStatCode.replace("[action]", "_click"), gson.toJson(hashMap));
    }

    /**
     * 请求列表数据
     */
    public void requestBooks() {
        // Uses whatever page the view model currently holds: set to 1 by a filter click, or
        // advanced by showBookList.
        viewModel.loadBooks(false);
    }

    /**
     * 设置加载状态
     */
    public final void setLoadStatus(int status) {
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(status);
        }
    }

    /**
     * 显示图书列表
     *
     * @param responseData 请求返回的结果数据
     */
    public final void showBookList(ClassifyBookListResponse.DataBean responseData) {
        // A value above 1 appends the books; otherwise the list is replaced. Example: when
        // getLoadedPages() returns 1, the list is replaced and the page is set to 2, so the next
        // load-more asks for page 2. Fewer than 2 total pages ends load-more; otherwise the footer
        // is reset for the next page.
        if (viewModel.getLoadedPages() > 1) {
            adapter.addData(responseData.getBooks());
        } else {
            adapter.setNewData(responseData.getBooks());
        }
        ClassifyBookListResponse.DataBean.MetaBean meta = responseData.getMeta();
        if (meta != null) {
            adapter.setMetaStat(meta.stat_code, meta.stat_params);
        }
        if (viewModel.getTotalPages() < 2) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Status 3 is sent to the empty view after every response.
        loadStatusView.notifyLoadStatus(3);
        int nextPage = viewModel.getLoadedPages() + 1;
        viewModel.setPage(nextPage);
    }

    /**
     * 拼接标签id
     */
    public final String joinTagIds(List<Integer> list) {
        // Example: [12, 40, 7] gives "12,40,7"; an empty list gives "". Null entries are skipped.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                if (i != 0) {
                    result.append(",");
                }
                result.append(list.get(i).toString());
            }
        }
        return String.valueOf(result);
    }

    public interface OnTitleBarNameListener {
        /**
         * @param name 为"全部"文字时传""
         */
        void onTitleBarNameChanged(String name);
    }

    /**
     * Copies the visible slice into a CopyOnWriteArrayList at construction, so run() works on a
     * copy of the list while the entities themselves stay shared. Example: with 10 books and range
     * 8 to 12, the copy holds items 8 and 9. A negative or reversed range, or one starting past
     * the end, leaves books null, and run() does nothing.
     */
    public static class BookShowStatRunnable implements Runnable {
        public CopyOnWriteArrayList<BookStoreBookEntity> books = null;

        public BookShowStatRunnable(ClassifyBookListAdapter adapter, int firstPos, int lastPos) {
            List<BookStoreBookEntity> listData = adapter.getData();
            int size = listData.size();
            if (firstPos >= 0 && firstPos <= lastPos) {
                if (lastPos < size) {
                    books = new CopyOnWriteArrayList<>(listData.subList(firstPos, lastPos + 1));
                } else if (firstPos < size) {
                    books = new CopyOnWriteArrayList<>(listData.subList(firstPos, size));
                }
            }
        }

        @Override
        public void run() {
            //展现上报
            if (books == null) {
                return;
            }
            for (BookStoreBookEntity bookStoreBookEntity : books) {
                if (bookStoreBookEntity == null) {
                    continue;
                }
                // Each entity is reported once with "[action]" replaced by "_show" and then
                // flagged; an entity without a stat code is not flagged and is checked again on
                // later scrolls.
                if (!bookStoreBookEntity.isShowed()) {
                    if (!TextUtil.isEmpty(bookStoreBookEntity.getStat_code())) {
                        bookStoreBookEntity.setShowed(true);
                        StatisticsAgent.onEventJson(bookStoreBookEntity.getStat_code().replace("[action]", "_show"), bookStoreBookEntity.getStat_params());
                    }
                }
            }
        }
    }
}
