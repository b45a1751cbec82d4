/*
 * Routed screen that hosts a BookStoreRankingFragment built from the tab and channel passed in the
 * intent. initData reads both extras and uses "hot_list" as the channel when none is given.
 * onLoadData creates the fragment, attaches a page listener, puts the fragment into fl_container
 * and then sets the page status to 2. On each page change the listener turns slide-back on or off
 * and tells the newly selected inner fragment it was selected.
 */
package com.torlebex.qmbook.originalarea.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.ranking.view.BaseRankingFragment;
import com.torlebex.qmbook.ranking.view.BookStoreRankingFragment;

import unnamed.RouteAnnotation;

@RouteAnnotation(host = "book", path = "/original-ranking")
public class OriginalRankingActivity extends BaseBookActivity {
    /**
     * This can become null when initData reads an intent without the tab extra, and that null is
     * passed on to the fragment.
     */
    public String tabType = "";
    public String channelType;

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
    public int getStintCode() {
        return 19;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            channelType = intent.getStringExtra("INTENT_CHANNEL_TYPE");
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
        }
        // Empty and null values are both replaced, so the fragment always gets a channel.
        if (TextUtils.isEmpty(channelType)) {
            channelType = "hot_list";
        }
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.original_ranking_activity, null);
    }

    @Override
    public void onLoadData() {
        final BookStoreRankingFragment rankingFragment = BookStoreRankingFragment.newInstance(tabType, channelType,
                "3", "", "");
        rankingFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sliding back is only allowed on the first page
                setCloseSlidingPane(position != 0);
                // The inner fragment for a page may not exist yet, so a null result skips the
                // selection callback.
                BaseRankingFragment selectedFragment = rankingFragment.getRankingFragment(position);
                if (selectedFragment != null) {
                    selectedFragment.onFragmentSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // replace removes any fragment already in the container, so calling onLoadData again does
        // not stack ranking fragments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, rankingFragment)
                .commit();
        // commit only schedules the transaction, so this status can be set before the fragment has
        // attached its views.
        notifyLoadStatus(2);
    }
}
