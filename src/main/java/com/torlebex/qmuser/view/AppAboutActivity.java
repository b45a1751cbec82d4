/*
 * Builds the about screen, showing the installed version name, an update badge, a group ID and
 * links to policy pages. createSuccessView inflates the layout, findView caches widgets, initView
 * creates the view model and its observers and fills in text, and click listeners are attached
 * last. onLoadData asks the view model to refresh update state, and the results arrive through
 * LiveData that toggles the badge, opens the update activity or shows a toast. Most link handlers
 * drop repeated taps with ClickGuard and open their URL through LoginNavigator.openWebPage. Five
 * taps on the logo show the channel and app info and copy the app info to the clipboard.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.viewmodel.AppAboutViewModel;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickGuard;
import unnamed.AppInfoHolder;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.FastClickChecker;
import unnamed.RouteAnnotation;

/**
 * APP关于
 */
@RouteAnnotation(host = "user", path = "/about")
@NBSInstrumented
public class AppAboutActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;
    public LinearLayout mCheckUpdateLayout;
    public TextView mTvAppVersion,mTvHaveUpdate;
    public LinearLayout mHomePageLayout;
    public TextView mTvQQGroupID;
    /**
     * Static, so the tap count is shared by all instances and survives activity recreation within
     * the process; it cycles through 1 to 5.
     */
    private static int mClickLogoTime = 0;


    public AppAboutViewModel mAppAboutViewModel;

    public ImageView mIvLogo;

    /**
     * Must run after findView, because observers may fire at once and touch mTvHaveUpdate, and
     * before initView reads the group ID from the view model.
     */
    private void dataBinding(){
        mAppAboutViewModel = new ViewModelProvider(this).get(AppAboutViewModel.class);
        mAppAboutViewModel.getHasUpdateLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShow) {
                // A null or false value hides the badge with GONE, so it takes no space.
                mTvHaveUpdate.setVisibility((isShow != null && isShow) ? View.VISIBLE : View.GONE);
            }
        });
        mAppAboutViewModel.getUpdateLiveData().observe(this, new Observer<AppUpdateResponse>() {
            @Override
            public void onChanged(@Nullable AppUpdateResponse versionUpdate) {

                // Every posted response opens the update activity; null is not filtered and is
                // passed on as is.
                AdManager2.getInstance().startUpdateActivity(AppAboutActivity.this,versionUpdate);
                StatisticsEventTracker.trackClick("aboutapp_versioninfo_uptodate_show");
            }
        });
        mAppAboutViewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                SetToast.setToastStrLong(AppAboutActivity.this, message);
            }
        });
    }

    private void findView(View view){
        mCheckUpdateLayout = (LinearLayout) view.findViewById(R.id.ll_app_about_check_update);
        mTvAppVersion = (TextView) view.findViewById(R.id.tv_app_about_version);
        mTvHaveUpdate = (TextView) view.findViewById(R.id.tv_have_update);
        mHomePageLayout = (LinearLayout) view.findViewById(R.id.ll_app_qq_group);
        mTvQQGroupID = (TextView)view.findViewById(R.id.tv_qq_group_id);
        mIvLogo = (ImageView)view.findViewById(R.id.iv_app_about_logo);
    }
    /**
     * Order matters: the view model is created by dataBinding before getQQGroupId is called below.
     */
    private void initView(){
        dataBinding();
        try {
            // Reads versionName of this app's own package; if the lookup throws, the text keeps
            // its layout value.
            mTvAppVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);}
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // The group row is hidden, so the listener attached to it in createSuccessView fires only
        // if its visibility is changed elsewhere.
        mHomePageLayout.setVisibility(View.GONE);
        mTvQQGroupID.setText(mAppAboutViewModel.getQQGroupId());
    }
    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_app_about_us);
    }



    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_app_about,null);
        findView(view);
        initView();
        // Same view as mCheckUpdateLayout, looked up again by id.
        view.findViewById(R.id.ll_app_about_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                checkUpdate();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_app_qq_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                joinQQGroup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showPrivacyPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_user_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showUserPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_child_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showChildInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.iv_app_about_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickLogo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_young_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This handler uses FastClickChecker rather than ClickGuard, and every early
                // return calls onClickEventExit so enter and exit stay paired.
                if (FastClickChecker.check()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String appCivilizationProtocolUrl = AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(AppAboutActivity.this);
                // An empty URL from the config store means nothing opens.
                if(TextUtil.isEmpty(appCivilizationProtocolUrl)){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.openWebPage(AppAboutActivity.this,appCivilizationProtocolUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    public void checkUpdate(){
        if(ClickGuard.check()){
            return;
        }
        StatisticsEventTracker.trackClick("aboutapp_versioninfo_#_click");
        // Result arrives through the update and message LiveData observed in dataBinding.
        mAppAboutViewModel.checkUpdate(false);
    }
    public void joinQQGroup(){
        if(ClickGuard.check()){
            return;
        }
        String uid= mAppAboutViewModel.getQQGroupKey();
        joinQQGroup(uid);
    }
    public void showChildInfo(){
        if(ClickGuard.check()){
            return;
        }
        // Unlike the young-policy handler, this URL is not checked for emptiness before opening.
        String childProtocol = AppConfigStore.getInstance().getChildProtocolUrl(this);
        LoginNavigator.openWebPage(this,childProtocol);
    }
    public void showPrivacyPolicy(){
        if(ClickGuard.check()){
            return;
        }
        String url = mAppAboutViewModel.getPrivacyProtocol();
        LoginNavigator.openWebPage(this,url);
    }
    public void showUserPolicy(){
        if(ClickGuard.check()){
            return;
        }
        String url = mAppAboutViewModel.getUserProtocol();
        LoginNavigator.openWebPage(this,url);
    }

    /**
     * Trace from 0: taps 1 to 4 only count, tap 5 shows the toast and copies; the next tap resets
     * 5 to 0 and increments to 1, so every fifth tap repeats the action.
     */
    public void clickLogo(){
        if (mClickLogoTime == 5) {
            mClickLogoTime = 0;
        }
        if (++mClickLogoTime == 5) {
            String cm = "[test mode]Channel:" + AppContextHolder.getChannel() + "\n\n 已复制：" + AppInfoHolder.getAppInfo();
            SetToast.setToastStrLong(this, cm);
            // The same app info shown in the toast is placed on the clipboard.
            TextUtil.setTextToClipboard(this, AppInfoHolder.getAppInfo());
        }
    }

    @Override
    public void onLoadData() {
        //刷新更新状态
        mAppAboutViewModel.refreshUpdateState();
    }

    /**
     * Appends key unencoded to a fixed, already percent-encoded prefix and tries to launch it; the
     * click is tracked only when startActivity succeeds.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
            StatisticsEventTracker.trackClick("aboutapp_qqgroup_#_click");
            return true;
        } catch (Exception e) {
            SetToast.setToastStrShort(this, getString(R.string.setting_official_qq_group_remind));
            return false;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before the superclass runs its start logic.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        // The state monitor is notified before the superclass runs its stop logic.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }


}
