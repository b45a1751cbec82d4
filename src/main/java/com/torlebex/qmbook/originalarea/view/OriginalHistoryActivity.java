/*
 * Shows one ranking's book list with a scrollable strip of release dates above it, using
 * OriginalRankingViewModel to load the data. initData reads the ranking, tab, channel and title
 * from the intent. createSuccessView finds the views and wires their listeners. inject creates the
 * view model and registers both observers. onLoadData starts the first, full-page load. Picking a
 * date item or pressing retry calls loadRanking again, and the switchRank field records whether
 * that request was a switch, so an error lands either on the whole page or on the in-page loading
 * view.
 */
package com.torlebex.qmbook.originalarea.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.originalarea.view.adapter.OriginalHistoryRecyclerView;
import com.torlebex.qmbook.originalarea.viewmodel.OriginalRankingViewModel;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.view.widget.MustReadScrollView;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmbook.widget.OriginalHistoryTitleBar;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ClickUtil;

public class OriginalHistoryActivity extends BaseBookActivity {
    public OriginalHistoryTitleBar titleBar;
    public BookStoreRankLoadingView loadingView;
    public OriginalHistoryRecyclerView recyclerView;
    public OriginalRankingViewModel viewModel;
    /**
     * initData replaces this with the intent extra, which is null when the extra is absent; the
     * click handler's null check allows for that.
     */
    public String rankingId = "";
    public String tabType;
    public String channelType = "";
    public String pageTitle = "";
    public MustReadScrollView scrollView;
    /**
     * True for a request started from the date strip and false for a full-page load; the retry
     * listener reads it to repeat the same kind of request.
     */
    public boolean switchRank;
    public View topLine;

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_original_history_layout, null);
        recyclerView = rootView.findViewById(R.id.right_content_view);
        scrollView = rootView.findViewById(R.id.scrollView);
        titleBar = rootView.findViewById(R.id.ranking_navigation);
        loadingView = rootView.findViewById(R.id.page_loading_view);
        topLine = rootView.findViewById(R.id.top_line);
        // Must run after the lookups above, since it dereferences scrollView and loadingView
        // without null checks.
        initView();
        return rootView;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
            rankingId = intent.getStringExtra("INTENT_RANKING_ID");
            channelType = intent.getStringExtra("INTENT_CHANNEL_TYPE");
            pageTitle = intent.getStringExtra("INTENT_PAGE_TITLE");
        }
    }

    public final void initView() {
        scrollView.setClickListener(new MustReadScrollView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String itemId) {
                // Ignores rapid repeat taps so one selection cannot start several overlapping
                // requests.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Reload only when a different ranking was picked
                if (rankingId == null || !rankingId.equals(itemId)) {
                    rankingId = itemId;
                    // The in-page loading view is shown before the request starts, so the list
                    // area is covered until an observer reports the result.
                    updateLoadStatus(1);
                    loadRanking(true);
                }
            }
        });
        loadingView.setEmptyViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the last request in the same mode: a failed switch retries inside the
                // loading view, and a failed page load retries on the whole page.
                if (switchRank) {
                    updateLoadStatus(1);
                } else {
                    notifyLoadStatus(1);
                }
                loadRanking(switchRank);
            }
        });
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(OriginalRankingViewModel.class);
        // Registered right after the view model exists, because observeRankingData calls viewModel
        // directly and would fail if it were still null.
        observeRankingData();
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(1);
        // The first load is never a switch, so any error from it goes to the page-level status.
        loadRanking(false);
        if (titleBar != null) {
            titleBar.setTitle(pageTitle);
        }
    }

    public final void loadRanking(boolean isSwitch) {
        if (viewModel == null) {
            return;
        }
        // Stored before the request so the retry listener replays the mode of this call even if it
        // fails.
        switchRank = isSwitch;
        viewModel.loadRanking(rankingId, tabType, channelType, isSwitch);
    }

    // Shows the in-page loading view used while switching rankings; the page itself stays in the success state
    public final void updateLoadStatus(int status) {
        if (loadingView == null) {
            return;
        }
        // For example, status 2 hides loadingView and status 1 shows it, and in both cases the
        // page status is first set to 2.
        notifyLoadStatus(2);
        if (2 == status) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.notifyLoadStatus(status);
    }

    public final void observeRankingData() {
        viewModel.getRealLiveData().observe(this, new Observer<MustReadRankingResponse.RankingData>() {
            @Override
            public void onChanged(MustReadRankingResponse.RankingData data) {
                // A null value is ignored, leaving the current list and date strip on screen.
                if (data != null) {
                    final List<MustReadRankingResponse.ReleaseDate> dateList = data.getDate_list();
                    scrollView.setReleaseDates(dateList, viewModel.getSelectDateIndex());
                    // The date strip is hidden when the response has no dates, while the book list
                    // is still filled.
                    if (TextUtil.isNotEmpty(dateList)) {
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        scrollView.setVisibility(View.GONE);
                    }
                    recyclerView.setContentData(data.getBooks());
                    if (topLine != null) {
                        topLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        viewModel.getErrorDataLiveData().observe(this, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity errorEntity) {
                // A null error entity is treated as success: the page status and the in-page view
                // both go to 2, which hides loadingView.
                if (errorEntity == null) {
                    notifyLoadStatus(2);
                    updateLoadStatus(2);
                    return;
                }
                // For error status -1 the empty-view button text is set first: a switch writes to
                // loadingView's empty view, while a page load writes to the page's empty view and
                // uses a different string when the load status is 6.
                if (errorEntity.getErrorStatus() == -1) {
                    if (errorEntity.isSwitchRank()) {
                        setEmptyButtonText(getString(R.string.km_ui_empty_remind_try_again));
                    } else {
                        if (errorEntity.getLoadStatus() == 6) {
                            getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.net_service_data_error));
                        } else {
                            getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.km_ui_empty_remind_try_again));
                        }
                    }
                }
                // The same switch flag decides where the status is shown, so a failed switch keeps
                // the date strip and title bar visible.
                if (errorEntity.isSwitchRank()) {
                    updateLoadStatus(errorEntity.getLoadStatus());
                } else {
                    notifyLoadStatus(errorEntity.getLoadStatus());
                }
            }
        });
    }

    /**
     * Writes only to loadingView's empty view and not to the page's, and does nothing when either
     * view is missing.
     */
    public final void setEmptyButtonText(String text) {
        if (loadingView == null) {
            return;
        }
        KMMainEmptyDataView errorDataView = loadingView.getEmptyDataView();
        if (errorDataView != null) {
            errorDataView.setEmptyDataButton(text);
        }
    }
}
