package com.dalsavel.reader.home.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.home.splasheye.HomePointEyeView;
import com.dalsavel.reader.home.view.HomeEventBusView;
import com.dalsavel.reader.home.view.HomeFragmentsView;
import com.dalsavel.reader.home.view.HomeIntentParamsParseView;
import com.dalsavel.reader.home.view.HomeMainView;
import com.dalsavel.reader.home.view.HomePopupView;
import com.dalsavel.reader.home.view.HomeRedPointView;
import com.dalsavel.reader.home.viewmodel.HomeMainViewModel;
import com.dalsavel.reader.home.viewmodel.HomeViewModel;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.xk.qreader.R;

import unnamed.AdManager2;
import unnamed.ApplicationLikeDispatcher;
import unnamed.BookshelfEditDialog;
import unnamed.BookshelfService;
import unnamed.EditMenuCallback;
import unnamed.ExitConfirmDialog;

/**
 * The home screen: the five tabs (bookshelf, book store, task center, categories, the user's page)
 * over a pager with the bottom navigation. Its parts are the home views: the tabs
 * (HomeFragmentsView), the navigation frame and tab restore (HomeMainView), the launch extras
 * (HomeIntentParamsParseView), red points, events, popups, the splash eye, the exit dialog and the
 * phone permission (HomeViewManager) and the shelf edit menu (HomePopViewManager).
 */
public class HomeActivity extends BaseAppActivity {
    public static final String HOME_PAGE_STATE_KEY = "HPISP";

    public View rootView;
    public HomeFragmentsView fragmentsView;
    public HomeMainView mainView;
    public HomeIntentParamsParseView intentParamsView;
    public HomeRedPointView redPointView;
    public HomeEventBusView eventBusView;
    public HomePopupView popupView;
    public HomePointEyeView pointEyeView;
    public HomeViewManager homeViewManager;
    public HomePopViewManager popViewManager;
    /**
     * Whether the launch work (update check, delayed config, start-up tasks) runs.
     */
    public boolean needInit = true;

    @Override
    public String getTitleBarName() {
        return null;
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
    public void inject() {
    }

    @Override
    public View createSuccessView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.home_activity, null);
        return rootView;
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        dialogHelper.addDialog(ExitConfirmDialog.class);
        dialogHelper.addDialog(BookshelfEditDialog.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A tab saved before the activity was recreated is the one shown again.
        if (savedInstanceState != null && savedInstanceState.containsKey(HOME_PAGE_STATE_KEY)) {
            getHomeMainViewModel().setCurrentTab(savedInstanceState.getInt(HOME_PAGE_STATE_KEY));
        }
        super.onCreate(savedInstanceState);
        ApplicationLikeDispatcher delegate = MainApplication.getAppDelegate();
        if (delegate != null) {
            delegate.registerHomeLifecycle(this);
        }
    }

    /**
     * Builds the home views in the order they depend on each other: the navigation frame and the
     * restored tab, then the pager with its tabs, then what hangs on the pager, then the launch
     * extras that pick the tab.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_HOME_NEED_INIT")) {
            needInit = intent.getBooleanExtra("INTENT_HOME_NEED_INIT", true);
        }
        mainView = new HomeMainView(this);
        fragmentsView = new HomeFragmentsView(this);
        intentParamsView = new HomeIntentParamsParseView(this);
        redPointView = new HomeRedPointView(this);
        eventBusView = new HomeEventBusView(this);
        popupView = new HomePopupView(this);
        pointEyeView = new HomePointEyeView(this);
        homeViewManager = new HomeViewManager(this);
        popViewManager = new HomePopViewManager(this);

        mainView.initView(rootView);
        mainView.restoreTab();
        fragmentsView.initView(rootView);
        popupView.bindViewPager(rootView);
        popupView.observeHomeTabData();
        pointEyeView.bindViews(rootView);
        if (intent != null) {
            intentParamsView.handleIntentParams(intent, false);
        }
        mainView.checkYoungMode();
        if (needInit) {
            getHomeViewModel().initHomeTasks();
        }
    }

    @Override
    public void onLoadData() {
        redPointView.observeRefresh();
        popupView.showStartupPopups();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intentParamsView != null && intent != null) {
            intentParamsView.handleIntentParams(intent, true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(HOME_PAGE_STATE_KEY, getCurrentTabIndex());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragmentsView != null) {
            fragmentsView.onConfigurationChanged(newConfig);
        }
        if (mainView != null) {
            mainView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Back on home closes the popup on top, if any, then the shelf's edit menu; else asks before
     * leaving (the exit dialog).
     */
    @Override
    public void setExitSwichLayout() {
        if (popupView != null && popupView.tryShowPopup()) {
            return;
        }
        if (popViewManager.isEditMenuShown()) {
            popViewManager.dismissEditMenu();
            return;
        }
        homeViewManager.checkLogoutSetting();
    }

    public void addPopTask(PopupTaskDialog<?> task) {
        popupView.addPopupTask(task);
    }

    public <T extends PopupTaskDialog<?>> T findPopTask(Class<T> taskClass) {
        return popupView.getPopupTask(taskClass);
    }

    /**
     * Closes the popup on top.
     */
    public void popTopDialog() {
        popupView.tryShowPopup();
    }

    /**
     * The signed-in user changed: the pages and red points follow the new one.
     */
    public void switchAccount() {
        eventBusView.refreshUserState();
        redPointView.refreshRedPoint(false);
    }

    public void exitAccount() {
        eventBusView.refreshUserState();
        redPointView.refreshRedPoint(false);
    }

    /**
     * Closes the ad of the bookshelf tab.
     */
    public void closeBookshelfAdView(Fragment bookshelfFragment) {
        BookshelfService service = AdManager2.getBookshelfService();
        if (service != null && bookshelfFragment != null) {
            service.closeAdView(bookshelfFragment);
        }
    }

    public HomeViewModel getHomeViewModel() {
        return new ViewModelProvider(this).get(HomeViewModel.class);
    }

    public HomeMainViewModel getHomeMainViewModel() {
        return new ViewModelProvider(this).get(HomeMainViewModel.class);
    }

    public HomeViewManager getHomeViewManager() {
        return homeViewManager;
    }

    public HomeMainViewModel getTabCountHelper() {
        return getHomeMainViewModel();
    }

    public HomePointEyeView getEyeAnimationHelper() {
        return pointEyeView;
    }

    /**
     * The tab shown, or -1 before one is.
     */
    public int getCurrentTabIndex() {
        return getHomeMainViewModel().getCurrentTab();
    }

    /**
     * Shows the tab (0 shelf ... 4 the user's page).
     */
    public void selectTab(int tabIndex) {
        getHomeMainViewModel().getSwitchTabLiveData().setValue(tabIndex);
    }

    public void controlEditMenu(boolean isShow, EditMenuCallback callback) {
        popViewManager.setEditMenuShown(isShow, callback);
    }

    public void updateEditMenu(int selectCount, int allCount, CommonBook commonBook) {
        popViewManager.updateEditMenu(this, selectCount, allCount, commonBook);
    }

    public void controlTabDecVisible(int visible) {
        mainView.setTabDecVisible(visible);
    }

    public void hideMineTabRedPoint() {
        fragmentsView.hideRedDot();
    }

    public void hideMineTabRedPointByPost() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                hideMineTabRedPoint();
            }
        });
    }
}
