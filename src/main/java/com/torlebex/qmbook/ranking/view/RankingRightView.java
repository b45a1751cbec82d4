/*
 * Shows one ranking's entries in a vertical list backed by a RankingRightContentAdapter, and
 * vertical scrolling can be turned off at run time. Both constructors call initView, so the layout
 * manager and adapter exist before any setter runs. Data arrives through setContentData and the
 * load-status and month-rank setters, each of which passes it on to the adapter. refreshRanking
 * hands reload requests to the fragment set through setRankingFragment.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmbook.ranking.view.adapter.RankingRightContentAdapter;
import com.torlebex.qmres.KMRecyclerView;

public class RankingRightView extends KMRecyclerView {

    public boolean verticalScrollEnabled = true;
    public RankingRightContentAdapter adapter;
    public BaseRankingFragment rankingFragment;

    public RankingRightView(Context context) {
        super(context);
        initView();
    }

    public RankingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Read on every scroll query, so setCanScrollVertically takes effect at once
                // without a new layout manager.
                return verticalScrollEnabled;
            }
        };
    }

    public final void initView() {
        setLayoutManager(createLayoutManager());
        this.adapter = new RankingRightContentAdapter(getContext(), this);
        setAdapter(adapter);
    }

    public void refreshRanking() {
        if (rankingFragment != null) {
            rankingFragment.reloadData(true);
        }
    }

    public void setLoadStatus(int loadStatus) {
        if (adapter != null) {
            adapter.showLoadStatus(loadStatus);
        }
    }

    public void setMonthRank(boolean isMonthRank) {
        if (adapter != null) {
            adapter.setMonthRankMode(isMonthRank);
            scrollToPosition(0);
        }
    }

    public void setCanScrollVertically(boolean enable) {
        this.verticalScrollEnabled = enable;
    }

    public void setContentData(RankListEntity data) {
        if (data == null) {
            return;
        }
        // Jumps to the top before new data replaces the list. Data that fails isDataValid is still
        // shown, but through applyRankList, and only after load status 3 is set on it.
        scrollToPosition(0);
        if (data.isDataValid()) {
            adapter.updateRankData(data);
        } else {
            data.setLoadStatus(3);
            adapter.applyRankList(data);
        }
    }

    public void setRankingFragment(BaseRankingFragment rankingFragment) {
        this.rankingFragment = rankingFragment;
    }
}
