/*
 * Builds the settings screen and routes each settings row to its destination. createSuccessView
 * inflates the layout, findView binds the rows and attaches click handlers, and initView syncs the
 * night-mode switch and calls dataBinding, which creates SettingViewModel and observes its update,
 * login and tourist-login LiveData. Most handlers first drop repeated taps through
 * FastClickChecker or ClickGuard, then open a screen or a web page through LoginNavigator, with
 * page URLs read from AppConfigStore. Logout runs through ExitAccountDialog: confirming clears the
 * account, shows a loading view and asks the view model for a tourist login, and the result of
 * that login sends the user home. onResume re-reads push permission and login state each time the
 * screen returns to the foreground.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.ui.dialog.ExitAccountDialog;
import com.torlebex.qmuser.view.dialog.PushSetTipsDialog;
import com.torlebex.qmuser.viewmodel.SettingViewModel;
import com.torlebex.qmutil.TextUtil;

import unnamed.AuthHelperProvider;
import unnamed.ThemeManager;
import unnamed.ClickGuard;
import unnamed.LoginSuccessCallback;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.ApiServiceFactory;
import unnamed.AppConfigStore;
import unnamed.BookVipStatistics;
import unnamed.SignInPreference;
import unnamed.StatisticsEventTracker;
import unnamed.PermissionUtil;
import unnamed.AppContextHolder;
import unnamed.UserManager;
import unnamed.EventMessage4;
import unnamed.FastClickChecker;
import unnamed.AccountInfo;
import unnamed.PreferenceStore2;
import unnamed.RouteAnnotation;

/**
 * 设置首页<br/>
 *
 */
@RouteAnnotation(host = "user", path = "/setting")
@NBSInstrumented
public class SettingActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;

    //用户基本信息
    public LinearLayout mBaseInfoLayout;
    //用户账号管理
    public LinearLayout mAccountManagerLayout;
    //有新版本
    public TextView mTVHaveUpdate;

    //关于我们
    public LinearLayout mAboutAppLayout;
    //退出登录
    public LinearLayout mExitAppLayout;

    /**
     * Mirrors ThemeManager's night-mode flag; it is set without animation in initView and again
     * after each toggle in changeNightMode.
     */
    public SwitchButton mNightModeSwitch;

    /**
     * Push hint and status text, both rewritten by setPushStatus on every onResume so they follow
     * changes made in the system settings.
     */
    public TextView mPushTipsTv;
    public TextView mPushTv;

    /**
     * Obtained lazily on the first setPushStatus call and reused afterwards.
     */
    private PreferenceStore2 mCache;

    //广告配置，仅测试时候显示，正式版本屏蔽
    public LinearLayout mAdSettingLayout;
    public View mAdDivide;

    /**
     * Created in dataBinding, so it stays null until createSuccessView has run; initView,
     * onLoadData and showBaseInfo all read it.
     */
    private SettingViewModel mSettingViewModel;
    /**
     * Supplied by initDialog; exitApp returns early while it is null, but hidePushRed and
     * onKeyDown use it without a check.
     */
    private KMDialogHelper mDialogHelper;
    /**
     * Counts taps on the title bar, cycling through 1..5; it is kept for the life of the activity.
     */
    private int mClickTitleTime = 0;

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return true;
    }

    @Override
    public void inject() {
    }

    @Override
    public View createSuccessView() {
        // Inflated with a null parent, so the base class decides where the returned view is
        // attached.
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity, null);
        // findView must run before initView, because initView sets mNightModeSwitch and
        // dataBinding attaches listeners to mAdSettingLayout, and both are only assigned in
        // findView.
        findView(view);
        initView();
        return view;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        // The title's click listener is registered as a side effect each time the base class asks
        // for the title text.
        setTitleBarCenterClickListener();
        return getString(R.string.setting_title_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        // Kept so exitApp, hidePushRed and onKeyDown can add, show and dismiss dialogs.
        mDialogHelper = dialogHelper;
    }

    /***
     * add find view here
     * @param view findView
     */
    private void findView(View view) {
        mBaseInfoLayout = view.findViewById(R.id.ll_base_info);
        mAccountManagerLayout = view.findViewById(R.id.ll_account_manager);
        mAboutAppLayout = view.findViewById(R.id.ll_about_app);
        mExitAppLayout = view.findViewById(R.id.ll_exit_app);

        mTVHaveUpdate = view.findViewById(R.id.tv_have_update);
        mNightModeSwitch = view.findViewById(R.id.setting_night_mode_switch);

        mPushTipsTv = view.findViewById(R.id.tv_push_tips);
        mPushTv = view.findViewById(R.id.tv_push);
        mAdSettingLayout = view.findViewById(R.id.ll_ad_setting);
        mAdDivide = view.findViewById(R.id.view_ad_divide);

        view.findViewById(R.id.ll_base_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showBaseInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showPrivacyPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_user_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showUserPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_child_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showChildInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Unlike the other policy rows, this one checks the URL and does nothing when the
        // configured teenager protocol URL is empty.
        view.findViewById(R.id.tv_young_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String protocolUrl = AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(SettingActivity.this);
                if (TextUtil.isEmpty(protocolUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.openWebPage(SettingActivity.this, protocolUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tapping the push row calls hidePushRed, which either shows a tips dialog or opens the
        // system push settings.
        view.findViewById(R.id.ll_push_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hidePushRed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_privacy_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                goPrivacySetting();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_account_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showAccountManager();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_sys_permission_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onSysPermissionClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_personal_info_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onPersonalInfoClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_third_sdk_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onThirdSDKClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_about_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showAboutApp();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.ll_exit_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                exitApp();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The ad configuration row and its divider appear only when the app service reports debug
        // mode; in all other cases both are removed from the layout.
        if (AdManager2.getAppService().isDebugModel()) {
            mAdSettingLayout.setVisibility(View.VISIBLE);
            mAdDivide.setVisibility(View.VISIBLE);
        } else {
            mAdSettingLayout.setVisibility(View.GONE);
            mAdDivide.setVisibility(View.GONE);
        }

        view.findViewById(R.id.ll_read_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                LoginNavigator.openReadSettings(SettingActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                LoginNavigator.clearCache(SettingActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 更换主题<br/>
     */
    private void changeNightMode() {
        // After the service toggles the mode, the switch is set from ThemeManager's resulting
        // state rather than simply flipped, so it matches the theme actually in effect.
        AdManager2.getNightModeService().changeNightMode();
        if (ThemeManager.getInstance().isNightMode()) {
            mNightModeSwitch.setCheckedImmediately(true);
        } else {
            mNightModeSwitch.setCheckedImmediately(false);
        }
    }

    private void initView() {
        if (ThemeManager.getInstance().isNightMode()) {
            mNightModeSwitch.setCheckedImmediately(true);
        } else {
            mNightModeSwitch.setCheckedImmediately(false);
        }

        // dataBinding has to come before the next check, because it creates mSettingViewModel.
        dataBinding();
        // When net-profit is reported closed, the account-manager row is hidden; nothing on this
        // screen shows it again.
        if (!mSettingViewModel.isNetProfitOpen()) {
            mAccountManagerLayout.setVisibility(View.GONE);
        }
    }

    public void goPrivacySetting() {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        LoginNavigator.openPrivacySetting(this);
    }

    public void hidePushRed() {
        // If push is currently enabled, a tips dialog is shown (the turn-off path); otherwise the
        // system push settings are opened. Each branch logs its own click event.
        if (ClickGuard.isBlocked()) {
            return;
        }
        if (PermissionUtil.isPushEnabled(this)) {
            mDialogHelper.addAndShowDialog(PushSetTipsDialog.class);
            StatisticsEventTracker.trackClick("settings_push_turnoff_click");
        } else {
            PermissionUtil.openPushSettings(this);
            StatisticsEventTracker.trackClick("settings_push_turnon_click");
        }
    }

    /**
     * The loading view added here is removed in the tourist-result observer in dataBinding once
     * loginTourist reports back, whether it succeeded or failed.
     */
    private void logout() {
        StatisticsEventTracker.trackClick("settings_logout_confirm_click");
        LoadingViewManager.addLoadingView(this);
        AccountInfo.clearAccountInfo();
        mSettingViewModel.loginTourist();
    }

    private void dataBinding() {
        // Scoped to this activity through ViewModelProvider, so the same view model is returned
        // while the activity instance lives.
        mSettingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // Shows the new-version marker whenever the view model reports an available update.
        mSettingViewModel.getUpdateAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showDot) {
                if (showDot) {
                    mTVHaveUpdate.setVisibility(View.VISIBLE);
                } else {
                    mTVHaveUpdate.setVisibility(View.GONE);
                }
            }
        });

        mSettingViewModel.getLoginState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                // Logged out hides the logout row; logged in re-shows it only if it is currently
                // GONE.
                if (!isLogin) {
                    mExitAppLayout.setVisibility(View.GONE);
                } else if (View.GONE == mExitAppLayout.getVisibility()) {
                    mExitAppLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mSettingViewModel.getTouristResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // The loading view is removed and the logout row hidden on both outcomes; success
                // logs an event and posts a sticky sign-in event, failure posts a different event.
                // Either way the user is returned to the home activity and the home screen is told
                // the account switched.
                LoadingViewManager.removeLoadingView();
                if (isSuccess) {
                    BookVipStatistics.trackEvent(331778, null);
                    SignInPreference.postSticky(SignInPreference.EVENT_CODE, "");
                } else {
                    EventMessage4.postEvent(327683, null);
                }
                mExitAppLayout.setVisibility(View.GONE);
                AdManager2.getHomeService().returnHomeActivity(SettingActivity.this);
                AdManager2.getHomeService().homeSwitchAccount();
            }
        });

        //夜间模式
        mNightModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                changeNightMode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //广告配置
        mAdSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showAdConfig();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void showBaseInfo() {
        // A logged-in user goes straight to base info; otherwise a login is required first and the
        // callback opens base info once it succeeds.
        if (mSettingViewModel.isLoggedIn()) {
            LoginNavigator.openBaseInfo(this);
        } else {
            AuthHelperProvider.requireLogin(this, "SETTING_SHOW_BASEINFO",new LoginSuccessCallback() {
                @Override
                public void onLoginSuccess() {
                    LoginNavigator.openBaseInfo(SettingActivity.this);
                }
            });
        }
    }

    private void showPrivacyPolicy() {
        if (ClickGuard.isBlocked()) {
            return;
        }
        LoginNavigator.openWebPage(this, AppConfigStore.getInstance().getPrivacyProtocolUrl(SettingActivity.this));
    }

    private void showChildInfo() {
        if (ClickGuard.isBlocked()) {
            return;
        }
        LoginNavigator.openWebPage(this, AppConfigStore.getInstance().getChildProtocolUrl(SettingActivity.this));
    }

    private void showUserPolicy() {
        if (ClickGuard.isBlocked()) {
            return;
        }
        LoginNavigator.openWebPage(this, AppConfigStore.getInstance().getUserProtocolUrl(SettingActivity.this));
    }

    private void showAdConfig() {
        if (ClickGuard.isBlocked()) {
            return;
        }
        LoginNavigator.openAdConfig(this);
    }

    public void showAccountManager() {
        if (ClickGuard.isBlocked()) {
            return;
        }
        // With a bound account the manager opens directly and the click is logged; otherwise the
        // user must log in first, and that path logs no click event.
        if (UserManager.getInstance().hasBoundAccount()) {
            LoginNavigator.openAccountManager(this);
            StatisticsEventTracker.trackClick("settings_#_account_click");
        } else {
            AuthHelperProvider.requireLogin(this, "SETTING_SHOW_ACCOUNT_MANAGER",
                    new LoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            LoginNavigator.openAccountManager(SettingActivity.this);
                        }
                    });
        }
    }

    public void showAboutApp() {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        LoginNavigator.openAboutApp(this);
    }

    private void exitApp() {
        // The dialog is registered, fetched and given its confirm listener before it is shown, so
        // confirming reaches logout; if the helper or the dialog is missing, nothing is shown.
        if (mDialogHelper == null) {
            return;
        }
        mDialogHelper.addDialog(ExitAccountDialog.class);
        ExitAccountDialog exitAccountDialog = mDialogHelper.getDialog(ExitAccountDialog.class);
        if (exitAccountDialog == null) {
            return;
        }
        exitAccountDialog.setOnDialogClickListener(new ExitAccountDialog.OnDialogClickListener() {
            @Override
            public void onExitClick() {
                logout();
            }
        });
        mDialogHelper.showDialog(ExitAccountDialog.class);
        StatisticsEventTracker.trackClick("settings_#_logout_click");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the topmost open dialog and consumes the key; only when no dialog is
        // showing does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDialogHelper.isDialogShow()) {
                mDialogHelper.dismissLastShowDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onSysPermissionClick() {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        LoginNavigator.openWebPage(SettingActivity.this, AppConfigStore.getInstance().getSysPermissionUrl(SettingActivity.this));
    }

    private void onPersonalInfoClick() {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        LoginNavigator.openWebPage(SettingActivity.this, AppConfigStore.getInstance().getPersonalInfoCollectUrl(SettingActivity.this));
    }

    private void onThirdSDKClick() {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        LoginNavigator.openWebPage(SettingActivity.this, AppConfigStore.getInstance().getThirdSdkListUrl(SettingActivity.this));
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        setPushStatus();
        // Brings the logout row back in line with UserManager after returning from screens that
        // can log the user in or out; it complements the login-state observer.
        if (UserManager.getInstance().isLoggedIn() && mExitAppLayout.getVisibility() == View.GONE) {
            mExitAppLayout.setVisibility(View.VISIBLE);
        } else if (!UserManager.getInstance().isLoggedIn() && mExitAppLayout.getVisibility() == View.VISIBLE) {
            mExitAppLayout.setVisibility(View.GONE);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onLoadData() {
        //加载数据
        mSettingViewModel.refresh();
        StatisticsEventTracker.trackClick("settings_#_#_open");
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private void setPushStatus() {
        if (mCache == null) {
            mCache = ApiServiceFactory.getInstance().getPreferenceStore(AppContextHolder.getContext(), "com.xk.qreader");
        }

        boolean isPushEnabled = PermissionUtil.isPushEnabled(this);

        // Enabled push shows the "open" text and hides the hint; disabled push shows the "close"
        // text and the hint.
        mPushTv.setText(getResources().getString(isPushEnabled ? R.string.setting_push_open : R.string.setting_push_close));
        mPushTipsTv.setVisibility(isPushEnabled ? View.GONE : View.VISIBLE);
    }

    private void setTitleBarCenterClickListener() {
        getTitleBarView().getCenterNameView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The counter resets after reaching 5, so taps go 1,2,3,4,5,1,... and
                        // every fifth tap opens the page again.
                        if (mClickTitleTime == 5) {
                            mClickTitleTime = 0;
                        }
                        mClickTitleTime++;
                        // the fifth tap on the title opens the debug page
                        if (mClickTitleTime == 5) {
                            LoginNavigator.openDebugPage(SettingActivity.this);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }
}
