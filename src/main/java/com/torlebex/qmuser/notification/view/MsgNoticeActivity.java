/*
 * Hosts a three-tab message screen whose tabs show unread counts passed in through the Intent.
 * onLoadData logs the open, reads the counts and builds the pager. initViewPager styles the tab
 * strip, logs a red-dot impression for each nonzero count, attaches the adapter and opens the
 * first tab that has unread items. Page changes reset the stored count of the tab just opened and
 * log clicks, and selectTab lets other code switch tabs. The lifecycle overrides wrap the base
 * calls in the performance agent's start and end markers.
 */
package com.torlebex.qmuser.notification.view;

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
import com.torlebex.qmbook.widget.MsgNoticeTabLayout;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;

import java.util.HashMap;

import unnamed.AuthHelperProvider;
import unnamed.StatisticsEventTracker;

@NBSInstrumented
public class MsgNoticeActivity extends BaseUserActivity  {

    public FastViewPager viewPager;

    public MsgNoticeTabLayout tabLayout;

    public FastViewPagerAdapter pagerAdapter;

    /**
     * Counts by tab position: 0 system, 1 reply, 2 zan; the setters change only these fields,
     * since the tab layout receives the values once in initViewPager.
     */
    public int systemNum, replyNum, zanNum;

    public NBSTraceUnit traceUnit;

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_msg_notice, null);
    }

    @Override
    public void inject() {

    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return true;
    }

    @Override
    public void onLoadData() {
        // The open event is logged on every load, and a second event marks visits while logged
        // out.
        StatisticsEventTracker.trackClick("message_#_#_open");
        if (!AuthHelperProvider.isLoggedIn()) {
            StatisticsEventTracker.trackClick("message_loggedout_#_open");
        }
        // Missing extras default to 0, and without an intent all three stay 0, so no tab is
        // preselected and no red-dot events fire.
        if (getIntent() != null) {
            systemNum = getIntent().getIntExtra("extra_system_num", 0);
            replyNum = getIntent().getIntExtra("extra_reply_num", 0);
            zanNum = getIntent().getIntExtra("extra_zan_num", 0);
        }

        initViewPager();
    }

    public final void initViewPager() {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabTextSize(16, 16);
        tabLayout.setTabTextColor(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_222222));
        // Counts are read in onLoadData before this runs, so the badges get the Intent values.
        tabLayout.setTabUnReadCount(systemNum, replyNum, zanNum);

        // For example systemNum 3 logs the notice red-dot event with sortid "3"; the two blocks
        // below do the same for reply and like.
        if (systemNum > 0) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("sortid", String.valueOf(systemNum));
            StatisticsEventTracker.trackClickWithParams("message_tab_notice_reddotshow", mapParams);
        }
        if (replyNum > 0) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("sortid", String.valueOf(replyNum));
            StatisticsEventTracker.trackClickWithParams("message_tab_reply_reddotshow", mapParams);
        }
        if (zanNum > 0) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("sortid", String.valueOf(zanNum));
            StatisticsEventTracker.trackClickWithParams("message_tab_like_reddotshow", mapParams);
        }
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new MsgNoticeViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        notifyLoadStatus(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The flag is false only for the first tab, so position 1 or 2 passes true.
                setCloseSlidingPane(position != 0);
                switch (position) {
                    case 0:
                        // Tab 0 resets its count without a red-dot click event, while tabs 1 and 2
                        // log the count first and then reset it, so their event fires only on the
                        // first visit.
                        setSystemNum(0);
                        StatisticsEventTracker.trackClick("message_tab_notice_click");
                        break;
                    case 1:
                        StatisticsEventTracker.trackClick("message_tab_reply_click");
                        if (getReplyNum() > 0) {
                            HashMap<String, String> mapParams = new HashMap<>();
                            mapParams.put("sortid", String.valueOf(getReplyNum()));
                            StatisticsEventTracker.trackClickWithParams("message_tab_reply_reddotclick", mapParams);
                            setReplyNum(0);
                        }
                        break;
                    case 2:
                        StatisticsEventTracker.trackClick("message_tab_like_click");
                        if (getZanNum() > 0) {
                            HashMap<String, String> mapParams = new HashMap<>();
                            mapParams.put("sortid", String.valueOf(getZanNum()));
                            StatisticsEventTracker.trackClickWithParams("message_tab_like_reddotclick", mapParams);
                            setZanNum(0);
                        }
                        break;
                    default:
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
       // Preselection goes in the order system, reply, zan: counts 0, 2, 5 open tab 1, and with
       // all three zero the pager's default page stays.
       if (systemNum>0){
            viewPager.setCurrentItem(0);
        }else if (replyNum>0){
            viewPager.setCurrentItem(1);
        }else if (zanNum>0){
            viewPager.setCurrentItem(2);
        }
    }


    /**
     * Does nothing until initViewPager has set tabLayout.
     */
    public void selectTab(int position) {
        if (tabLayout != null) {
            tabLayout.setCurrentTab(position);
        }
    }


    @Override
    public String getTitleBarName() {
        return "消息";
    }

    @Override
    public void setExitSwichLayout() {
        // Dismisses a loading view if one is present; the activity finishes only when none is
        // showing.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else {
            finish();
        }
    }

    /**
     * Each setter returns the value it stored, so callers can use the assignment inline.
     */
    public int setSystemNum(int systemNum) {
        this.systemNum = systemNum;
        return systemNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int setReplyNum(int replyNum) {
        this.replyNum = replyNum;
        return replyNum;
    }

    public int getZanNum() {
        return zanNum;
    }

    public int setZanNum(int zanNum) {
        this.zanNum = zanNum;
        return zanNum;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the base class's setup falls inside the trace.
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
        // The agent is told the activity started before the base runs, and the end marker is
        // recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Only a stop notice is sent here, before the base call, with no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
