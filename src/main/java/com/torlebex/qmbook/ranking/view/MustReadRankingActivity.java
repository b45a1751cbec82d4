package com.torlebex.qmbook.ranking.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;

import unnamed.RouteAnnotation;

/**
 * 必读榜 (route book/must-read-ranking): hosts BookMustReadRankingFragment as a page of its own,
 * under a title bar that shows the title once the header has scrolled away, with pull to refresh
 * while the header is fully shown.
 */
@RouteAnnotation(host = "book", path = "/must-read-ranking")
public class MustReadRankingActivity extends BaseBookActivity {
    public String tabType = "";
    public String rankingId = "";
    public BookMustReadRankingFragment rankingFragment;
    public SwipeRefreshLayout refreshLayout;
    public View loadingView;
    public TextView titleView;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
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
        }
    }

    @Override
    public View createSuccessView() {
        View root = LayoutInflater.from(this).inflate(R.layout.activity_must_read_ranking, null);
        refreshLayout = root.findViewById(R.id.must_read_refresh);
        loadingView = root.findViewById(R.id.must_read_loading);
        titleView = root.findViewById(R.id.must_read_title);
        root.findViewById(R.id.must_read_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (rankingFragment != null) {
                    rankingFragment.reloadCurrentItem();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        return root;
    }

    @Override
    public void onLoadData() {
        rankingFragment = BookMustReadRankingFragment.newInstance(tabType, rankingId == null ? "" : rankingId,
                BookMustReadRankingFragment.SOURCE_ACTIVITY);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.must_read_container, rankingFragment)
                .commit();
        // The fragment shows its own load status; this page only shows the loading mark until
        // the first result.
        notifyLoadStatus(2);
        setLoadingVisible(true);
    }

    /**
     * The fragment's pager has its pages: pull to refresh may start.
     */
    public void onViewPagerInit() {
        setRefreshEnabled(true);
    }

    /**
     * Hides the loading mark and ends a pull to refresh once a page has loaded.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public void setTitleCollapsed(boolean collapsed) {
        if (titleView != null) {
            titleView.setVisibility(collapsed ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
