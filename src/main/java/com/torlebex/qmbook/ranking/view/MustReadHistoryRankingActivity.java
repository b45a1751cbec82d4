/*
 * Opens the history must-read ranking in its own screen, with no activity title bar. initData
 * reads the tab type and ranking id from the intent. createSuccessView builds a bare container,
 * and onLoadData puts a BookHistoryMustReadRankFragment into it.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.torlebex.qmbook.base.BaseBookActivity;

import unnamed.RouteAnnotation;

/**
 * 往期必读榜 (route book/must-read-history-ranking): hosts BookHistoryMustReadRankFragment for the
 * tab and issue the link names.
 */
@RouteAnnotation(host = "book", path = "/must-read-history-ranking")
public class MustReadHistoryRankingActivity extends BaseBookActivity {
    public String tabType = "";
    public String rankingId = "";
    public BookHistoryMustReadRankFragment rankingFragment;
    public FrameLayout container;

    @Override
    public boolean needInject() {
        return false;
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
            // getStringExtra returns null for a missing extra; tabType is passed on as is, while a
            // null rankingId becomes "" in onLoadData.
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
            rankingId = intent.getStringExtra("INTENT_RANKING_ID");
        }
    }

    @Override
    public View createSuccessView() {
        container = new FrameLayout(this);
        // The transaction in onLoadData places the fragment by container id, and a view built in
        // code has none until one is set here.
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onLoadData() {
        rankingFragment = BookHistoryMustReadRankFragment.newInstance(tabType, rankingId == null ? "" : rankingId);
        // replace swaps out any fragment already in the container rather than stacking another on
        // top.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), rankingFragment)
                .commit();
        // The fragment's page shows its own load status.
        notifyLoadStatus(2);
    }
}
