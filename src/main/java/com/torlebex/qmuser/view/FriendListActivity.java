/*
 * Shows a user's friend lists as tabbed pages in a FastViewPager, filled by FriendListAdapter,
 * with a sliding tab strip above it. inject reads the user id, author id, entry direction and a
 * local fans count from the launching Intent, and initData then builds the pager and adapter from
 * those values. When the adapter reports counts through its data-ready callback, the tab titles
 * are updated and the strip is redrawn. The title is 我的好友 when uid matches the signed-in account's
 * id and TA的好友 otherwise.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.view.adapter.FriendListAdapter;

import unnamed.AccountInfo;

@NBSInstrumented
public class FriendListActivity extends BaseUserActivity {
    public NBSTraceUnit _nbs_trace;

    private KMViewPagerSlidingTabStrip kmTabStripLayout;

    /**
     * These defaults hold only when there is no Intent; otherwise each string field takes the
     * extra's value, which is null when that extra is absent.
     */
    private String uid = "0";
    private String authorId = "";
    /**
     * true keeps the first page on open; false starts on page 1.
     */
    private boolean isFromFans = true;//是否从粉丝进入
    private String commonLocalFansCount = "";


    @Override
    public void initData() {
        super.initData();
        initViewPager();
    }

    @Override
    public void inject() {
        if (getIntent() != null) {
            uid = getIntent().getStringExtra("KEY_USER_ID");
            authorId = getIntent().getStringExtra("EXTRA_KEY_AUTHOR_ID");
            // A missing direction extra defaults to true, which means the pager opens on page 0.
            isFromFans = getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_FANS", true);
            commonLocalFansCount = getIntent().getStringExtra("EXTRA_KEY_COMMON_LOCAL_FANS");
        }
    }

    private boolean isYourSelf() {
        return AccountInfo.getUserId().equals(uid);
    }

    private void initViewPager() {
        notifyLoadStatus(2);
        kmTabStripLayout = (KMViewPagerSlidingTabStrip) findViewById(R.id.tab_layout);
        kmTabStripLayout.setOnItemClickCallBack(new KMViewPagerSlidingTabStrip.OnItemClickCallBack() {
            @Override
            public void onItemClickCallBack(int i) {

            }
        });
        FastViewPager mViewPager = findViewById(R.id.view_pager);
        // The adapter gets all four Intent values read in inject.
        final FriendListAdapter adapter = new FriendListAdapter(this, uid, authorId,commonLocalFansCount,isFromFans);
        adapter.setOnDataReadyListener(new FriendListAdapter.OnDataReadyListener() {
            @Override
            public void onDataReady(String fansCount, String followCount) {
                // The counts go into the adapter first, and then notifyDataSetChanged makes the
                // strip read the page titles from it again.
                adapter.updateTitleNum(fansCount,followCount);
                kmTabStripLayout.notifyDataSetChanged();
            }
        });
        mViewPager.setAdapter(adapter);
        // The strip is linked after the adapter is set, so it can read the page titles.
        kmTabStripLayout.setViewPager(mViewPager);
        // Entering from the follow side jumps to page 1 without animation; this happens before the
        // page listener is added, so the jump does not reach onPageSelected.
        if (!isFromFans) {
            mViewPager.setCurrentItem(1, false);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Page 0 passes false to setCloseSlidingPane and any other page passes true; for
                // example, selecting page 1 passes true.
                setCloseSlidingPane(position == 0 ? false : true);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_friend_list,null);
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public String getTitleBarName() {
        return isYourSelf() ? "我的好友" : "TA的好友";
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
