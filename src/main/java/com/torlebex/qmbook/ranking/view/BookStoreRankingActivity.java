/*
 * Runs the book-store ranking screen. It reads the channel, tab and category from the launch
 * intent (the channel defaults to "hot_list"), inflates a layout with a right-side DrawerLayout,
 * and places a BookStoreRankingFragment in the container. The drawer stays locked closed except
 * while it is open, and that lock state drives both swipe-back interception and exit handling.
 * Page changes in the fragment toggle swipe-back and notify the newly selected page.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;

import unnamed.StatisticsAgent;

/**
 * 书城榜单Activity
 */
public class BookStoreRankingActivity extends BaseBookActivity {


    public DrawerLayout drawerLayout;
    public String channelType;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
    }

    public String tabType = "";
    public String categoryId = "";
    public String categoryType = "";

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // Any extra missing from the intent leaves its field null, replacing the empty-string
        // default.
        if (intent != null) {
            channelType = intent.getStringExtra("INTENT_CHANNEL_TYPE");
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
            categoryId = intent.getStringExtra("INTENT_CATEGORY_ID");
            categoryType = intent.getStringExtra("INTENT_CATEGORY_TYPE");
        }

        if (TextUtils.isEmpty(channelType)) {
            channelType = "hot_list";
        }
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();

        if (isSwipeBackEnable) {
            // When there is no drawer, or the right drawer is visible, this returns true.
            // Otherwise it closes the drawers and returns false.
            mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
                @Override
                public boolean intercept(float downX, float downY) {
                    if (drawerLayout == null || drawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                        return true;
                    } else {
                        drawerLayout.closeDrawers();
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.ranking_activity, null);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        // Locked closed so the user cannot swipe the drawer open. The listener unlocks it only
        // after it opens and locks it again on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        return view;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void onLoadData() {
        // The tab type, channel and category pass straight through from the intent. The fragment's
        // page listener is set before the commit.
        BookStoreRankingFragment rankingFragment = BookStoreRankingFragment.newInstance(tabType, channelType, "2", categoryId, categoryType);
        rankingFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 不在第一页时，关闭右滑退出手势
                setCloseSlidingPane(position != 0);
                // Tells the page at the new position that it was selected. getRankingFragment can
                // return null, which is why the result is checked.
                notifyFragmentSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            public final void notifyFragmentSelected(int position) {
                BaseRankingFragment rankingFragmentItem = rankingFragment.getRankingFragment(position);
                if (rankingFragmentItem != null) {
                    rankingFragmentItem.onFragmentSelected();
                }
            }
        });
        // Using replace means a repeated onLoadData swaps the fragment instead of stacking another
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, rankingFragment).commit();
        notifyLoadStatus(2);

        StatisticsAgent.onEvent("bs-rank_#_#_open");
    }

    @Override
    public void setExitSwichLayout() {
        // While the drawer is unlocked, which only happens after it opens, exiting closes the
        // drawer instead of leaving the screen.
        if (isDrawerUnlocked()) {
            getDrawerLayout().closeDrawers();
        } else {
            super.setExitSwichLayout();
        }
    }

    public final boolean isDrawerUnlocked() {
        if (drawerLayout == null) {
            return false;
        }
        // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, the mode set only in onDrawerOpened.
        return drawerLayout.getDrawerLockMode(Gravity.RIGHT) == 0;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public int getStintCode() {
        return 19;
    }
}
