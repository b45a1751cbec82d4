/*
 * Youth-mode home screen, reachable by the route host "main" and path "/young-home", with a bottom
 * navigation bar and a HomeYoungManager that swaps tab fragments in the container. currentPage is
 * the shared tab index, set from saved state, launch and new intents, tab clicks and back presses.
 * inject creates the ViewModel, use-time task and observers; initData reads intent extras, clears
 * stale tab fragments, optionally loads home data, and asks for the bottom navigation, whose
 * arrival binds the bar and selects the current tab. initData uses viewModel, which only inject
 * assigns, so inject must have run first. Network tracing calls wrap the lifecycle methods.
 */
package com.km.app.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.km.app.home.viewmodel.HomeYoungViewModel;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmutil.TextUtil;
import com.xk.qreader.R;

import unnamed.LinkNavigator;
import unnamed.EditMenuCallback;
import unnamed.ExitConfirmDialog;
import unnamed.HomeYoungBottomEntity;
import unnamed.AppInfoHolder;
import unnamed.AdManager2;
import unnamed.StatusBarUtil;
import unnamed.AppUpdateChecker;
import unnamed.AppConfigStore;
import unnamed.ApplicationLikeDispatcher;
import unnamed.RouteAnnotation;

/**
 * Description: 青少年模式首页Activity
 */
@RouteAnnotation(host = "main", path = "/young-home")
@NBSInstrumented
public class HomeYoungActivity extends BaseAppActivity {

    /**
     * Bundle key under which onSaveInstanceState stores currentPage and onCreate reads it back.
     */
    public static final String HOME_PAGE_STATE_KEY = "HYPISP";
    public KMNavigationBarTwo navigationBar;
    public HomeYoungManager manager;

    /**
     * Intent extras are clamped so values above 1 become 0, but tab clicks and saved state can
     * hold 2; selectTab turns negatives into 0.
     */
    public int currentPage = 0;
    public HomeYoungUseTimeTask useTimeTask;
    public HomeYoungViewModel viewModel;
    public KMDialogHelper dialogHelper;
    public HomeYoungPopManager popManager;
    public NBSTraceUnit traceUnit;

    /**
     * 是否需要初始化数据
     */
    public boolean needInit = true;


    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean isGrayTheme() {
        // Grey styling follows the remote configuration flag.
        return AppConfigStore.getInstance().isGreyTheme3();
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.home_young_activity, null);
        navigationBar = rootView.findViewById(R.id.home_young_activity_navigation_bar);
        return rootView;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // A pending scheme link is opened before the tab extras are read.
            handleSchemeIntent(getIntent());

            if (getIntent().hasExtra("INTENT_HOME_PAGE")) {
                currentPage = getIntent().getIntExtra("INTENT_HOME_PAGE", 0);
                // Example: INTENT_HOME_PAGE=2 becomes 0, so an intent can only open tab 0 or 1.
                if(currentPage > 1) currentPage = 0;
            }
            if (getIntent().hasExtra("INTENT_HOME_NEED_INIT")) {
                needInit = getIntent().getBooleanExtra("INTENT_HOME_NEED_INIT", true);
            }
        }

        // Fragments tagged "0" to "2" from an earlier instance are removed so that only those the
        // new manager creates end up in the container.
        manager = new HomeYoungManager(this);
        manager.removeAllFragments();

        // Bound to this activity's lifecycle; showShelfEdit and updatePopBadge do nothing until it
        // exists.
        popManager = new HomeYoungPopManager(getLifecycle());

        if (needInit) {
            AppUpdateChecker.checkAndShow(this, true);
            viewModel.loadHomeData();
            AppInfoHolder.initChannel(this, MainApplication.UMENG_CHANNEL);
            AppInfoHolder.onHomeInit();
            viewModel.prepareData();
        } else {
            // Without full init, timing starts here; with full init it starts when the
            // update-status LiveData fires.
            if (useTimeTask != null) useTimeTask.startTiming();
        }
        // Runs in both cases; tab selection happens only when the bottom navigation data arrives.
        viewModel.loadBottomNavigation();
        setCloseSlidingPane(true);
    }

    @Override
    public void initDialog(KMDialogHelper helper) {
        super.initDialog(helper);
        // Registering ExitConfirmDialog here is what lets the manager's showLogoutDialog fetch and
        // show it through dialogHelper.
        helper.addDialog(ExitConfirmDialog.class);
        dialogHelper = helper;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(HomeYoungViewModel.class);
        useTimeTask = new HomeYoungUseTimeTask(this);
        viewModel.getBottomNavLiveData().observe(this, (HomeYoungBottomEntity data) -> {
            // Null data leaves the bar unbound and no tab selected.
            if (data == null) return;
            navigationBar.bindData(currentPage, data);
            // Each tap records user activity, recreates the manager if it is missing, then
            // switches tabs.
            navigationBar.setmOnItemClickListener((View itemView, int position) -> {
                AdManager2.getUserService().activeRecordStatistic();
                if (manager == null) manager = new HomeYoungManager(HomeYoungActivity.this);
                selectTab(position);
            });
            // Runs on every delivery, so new navigation data reselects whatever tab is current.
            selectTab(currentPage);
        });
        viewModel.getUpdateStatusLiveData().observe(this, (Boolean data) -> {
            if (useTimeTask != null) useTimeTask.startTiming();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        if (savedInstanceState != null) {
            // Unlike intent values, a restored index is not clamped, so a saved 2 stays 2.
            currentPage = savedInstanceState.getInt(HOME_PAGE_STATE_KEY, 0);
        }
        super.onCreate(savedInstanceState);
        ApplicationLikeDispatcher delegate = MainApplication.getAppDelegate();
        // Registration is skipped when the application has no delegate.
        if (delegate != null) delegate.registerHomeLifecycle(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(HOME_PAGE_STATE_KEY, currentPage);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // selectTab runs even without the extra; re-selecting the shown tab goes to the manager's
        // repeat-tap path.
        if (intent != null && intent.hasExtra("INTENT_HOME_PAGE")) {
            currentPage = intent.getIntExtra("INTENT_HOME_PAGE", 0);
            if(currentPage > 1) currentPage = 0;
        }
        selectTab(currentPage);
        // The new intent is passed directly, since getIntent still returns the one that started
        // the activity.
        handleSchemeIntent(intent);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理跳转deepLink的Intent，并将其从intent获取内容后删除，防止重复操作
     */
    public final void handleSchemeIntent(Intent intent){
        // Intents without the extra, or whose value was already blanked, are ignored.
        if(!intent.hasExtra("INTENT_HOME_SCHEME")) return;

        String scheme = intent.getStringExtra("INTENT_HOME_SCHEME");
        if(!TextUtil.isNotEmpty(scheme)) return;


        LinkNavigator linkNavigator = LinkNavigator.create(this, false, true);
        // The result of open is ignored; a link that fails simply does nothing here.
        linkNavigator.open(scheme);

        // Blanking instead of removing keeps hasExtra true, but the emptiness check above then
        // stops a second open, for example when initData reads the same intent again.
        intent.putExtra("INTENT_HOME_SCHEME", "");
    }

    public void showShelfEdit(boolean isSelectStatus, EditMenuCallback callback) {
        // The edit menu is anchored to the navigation bar.
        if (popManager != null)
            popManager.showEditMenu(this, navigationBar, isSelectStatus, callback);
    }

    public void selectTab(int position) {
        if (position < 0) position = 0;
        // Runs before currentPage changes, so the manager's repeat-tap check still sees the old
        // page: tapping tab 1 while on tab 1 reaches the scroll-to-top path.
        manager.switchTab(navigationBar, position);
        AppThemeEntity appThemeEntity = AppConfigStore.getInstance().getRemoteThemeEntity();
        // Status bar styling changes only for a remote theme: tabs 0 and 1 follow the theme's
        // white-color flag, other tabs always pass true.
        if (appThemeEntity.isRemoteTheme()) {
            if (position == 0 || 1 == position) {
                StatusBarUtil.setLightStatusBar(this, !appThemeEntity.isWhiteColor());
            } else {
                StatusBarUtil.setLightStatusBar(this, true);
            }
        }
        currentPage = position;
    }

    public void setUseTimeEnabled(boolean flag) {
        // Forwarded to the use-time task; ignored before inject creates it.
        if (useTimeTask != null) useTimeTask.setSwitched(flag);
    }

    public int getCurrentPage() {
        return currentPage;
    }


    public void updatePopBadge(int selectCount, int totalCount) {
        // Passes the selected and total counts to the edit menu's badge.
        if (popManager != null) popManager.updateSelectCount(this, selectCount, totalCount);
    }

    @Override
    public void setExitSwichLayout() {
        // Back behaviour: any tab but 0 returns to tab 0; on tab 0 an open edit menu is closed
        // first, otherwise the exit dialog appears.
        if (currentPage != 0) {
            selectTab(0);
            currentPage = 0;
        } else {
            if (popManager != null && popManager.isMenuShowing()) {
                popManager.dismissEditMenu();
            } else {
                manager.showLogoutDialog();
            }
        }
    }
}
