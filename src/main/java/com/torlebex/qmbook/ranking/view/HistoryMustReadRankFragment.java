/*
 * Shows one past issue of a must-read ranking and lets the user switch issues. inject creates a
 * view model for this fragment and observes two streams. Ranking data fills the issue bar, the
 * book list and the top line, and error data drives the loading view through applyLoadStatus.
 * createSuccessView binds those views, along with the listeners for an issue tap and for a retry.
 * Every request goes through loadRanking using the current rankingId, so a tap changes that field
 * before calling it.
 */
package com.torlebex.qmbook.ranking.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.view.widget.MustReadScrollView;
import com.torlebex.qmbook.ranking.viewmodel.MustReadRankingViewModel;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickUtil;

/**
 * 往期必读榜内容页面: the issue bar, and the books of the picked issue of the tab's must-read
 * ranking (rank type must_read_history).
 */
public class HistoryMustReadRankFragment extends BaseBookLazyLoadFragment {
    public MustReadScrollView scrollView;
    public MustReadRankingView rightContentView;
    public BookStoreRankLoadingView loadingView;
    public View topLineView;

    public String tabType;
    public String source;
    /**
     * The id of the issue being shown; an issue-bar tap replaces it before the next request.
     */
    public String rankingId = "";
    public MustReadRankingViewModel viewModel;
    public BookHistoryMustReadRankFragment parentFragment;

    public static HistoryMustReadRankFragment newInstance(String tabType, String rankingId, String source) {
        HistoryMustReadRankFragment fragment = new HistoryMustReadRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_RANKING_ID", rankingId);
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_SOURCE", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setParentFragment(BookHistoryMustReadRankFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Before the view is bound this does nothing.
     */
    public void scrollToTop() {
        if (rightContentView != null) {
            rightContentView.scrollToPosition(0);
        }
    }

    /**
     * isSwitchRank is true only for an issue-bar tap. The start load and the retry both pass
     * false, and the "1" and false arguments never change. Nothing is requested until inject has
     * created the view model.
     */
    public void loadRanking(boolean isSwitchRank) {
        if (viewModel != null) {
            viewModel.loadRankingPage(rankingId, tabType, "1", isSwitchRank, false);
        }
    }

    /**
     * The page stays shown; the loading view over the list shows every status but 2.
     */
    public final void applyLoadStatus(int status) {
        // Status changes that arrive before createSuccessView has bound the loading view are
        // dropped.
        if (loadingView == null) {
            return;
        }
        // The fragment's own status is held at 2 in every case, so only the inner loading view
        // reflects the status. For example, status 1 shows the loading view with status 1 while
        // the page itself stays at 2.
        notifyLoadStatus(2);
        loadingView.setVisibility(2 == status ? View.GONE : View.VISIBLE);
        loadingView.notifyLoadStatus(status);
    }

    @Override
    public void inject() {
        // Scoped to this fragment, so each page instance has its own view model and LiveData.
        viewModel = new ViewModelProvider(this).get(MustReadRankingViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The two-argument getString returns "" for a missing or null value, so these fields
            // are never null after this.
            tabType = bundle.getString("INTENT_TAB_TYPE", "");
            rankingId = bundle.getString("INTENT_RANKING_ID", "");
            source = bundle.getString("INTENT_SOURCE", "");
        }
        viewModel.getRealLiveData().observe(this, new Observer<MustReadRankingResponse.RankingData>() {
            @Override
            public void onChanged(MustReadRankingResponse.RankingData data) {
                // Null data is ignored, so the previous list stays on screen.
                if (data == null) {
                    return;
                }
                // The issue bar is told which date the view model has selected, so its highlight
                // matches the loaded issue.
                scrollView.setReleaseDates(data.getDate_list(), viewModel.getSelectDateIndex());
                // With an empty or missing date list the issue bar is hidden.
                scrollView.setVisibility(TextUtil.isNotEmpty(data.getDate_list()) ? View.VISIBLE : View.GONE);
                rightContentView.updateBooks(data.getBooks(), tabType, true, null);
                topLineView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getErrorDataLiveData().observe(this, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity errorEntity) {
                // A null error entity counts as status 2, which hides the loading view.
                applyLoadStatus(errorEntity == null ? 2 : errorEntity.getLoadStatus());
            }
        });
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.history_must_read_rank_page, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        topLineView = view.findViewById(R.id.top_line);
        rightContentView = view.findViewById(R.id.right_content_view);
        loadingView = view.findViewById(R.id.page_loading_view);
        scrollView.setClickListener(new MustReadScrollView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String itemId) {
                // Rapid repeat taps are dropped before any reload starts.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Reload only when another issue was picked.
                if (rankingId == null || !rankingId.equals(itemId)) {
                    // This must be set before loadRanking, which reads the field.
                    rankingId = itemId;
                    applyLoadStatus(1);
                    loadRanking(true);
                }
            }
        });
        loadingView.setEmptyViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the same issue as a plain load, not as a switch.
                applyLoadStatus(1);
                loadRanking(false);
            }
        });
        return view;
    }

    @Override
    public void onLoadData() {
        // The first load sets the page's own status to 1; the first result then goes through
        // applyLoadStatus, which sets it back to 2.
        notifyLoadStatus(1);
        loadRanking(false);
    }
}
