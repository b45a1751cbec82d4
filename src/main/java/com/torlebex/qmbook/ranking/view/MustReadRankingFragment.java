/*
 * Shows one must-read ranking tab inside a parent BookMustReadRankingFragment. inject() reads the
 * tab type, ranking id and source that newInstance stored in the arguments, creates the view model
 * and subscribes to its ranking and error LiveData. onLoadData triggers loadRanking after a short
 * delay if the tab is visible. Ranking data then flows from the view model into the list, the
 * parent's header and floating views, and the date record, while error entities drive both this
 * page's load status and the parent's. The parent reference is set from outside through
 * setParentFragment and is null-checked wherever it is used.
 */
package com.torlebex.qmbook.ranking.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.model.entity.ReadFactorEntity;
import com.torlebex.qmbook.ranking.view.adapter.MustReadRankingAdapter;
import com.torlebex.qmbook.ranking.viewmodel.MustReadRankingViewModel;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.bookstore.event.BookStoreHideRedPointServiceEvent;
import com.torlebex.qmutil.TextUtil;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.BackgroundExecutor;
import unnamed.ClickUtil;
import unnamed.ReadFactorDialog;

/**
 * 必读榜单内容页面
 */
public class MustReadRankingFragment extends BaseBookLazyLoadFragment {
    /**
     * Assigned in initView, so renderRankingData and onLoadData, which use it without a null
     * check, must run after createSuccessView.
     */
    public MustReadRankingView rightContentView;
    public BookStoreRankLoadingView loadingView;
    public View topLineView;

    public String tabType;
    public String source;
    /**
     * Starts as an empty string so loadRanking has an id even without arguments; inject overwrites
     * it from the bundle.
     */
    public String rankingId = "";
    public MustReadRankingViewModel viewModel;
    /**
     * Stays null until setParentFragment is called.
     */
    public BookMustReadRankingFragment parentFragment;

    /**
     * Time in milliseconds of the last call that isRapidClick accepted.
     */
    public long lastClickTime;

    /**
     * Bundle key written in onSaveInstanceState and read back in saveInstanceState to set
     * wasSaved.
     */
    public final String saveInstanceKey = "KEY_IS_SAVEINSTANCE";

    /**
     * True when the fragment is restored from saved state; onLoadData then starts from status 2
     * instead of 1.
     */
    public boolean wasSaved;
    /**
     * Copy of the last setUserVisibleHint value, checked in onResume before the open event is
     * reported.
     */
    public boolean isUserVisible;

    /**
     * Stores the three values under the keys inject() reads back, so they survive fragment
     * re-creation.
     */
    public static MustReadRankingFragment newInstance(String tabType, String rankingId, String source) {
        MustReadRankingFragment fragment = new MustReadRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_RANKING_ID", rankingId);
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_SOURCE", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the current ranking's history_jump_url when it is non-empty, otherwise opens the native
     * must-read ranking page for this tab type.
     */
    public void onHistoryRankClick() {
        if (viewModel == null) {
            return;
        }
        StatisticsAgent.onEvent("mustread_historyrank_#_click");
        // The value is null before the first load completes, which also takes the fallback branch.
        MustReadRankingResponse.RankingData rankingData = viewModel.getRealLiveData().getValue();
        if (rankingData != null && TextUtil.isNotEmpty(rankingData.getHistory_jump_url())){
            UriRouter.getInstance().handUri(getContext(), rankingData.getHistory_jump_url());
        } else {
            BookNavigator.startMustReadRanking(getContext(), tabType);
        }

    }

    /**
     * Results are not returned here; they arrive through the LiveData observed in
     * observeViewModel.
     */
    public void loadRanking(boolean isSwitchRank, boolean isRefresh) {
        if (viewModel == null) {
            return;
        }
        viewModel.loadRankingPage(rankingId, tabType, "0", isSwitchRank, isRefresh);
    }

    public MustReadRankingResponse.ShareInfo getShareInfo() {
        if (viewModel != null) {
            return viewModel.getShareInfo();
        }
        return null;
    }

    /**
     * Returns the view model's year-rank URL, or an empty string when there is no view model yet.
     */
    public String getRankingName() {
        if (viewModel != null) {
            return viewModel.getYearRankUrl();
        }
        return "";
    }

    /**
     * Debounces with a 500 ms window. It returns true when the last accepted call was 1 to 499 ms
     * ago and updates lastClickTime only on accepted calls. For example, with calls at 1000, 1300
     * and 1600 ms, the call at 1300 is rejected (300 ms later) and the call at 1600 is accepted
     * (600 ms after 1000). A difference of zero or less also counts as accepted.
     */
    public final boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (0 < currentTime - lastClickTime && currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Sends the status to the embedded loadingView rather than to the page's own status layout.
     * loadingView is hidden for status 2 and shown for any other value, then receives the status
     * itself. Does nothing until initView has assigned loadingView.
     */
    public final void applyLoadStatus(int status) {
        if (loadingView == null) {
            return;
        }

        // 页面自身状态统一置为 2，具体状态交给 loadingView 展示
        notifyLoadStatus(2);

        if (2 == status) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.notifyLoadStatus(status);
    }

    /**
     * Must run after viewModel is set, because it dereferences it without a check; inject calls it
     * right after creating the view model. Both observers are bound to this fragment's lifecycle.
     */
    public final void observeViewModel() {
        viewModel.getRealLiveData().observe(this, new Observer<MustReadRankingResponse.RankingData>() {
            @Override
            public void onChanged(MustReadRankingResponse.RankingData rankingData) {
                // Null emissions are ignored, so the page keeps its current content.
                if (rankingData == null) {
                    return;
                }
                if (parentFragment != null) {
                    parentFragment.showTopViews();
                }

                renderRankingData(rankingData);
                showHeaderInfo(rankingData.getYear_rank_image_url(), rankingData.getHistory_jump_url());

                // 更新弹窗日期记录
                String rankingId = rankingData.getId();
                // The date is recorded only once per ranking id.
                if (!viewModel.isDateRecorded(rankingId)) {
                    viewModel.recordDate(rankingId);
                }

                if (parentFragment != null) {
                    parentFragment
                            .updateHeadView(rankingData.getRules_url(), rankingData.getRule_desc());
                }

                if (null != topLineView) {
                    topLineView.setVisibility(View.VISIBLE);
                }

                // 打开页面后再发送去红点的事件
                BookStoreHideRedPointServiceEvent.postSticky(BookStoreHideRedPointServiceEvent.EVENT_CODE, null);
            }
        });
        viewModel.getErrorDataLiveData().observe(this, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity errorEntity) {
                // A null error entity is passed on as status 2; otherwise the entity's own load
                // status goes to both the parent and loadingView.
                notifyLoadStatus(2);
                if (errorEntity == null) {
                    notifyParentLoadStatus(2);
                    applyLoadStatus(2);
                    return;
                }

                notifyParentLoadStatus(errorEntity.getLoadStatus());
                applyLoadStatus(errorEntity.getLoadStatus());
            }
        });
    }

    /**
     * 通知父页面加载状态
     */
    public void notifyParentLoadStatus(int status) {
        if (parentFragment != null) {
            parentFragment.onLoadResult(status);
        }
    }

    /**
     * Does nothing until the list view exists.
     */
    public void scrollToTop() {
        if (rightContentView != null) {
            rightContentView.scrollToPosition(0);
        }
    }

    /**
     * Passes the ranking's books, the tab type and a false flag to the list, along with callbacks
     * that capture this rankingData.
     */
    public final void renderRankingData(@NonNull final MustReadRankingResponse.RankingData rankingData) {
        rightContentView.updateBooks(rankingData.getBooks(), tabType, false,
                new MustReadRankingAdapter.FactorClickListener() {
                    @Override
                    public void onCheckMoreClick() {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        StatisticsAgent.onEvent("mustread_bottom_morerank_click");
                        BookNavigator.startMoreRanking(MustReadRankingFragment.this.getActivity(), tabType);
                    }

                    @Override
                    public void onFactorClick(@NonNull ReadFactorEntity factorEntity) {
                        // Copies the ranking-level factor names, read factors, rules URL and id
                        // into the clicked item's entity, so the dialog receives them together
                        // with the item's own data.
                        factorEntity.setFactor_name_list(rankingData.getFactor_name_list());
                        factorEntity.setRead_factor_list(rankingData.getRead_factor_list());
                        factorEntity.setRules_url(rankingData.getRules_url());
                        factorEntity.setId(rankingData.getId());
                        showFactorDialog(factorEntity);
                    }
                });
    }

    public void setParentFragment(BookMustReadRankingFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Runs on BackgroundExecutor. The history flag takes precedence; otherwise tab type "1" and
     * "2" each select a page event, and any other tab type reports nothing.
     */
    public static class OpenStatTask implements Runnable {
        public final boolean isHistory;
        public final String tabType;

        public OpenStatTask(boolean isHistory, String tabType) {
            this.isHistory = isHistory;
            this.tabType = tabType;
        }

        @Override
        public void run() {
            if (isHistory) {
                StatisticsAgent.onEvent("historymustread_#_#_open");
            } else if ("1".equals(tabType)) {
                StatisticsAgent.onPageEvent("mustread-male_#_#_open");
            } else if ("2".equals(tabType)) {
                StatisticsAgent.onPageEvent("mustread-female_#_#_open");
            }
        }
    }

    /**
     * Skipped when it comes within 500 ms of the last accepted report; this path always reports as
     * non-history.
     */
    public final void reportOpenStat() {
        if (isRapidClick()) {
            return;
        }
        BackgroundExecutor.execute(new OpenStatTask(false, tabType));
    }

    /**
     * Also passes the view model's refresh flag and dereferences viewModel without a check.
     */
    public final void showHeaderInfo(String imageUrl, String jumpUrl) {
        if (parentFragment != null) {
            parentFragment.updateFloatView(imageUrl, jumpUrl, viewModel.isRefresh());
        }
    }

    /**
     * Returns silently if either the host activity or its dialog helper is missing. The dialog is
     * added and shown first, then fetched, so setFactorData reaches an instance that is already
     * showing.
     */
    public final void showFactorDialog(@NonNull final ReadFactorEntity factorEntity) {
        BaseProjectActivity activity = mActivity;
        if (activity == null) {
            return;
        }

        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }

        dialogHelper.addAndShowDialog(ReadFactorDialog.class);
        ReadFactorDialog factorDialog = dialogHelper.getDialog(ReadFactorDialog.class);
        if (factorDialog != null) {
            factorDialog.setFactorData(factorEntity, false);
        }
    }

    /**
     * Inflates the layout against container without attaching it, then wires its views through
     * initView.
     */
    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_store_must_read_ranking_activity, container, false);
        initView(view);
        return view;
    }

    public final void initView(View view) {
        topLineView = view.findViewById(R.id.top_line);
        rightContentView = view.findViewById(R.id.right_content_view);
        rightContentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling comes to rest, the parent refreshes its tab pager.
                if (parentFragment != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    parentFragment.refreshTabPager();
                }
            }
        });

        loadingView = view.findViewById(R.id.page_loading_view);
        // Retry handler: puts the loading view into status 1, then reloads as neither a rank
        // switch nor a refresh.
        loadingView.setEmptyViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLoadStatus(1);
                loadRanking(false, false);
            }
        });
    }

    @Override
    public void inject() {
        // Scoped to this fragment. If there are no arguments, tabType and source stay null and
        // rankingId keeps its empty default.
        viewModel = new ViewModelProvider(this).get(MustReadRankingViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabType = bundle.getString("INTENT_TAB_TYPE", "");
            rankingId = bundle.getString("INTENT_RANKING_ID", "");
            source = bundle.getString("INTENT_SOURCE", "");
        }
        observeViewModel();
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onLoadData() {
        // A restored page starts from status 2, a fresh one from 1.
        if (wasSaved) {
            notifyLoadStatus(2);
        } else {
            notifyLoadStatus(1);
        }

        // The load is delayed 50 ms and runs only if the tab is visible by then; otherwise the
        // inherited isLazyLoad flag is cleared instead.
        rightContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getUserVisibleHint()) {
                    loadRanking(false, false);
                } else {
                    isLazyLoad = false;
                }
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible) {
            reportOpenStat();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a re-created instance detect restoration in saveInstanceState.
        outState.putBoolean(saveInstanceKey, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Source "1" gets a white background on the base status layout.
        if (getLoadStatusLayout() != null && "1".equals(source)) {
            getLoadStatusLayout().setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public void saveInstanceState(@Nullable Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);
        // Without saved state, wasSaved keeps its current value.
        if (savedInstanceState != null) {
            wasSaved = savedInstanceState.getBoolean(saveInstanceKey, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
    }

}
