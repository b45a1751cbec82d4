/*
 * Builds and drives a ranking screen where a left list of rank types, a horizontal category strip
 * and a month/day switch choose what a lazily inflated right-hand panel shows. User actions go to
 * BookRankingViewModel, which does the loading; results come back through four LiveData observers
 * registered in inject(). Those observers update the left list, the category strip, the right
 * panel and the loading and error states. The refresh type in a load or error tells which view to
 * update: 1 the whole page, 2 the in-page loading view, 3 the right panel. Statistics events are
 * chosen by the tab type: "1" male, "2" female, "3" publish.
 */
package com.torlebex.qmbook.ranking.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookCommentHotSwitch;
import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingResponse;
import com.torlebex.qmbook.ranking.view.adapter.RankingLeftAdapter;
import com.torlebex.qmbook.ranking.view.widget.ranking.RankingSlidAdapter;
import com.torlebex.qmbook.ranking.view.widget.ranking.RankingSlideListView;
import com.torlebex.qmbook.ranking.viewmodel.BookRankingViewModel;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmbook.store.view.widget.HotTagScrollView;
import com.torlebex.qmbook.store.view.widget.RankingScrollView;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmbook.widget.RankingSwitch;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 排行榜Fragment
 */
public class RankingFragment extends BaseRankingFragment {

    /**
     * Tab type from the arguments; "1", "2" and "3" choose the male, female or publish statistics
     * event names. It stays null when the fragment has no arguments.
     */
    private String mType;
    private String categoryId, categoryType, source;
    private RecyclerView mRankingLeftListView;
    private BaseSwipeRefreshLayoutV2 mSwipeRefreshLayout;
    private FrameLayout container;
    private RankingLeftAdapter mRankingLeftAdapter;
    private AppBarLayout appBarLayout;
    private View topLine;
    private View tipsLayout;
    private View moreImg;
    private RankingSwitch genderSwitch;
    private TextView rankingTextView;
    private TextView rankingTimeTextView;
    /**
     * Bundle key set in onSaveInstanceState and read back in saveInstanceState, so a recreated
     * fragment knows its state was restored.
     */
    private final String saveInstanceKey = "KEY_IS_SAVEINSTANCE";
    private BookStoreRankLoadingView loadingView;

    private BookRankingViewModel viewModel;
    private RankingScrollView scrollView;
    private boolean isVisibleToUser;
    /**
     * True when the fragment is rebuilt from saved state; onLoadData then starts from status 2
     * instead of status 1.
     */
    private boolean isSavedInstance;
    /**
     * Set after the first horizontal scroll of the category strip, so the slide event is sent once
     * per fragment instance.
     */
    private boolean slideStatSent;
    /**
     * -1 marks a color that has not been resolved yet; the getters below fetch it from resources
     * while the value is negative.
     */
    private int mustReadColor = -1;
    private int normalColor = -1;

    /**
     * Stays null until getOrCreateRightView inflates rightViewStub. All access goes through that
     * method.
     */
    private RankingRightView rightView;
    private ViewStub rightViewStub;

    /**
     * Packs every parameter into the arguments bundle under the keys that inject() reads back, so
     * the values survive fragment recreation.
     */
    public static RankingFragment newInstance(String type, String rankType, String source, String categoryId, String categoryType) {
        RankingFragment rankingFragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_TAB_TYPE", type);
        bundle.putString("INTENT_CHANNEL_TYPE", rankType);
        bundle.putString("INTENT_CATEGORY_ID", categoryId);
        bundle.putString("INTENT_CATEGORY_TYPE", categoryType);
        bundle.putString("INTENT_SOURCE", source);
        rankingFragment.setArguments(bundle);
        return rankingFragment;
    }

    @Override
    public void inject() {
        // The view model must exist before the observers are registered at the end of this method,
        // and before any click handler uses it.
        viewModel = new ViewModelProvider(this).get(BookRankingViewModel.class);
        Bundle arguments = getArguments();
        String rankType;
        if (arguments != null) {
            // A missing key gives "" and not null. When the whole bundle is absent, only rankType
            // gets a value ("hot_list") and the other fields stay null.
            mType = arguments.getString("INTENT_TAB_TYPE", "");
            categoryId = arguments.getString("INTENT_CATEGORY_ID", "");
            categoryType = arguments.getString("INTENT_CATEGORY_TYPE", "");
            rankType = arguments.getString("INTENT_CHANNEL_TYPE", "");
            source = arguments.getString("INTENT_SOURCE", "");
        } else {
            rankType = "hot_list";
        }
        // The view model is configured with the original-rank flag set to false. setRankType comes
        // last in the chain, so rankType is the last value applied.
        viewModel.setTabType(mType).setClassifyId(categoryId).setClassifyType(categoryType).
                setOriginalRank(false).setRankType(rankType);
        // Observers use this fragment as lifecycle owner. They are registered once per inject
        // call, before the views they touch are built.
        observeViewModel();
    }

    public int getMustReadColor() {
        // Resolves the color from resources only while the stored value is negative.
        if (mustReadColor < 0) {
            mustReadColor = ContextCompat.getColor(getContext(), R.color.color_ffa48c70);
        }
        return mustReadColor;
    }

    public int getNormalColor() {
        if (normalColor < 0) {
            normalColor = ContextCompat.getColor(getContext(), R.color.color_999999);
        }
        return normalColor;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup rootView) {
        // Inflates with attachToRoot false so the base class decides where the returned view is
        // placed. initView then binds every widget on it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_store_ranking_activity, rootView, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        // Runs before the other lookups so that mSwipeRefreshLayout exists when the touch and
        // app-bar listeners below test it.
        initLeftMenu(view);
        topLine = view.findViewById(R.id.top_line);
        tipsLayout = view.findViewById(R.id.tips_layout);
        scrollView = view.findViewById(R.id.scrollView);

        moreImg = view.findViewById(R.id.more_img);
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so the drawer is not opened twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Passes false, so the event carries an empty parameter instead of the selected
                // category's stat params.
                trackStat("bs-rank-male_category_more_click", "bs-rank-female_category_more_click",
                        "bs-rank-publish_category_more_click", false);
                openSlideDrawer();
            }
        });

        scrollView.setType("TYPE_RANK");
        scrollView.setScrollListener(new HotTagScrollView.ScrollListener() {
            @Override
            public void onReachEnd() {
            }

            @Override
            public void onScrolling() {
                if (!slideStatSent) {
                    // Only tab "1" sends the male slide event. Every other tab, "3" included,
                    // sends the female one.
                    if ("1".equals(mType)) {
                        StatisticsAgent.onEvent("bs-rank-male_category_#_slide");
                    } else {
                        StatisticsAgent.onEvent("bs-rank-female_category_#_slide");
                    }
                    slideStatSent = true;
                }
            }

            @Override
            public void onReachStart() {

            }
        });

        scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onCategorySelected(position);
            }
        });
        scrollView.setListener(new RankingScrollView.TouchStateListener() {
            @Override
            public void onTouchStateChanged(boolean inTouching) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(!inTouching);
                }
            }
        });
        rankingTextView = view.findViewById(R.id.ranking_textview);
        rankingTimeTextView = view.findViewById(R.id.ranking_time_textview);
        genderSwitch = view.findViewById(R.id.switch_book_right_btn);
        genderSwitch.setChangGenderOnListener(new BookCommentHotSwitch.ChangeListener() {
            @Override
            public void changed(String tabType) {
                // The switch reports "0" for the month list; any other value is treated as the day
                // list.
                boolean isMonth = "0".equals(tabType);
                // Switches the right panel to the chosen period first, then updates the tips text
                // from the currently selected rank.
                setMonthRank(isMonth);
                showTips(viewModel.getSelectedRank(), isMonth);
                //切换月榜/日榜的统计
                if ("1".equals(mType)) {
                    if (isMonth) {
                        StatisticsAgent.onEvent("bs-rank-male_period_month_click");
                    } else {
                        StatisticsAgent.onEvent("bs-rank-male_period_day_click");
                    }
                } else if ("2".equals(mType)) {
                    if (isMonth) {
                        StatisticsAgent.onEvent("bs-rank-female_period_month_click");
                    } else {
                        StatisticsAgent.onEvent("bs-rank-female_period_day_click");
                    }
                }
            }
        });
        // The right panel is not inflated here; getOrCreateRightView inflates this stub on first
        // use.
        rightViewStub = view.findViewById(R.id.vs_right_view);
        loadingView = view.findViewById(R.id.page_loading_view);
        loadingView.setEmptyViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty view shows the loading state, then reloads with refresh
                // type 2, so errors are reported back to this in-page loading view.
                showLoadStatus(1);
                viewModel.loadRankData(2, true);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // When the simple refresh style does not fit, pull-to-refresh works only when the
                // app bar is fully expanded (offset 0). Any negative offset from collapsing
                // disables it.
                if (!BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setEnabled(verticalOffset >= 0);
                    }
                }
            }
        });

    }


    private void initLeftMenu(View view) {
        mRankingLeftListView = view.findViewById(R.id.classify_left_menu_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        container = view.findViewById(R.id.fl_container);
        // The adapter is given the tab type at construction, so a type read later in inject would
        // not reach it.
        mRankingLeftAdapter = new RankingLeftAdapter(mType);
        mRankingLeftAdapter.setOnItemClickListener(new RankingLeftAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Looks the entry up by the clicked index in the adapter's current list.
                RankingResponse.RankEntity rankEntity = mRankingLeftAdapter.getEntities().get(index);
                if (null == rankEntity) {
                    return;
                }
                String statCode = rankEntity.getStat_code();
                // Stat codes contain the placeholder "[action]". For example "rank[action]" is
                // sent as "rank_click".
                if (TextUtil.isNotEmpty(statCode)) {
                    StatisticsAgent.onEvent(statCode.replace("[action]", "_click"));
                }
                String rankType = rankEntity.getType();
                // An entry without a type is only tracked, never selected.
                if (TextUtil.isEmpty(rankType)) {
                    return;
                }
                // A must-read entry opens its own screen, guarded against double taps, and leaves
                // the selection and loaded data unchanged.
                if (rankEntity.isMustRead()) {
                    if (!ClickUtil.isFastDoubleClick()) {
                        BookNavigator.startMustReadActivity(getContext(), mType);
                    }
                    return;
                }
                // Tapping the rank that is already loaded does nothing, which avoids a needless
                // reload.
                if (rankType.equals(viewModel.getRankType())) {
                    return;
                }
                mRankingLeftAdapter.setSelectedPosition(index);
                //切换分类-tab
                viewModel.setRankType(rankType);
                // The right panel shows loading while refreshData(false) requests refresh type 3
                // without the pull-to-refresh spinner. Errors then come back to the right panel.
                showRightLoadStatus(1);
                refreshData(false);
            }
        });
        mRankingLeftListView.setAdapter(mRankingLeftAdapter);
        mRankingLeftListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads with refresh type 3 and showLoading true.
                refreshData(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the open event only while the fragment is marked visible. Unlike the more button,
        // it includes the selected category's stat params.
        if (isVisibleToUser) {
            //调用统计
            trackStat("bs-rank-male_#_#_open", "bs-rank-female_#_#_open",
                    "bs-rank-publish_#_#_open", true);
        }
    }

    @Override
    public void refreshIfVisible() {
        if (isVisibleToUser) {
            trackOpenStat();
        }
    }

    @Override
    public void onLoadData() {
        // A restored fragment starts at status 2, a fresh one at status 1 (loading).
        if (isSavedInstance) {
            notifyLoadStatus(2);
        } else {
            notifyLoadStatus(1);
        }
        // Waits 250 ms, then loads the first page only if the fragment is visible to the user.
        // Otherwise it clears the inherited isLazyLoad flag.
        mRankingLeftListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getUserVisibleHint()) {
                    viewModel.loadFirstPage();
                } else {
                    isLazyLoad = false;
                }
            }
        }, 250);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always writes true, so any state restored later reports that this fragment was saved.
        outState.putBoolean(saveInstanceKey, true);
    }

    @Override
    public void saveInstanceState(@Nullable Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);
        // A null bundle means a fresh start, and isSavedInstance keeps its default of false.
        if (null != savedInstanceState) {
            isSavedInstance = savedInstanceState.getBoolean(saveInstanceKey, false);
        }
    }

    @Override
    public void trackOpenStat() {
        trackStat("bs-rank-male_#_#_open", "bs-rank-female_#_#_open", "bs-rank-publish_#_#_open", true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps a copy of the visibility flag for onResume and refreshIfVisible.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When source is "1", the status layout starts white. The category observer later turns it
        // transparent.
        if (getLoadStatusLayout() != null && "1".equals(source)) {
            getLoadStatusLayout().setBackgroundColor(Color.WHITE);
        }
    }

    private void trackStat(String male, String female, String publish, boolean needShowCategoryStat) {
        // Statistics before inject() has run are dropped, since the selected category comes from
        // the view model.
        if (viewModel == null) {
            return;
        }
        // When needShowCategoryStat is false, or no category is selected, the event parameter
        // stays "".
        String selectedName = "";
        if (needShowCategoryStat) {
            RankingResponse.CategoryEntity entity = viewModel.getSelectedCategory();
            if (entity != null) {
                selectedName = entity.getStat_params();
            }
        }
        // A tab type other than "1", "2" or "3" (including null) sends no event.
        if ("1".equals(mType)) {
            StatisticsAgent.onEventWithParams(male, selectedName);
        } else if ("2".equals(mType)) {
            StatisticsAgent.onEventWithParams(female, selectedName);
        } else if ("3".equals(mType)) {
            StatisticsAgent.onEventWithParams(publish, selectedName);
        }
    }

    private void observeViewModel() {
        viewModel.getRankListData().observe(this, new Observer<List<RankingResponse.RankEntity>>() {
            @Override
            public void onChanged(List<RankingResponse.RankEntity> rankings) {
                // A null or empty list is ignored, so the left menu keeps its earlier entries and
                // visibility.
                if (TextUtil.isNotEmpty(rankings)) {
                    mRankingLeftListView.setVisibility(View.VISIBLE);
                    // The adapter gets the new list together with the view model's rank index, so
                    // the selection follows the data.
                    mRankingLeftAdapter.updateEntities(rankings, viewModel.getRankIndex());
                }
            }
        });
        viewModel.getCategoryData().observe(this, new Observer<List<RankingResponse.CategoryEntity>>() {
            @Override
            public void onChanged(List<RankingResponse.CategoryEntity> categories) {
                if (TextUtil.isNotEmpty(categories)) {
                    int size = categories.size();
                    if (moreImg != null) {
                        // The more button appears only for more than 13 categories: 14 shows it,
                        // 13 hides it.
                        moreImg.setVisibility(size > 13 ? View.VISIBLE : View.GONE);
                    }
                    scrollView.setTabs(categories, viewModel.getCategoryIndex());
                    if (getLoadStatusLayout() != null && "1".equals(source)) {
                        // After 250 ms the white background set in onViewCreated becomes
                        // transparent, but only for source "1".
                        getLoadStatusLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoadStatusLayout().setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 250);
                    }
                }
            }
        });
        viewModel.getRankEntityData().observe(this, new Observer<RankListEntity>() {
            @Override
            public void onChanged(RankListEntity rankListEntity) {
                if (rankListEntity == null) {
                    return;
                }
                // Source and tab type are written onto the entity before the right panel receives
                // it.
                rankListEntity.setSource(source);
                rankListEntity.setTabType(mType);
                // The first data delivery is what inflates the right panel, through
                // getOrCreateRightView.
                updateRightView(rankListEntity);
                //显示tips信息
                bindRankInfo(viewModel.getSelectedRank(), viewModel.isSubClassifyAvailable(), false);
                if (genderSwitch != null && genderSwitch.getVisibility() == View.VISIBLE) {
                    genderSwitch.resetSelection();
                }
                RankingResponse.RankEntity currentRank = viewModel.getSelectedRank();
                // The open event is sent only when the selected rank has an open stat code. It
                // carries the selected category's stat params, or "" if no category is selected.
                if (currentRank != null && TextUtil.isNotEmpty(currentRank.getStat_code_open())) {
                    RankingResponse.CategoryEntity selectedCategory = viewModel.getSelectedCategory();
                    String statCode = "";
                    if (selectedCategory != null) {
                        statCode = selectedCategory.getStat_params();
                    }
                    StatisticsAgent.onEventWithParams(currentRank.getStat_code_open(), statCode);
                }
            }

            private void updateRightView(RankListEntity rankListEntity) {
                RankingRightView rankingRightView = getOrCreateRightView();
                if (rankingRightView != null) {
                    rankingRightView.setContentData(rankListEntity);
                }
            }
        });
        viewModel.getErrorData().observe(this, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity errorEntity) {
                if (mSwipeRefreshLayout != null) {
                    // The refresh spinner is stopped before the null check, so even a null error
                    // ends a pull-to-refresh.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (errorEntity == null) {
                    return;
                }
                // Refresh type 1 is a page-level load, 2 is a category or retry load, and 3 is a
                // rank-type load or pull-to-refresh.
                switch (errorEntity.getRefreshType()) {
                    case 1:
                        if (errorEntity.getErrorStatus() == -1) {
                            // A page-level result with error status -1 turns the status layout
                            // white for source "1", unless the load status is 2.
                            if (getLoadStatusLayout() != null && "1".equals(source) && errorEntity.getLoadStatus() != 2) {
                                getLoadStatusLayout().setBackgroundColor(Color.WHITE);
                            }
                            notifyLoadStatus(errorEntity.getLoadStatus());
                        } else if (errorEntity.getErrorStatus() == 1) {
                            notifyLoadStatus(errorEntity.getLoadStatus());
                        } else {
                            showLoadStatus(errorEntity.getLoadStatus());
                        }
                        break;
                    case 2:
                        showLoadStatus(errorEntity.getLoadStatus());
                        break;
                    case 3:
                        // For a right-panel load, status 2 is not forwarded, so the panel's own
                        // state is left as it is.
                        if (errorEntity.getLoadStatus() != 2) {
                            showRightLoadStatus(errorEntity.getLoadStatus());
                        }
                        break;
                    default:
                        break;
                }
                // The top line is shown after every result except a page-level one with error
                // status -1.
                if (!(1 == errorEntity.getRefreshType() &&
                        -1 == errorEntity.getErrorStatus())) {
                    refreshTopLine();
                }
            }
        });
    }

    private void onCategorySelected(int index) {
        if (viewModel == null) {
            return;
        }
        // The strip selection and the view model change before loading starts, so the statistics
        // lookup and loadRankData(2, false) use the new index.
        scrollView.select(index);
        viewModel.selectCategory(index);
        showLoadStatus(1);
        RankingResponse.CategoryEntity categoryEntity = viewModel.getCategoryAt(index);
        if (categoryEntity != null && TextUtil.isNotEmpty(categoryEntity.getStat_code())) {
            StatisticsAgent.onEventWithParams(categoryEntity.getStat_code().replace("[action]", "_click"), categoryEntity.getStat_params());
        }
        viewModel.loadRankData(2, false);
    }

    @Override
    public void refreshData(boolean showLoading) {
        if (viewModel == null) {
            return;
        }
        // Refresh type 3 routes any error or loading state to the right panel.
        viewModel.loadRankData(3, showLoading);
    }

    private void showTips(RankingResponse.RankEntity rankEntity, boolean isMonth) {
        String tips;
        // Month tips or update tips are chosen by the flag. A null tips value leaves the current
        // text unchanged.
        if (isMonth) {
            tips = rankEntity.getMonth_tips();
        } else {
            tips = rankEntity.getUpdate_tips();
        }
        if (rankingTextView != null && tips != null) {
            rankingTextView.setText(tips);
        }
    }

    /**
     * The sub-classified branch reads the first two sub titles, so whenever genderSwitch is present
     * and sub-classification is available getSub_titles() must hold at least two entries or this throws.
     */
    public void bindRankInfo(RankingResponse.RankEntity rankEntity, boolean isSubClassifyAvailable, boolean isMonth) {
        if (rankEntity == null) {
            return;
        }
        showTips(rankEntity, isMonth);
        List<String> subTitles = rankEntity.getSub_titles();
        // A rank with sub-classification shows the switch with its first two sub-titles and hides
        // the update time.
        if (isSubClassifyAvailable) {
            if (genderSwitch != null) {
                genderSwitch.setVisibility(View.VISIBLE);
                genderSwitch.setTitles(subTitles.get(0), subTitles.get(1));
                genderSwitch.resetSelection();
            }
            if (rankingTimeTextView != null) {
                rankingTimeTextView.setVisibility(View.GONE);
            }
        } else {
            if (genderSwitch != null) {
                // Without sub-classification the titles are still passed on when there are at
                // least two, then the switch is hidden and the update time is shown.
                if (subTitles != null && subTitles.size() >= 2) {
                    genderSwitch.setTitles(subTitles.get(0), subTitles.get(1));
                }
                genderSwitch.setVisibility(View.GONE);
            }
            if (rankingTimeTextView != null) {
                rankingTimeTextView.setVisibility(View.VISIBLE);
                // With an empty update time, the previous text, color and typeface stay.
                if (TextUtil.isNotEmpty(rankEntity.getUpdate_time())) {
                    rankingTimeTextView.setText(rankEntity.getUpdate_time());
                    // A must-read rank shows its time in bold with the must-read color; any other
                    // rank uses normal weight and gray.
                    if (rankEntity.isMustRead()) {
                        rankingTimeTextView.setTextColor(getMustReadColor());
                        rankingTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        rankingTimeTextView.setTextColor(getNormalColor());
                        rankingTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        }
    }

    public RankingRightView getOrCreateRightView() {
        // Returns the existing panel after the first successful inflation, so the stub's inflate()
        // runs at most once.
        if (rightView != null) {
            return rightView;
        }
        // Before initView has run there is no stub, so callers get null and skip their update.
        if (rightViewStub == null) {
            return null;
        }
        View view = rightViewStub.inflate();
        if (view == null) {
            return null;
        }
        view.setVisibility(View.VISIBLE);
        this.rightView = view.findViewById(R.id.right_content_view);
        // The panel is given a reference to this fragment, which lets it call back, for example
        // for the colors above.
        this.rightView.setRankingFragment(this);
        return this.rightView;
    }

    private void setMonthRank(boolean isMonthRank) {
        RankingRightView rankingRightView = getOrCreateRightView();
        if (rankingRightView != null) {
            rankingRightView.setMonthRank(isMonthRank);
        }
    }

    @Override
    public void scrollToTop() {
        RankingRightView rankingRightView = getOrCreateRightView();
        if (rankingRightView != null) {
            // Scrolls the right panel smoothly to its first item; nothing happens if the panel
            // cannot be created.
            rankingRightView.smoothScrollToPosition(0);
        }
    }

    private void showRightLoadStatus(int status) {
        RankingRightView rankingRightView = getOrCreateRightView();
        if (rankingRightView != null) {
            rankingRightView.setLoadStatus(status);
        }
    }

    private void showLoadStatus(int status) {
        if (loadingView == null) {
            return;
        }
        // The fragment-level status is set to 2 first, then the in-page loading view handles the
        // state. Status 2 hides that view and any other value shows it, before the status is
        // passed on.
        notifyLoadStatus(2);
        if (2 == status) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.notifyLoadStatus(status);
    }

    private void refreshTopLine() {
        if (topLine != null) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    private void openSlideDrawer() {
        if (viewModel == null) {
            return;
        }
        try {
            DrawerLayout drawerLayout = null;
            FragmentActivity activity = getActivity();
            // The drawer exists only when the host is BookStoreRankingActivity. In any other host
            // the method returns without opening anything.
            if (activity instanceof BookStoreRankingActivity) {
                drawerLayout = ((BookStoreRankingActivity) activity).getDrawerLayout();
            }
            if (drawerLayout == null) {
                return;
            }
            RankingSlideListView slideListView = drawerLayout.findViewById(R.id.slide_list_view);
            if (slideListView == null) {
                return;
            }
            // The slide list gets the view model's categories and the current index, so it opens
            // with the current category selected.
            int index = viewModel.getCategoryIndex();
            final DrawerLayout layout = drawerLayout;
            slideListView.setCategories(viewModel.getCategories(), index, new RankingSlidAdapter.OnCategoryClickListener<RankingResponse.CategoryEntity>() {
                @Override
                public void onCategoryClick(View view, int position, RankingResponse.CategoryEntity data) {
                    // Picking a category closes the right drawer, selects the category like a
                    // strip tap does, and sends the entry's "more" stat code.
                    layout.closeDrawer(Gravity.RIGHT);
                    onCategorySelected(position);
                    if (data != null) {
                        StatisticsAgent.onEventWithParams(data.getStat_code_more(), data.getStat_params());
                    }
                }
            });
            drawerLayout.openDrawer(Gravity.RIGHT);
        } catch (Exception e) {
        }
    }
}
