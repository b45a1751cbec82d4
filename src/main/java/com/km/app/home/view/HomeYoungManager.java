/*
 * Manages the three youth-home tab fragments, shelf at 0, store at 1 and the user service's
 * young-mode fragment at 2, created lazily from services obtained through AdManager2. Each
 * fragment is added to the container tagged with its index, and switching hides the current one
 * and shows or adds the target. A tap on the tab already shown scrolls the store to the top when
 * it supports ClickToTopable. The manager observes the activity lifecycle and, on its first
 * ON_CREATE, finishes HomeActivity through a TaskChain task; showLogoutDialog needs the activity's
 * dialogHelper, set in initDialog.
 */
package com.km.app.home.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.xk.qreader.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExitConfirmDialog;
import unnamed.ClickToTopable;
import unnamed.BaseAppTask;
import unnamed.AdManager2;
import unnamed.BookshelfService;
import unnamed.BookStoreService;
import unnamed.TaskChain;

/**
 * Description:青少年bottom切换管理
 */
public class HomeYoungManager implements LifecycleObserver {

    /**
     * Guards onCreate so the HomeActivity cleanup runs once per manager.
     */
    public boolean created = false;
    public HomeYoungActivity activity;
    /**
     * List position equals tab position and fragment tag.
     */
    public List<Fragment> fragments;
    /**
     * Null until the first switch; compared by identity to detect a repeat tap.
     */
    public Fragment currentFragment;
    public BookStoreService storeProvider;
    public BookshelfService shelfProvider;

    public HomeYoungManager (HomeYoungActivity homeYoungActivity) {
        activity = homeYoungActivity;
        // Each new manager registers itself, so creating a replacement adds another observer.
        if (activity != null)
            activity.getLifecycle().addObserver(this);
    }

    public void removeAllFragments() {
        LogCat.d("HomeYoungManager removeAllFragment");
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Tags "0", "1" and "2" match the tags switchTab uses when adding.
        for (int i = 0; i < 3; i++) {
            Fragment f = manager.findFragmentByTag(String.valueOf(i));
            if (f != null && f.isAdded()) {
                transaction.remove(f);
                LogCat.d(String.format("HomeYoungManager remove %1s", f.getClass().getSimpleName()));
            }
        }
        transaction.commit();
    }
    public void switchTab(KMNavigationBarTwo navigationBar,int itemIndex) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // An index with no fragment yields a blank Fragment, for example index 3 adds an empty
        // page tagged "3".
        Fragment target = fragmentAt(itemIndex);
        if (currentFragment != target) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!target.isAdded()) {
                if (currentFragment != null) transaction.hide(currentFragment)
                        .add(R.id.home_young_activity_fragment_container, target, String.valueOf(itemIndex))
                        .commitAllowingStateLoss();
                else transaction.add(R.id.home_young_activity_fragment_container, target, String.valueOf(itemIndex)).commitAllowingStateLoss();
            } else {
                if (currentFragment == null)
                    transaction.show(target).commitAllowingStateLoss();
                else transaction.hide(currentFragment).show(target).commitAllowingStateLoss();
            }
            // Set immediately although the transaction is applied asynchronously, so the next
            // switch already treats the target as current.
            currentFragment = target;
            if (navigationBar != null)
                navigationBar.selectItem(itemIndex);
            trackTabClick(itemIndex);

        } else {
            // A null store provider means initFragments never ran, so there is no store fragment
            // to scroll.
            if (storeProvider == null) return;
            if (activity.getCurrentPage() == 1 && fragments.get(1) instanceof ClickToTopable)
                ((ClickToTopable) fragments.get(1)).clickToTop();
        }
    }


    public void showLogoutDialog() {
        // A default LogoutSetting is passed each time, with no remote values.
        DelayConfigResponse.LogoutSetting logoutSetting = new DelayConfigResponse.LogoutSetting();
        activity.dialogHelper.getDialog(ExitConfirmDialog.class).setLogoutSetting(logoutSetting);
        activity.dialogHelper.showDialog(ExitConfirmDialog.class);
    }
    public final Fragment fragmentAt(int index) {
        // Fragments are built on first access.
        if (fragments == null || fragments.size() <= 0) {
            initFragments();
        }
        if (fragments != null && fragments.size() > index) {
            Fragment f = fragments.get(index);
            if (f != null) return f;
            else {
                // initFragments inserts at 0 to 2 without clearing, so a list [a, null, c] becomes
                // [x, y, z, a, null, c], and get(index) then returns a new fragment.
                initFragments();
                f = fragments.get(index);
                if (f != null) return f;
            }
        }
        return new Fragment();
    }

    /**
     * 首页Tab统计
     */
    public final void trackTabClick(int position) {
        // Positions outside 0 to 2 send no event.
        switch (position) {
            case 0:
                CommonMethod.reportClickEvent("teenager_tab_shelf_click");
                break;
            case 1:
                CommonMethod.reportClickEvent("teenager_tab_bookstore_click");
                break;
            case 2:
                CommonMethod.reportClickEvent("teenager_tab_settings_click");
                break;
        }
    }
    public final void initFragments() {
        if (fragments == null) fragments = new ArrayList<>(3);

        // Services are fetched once and kept for later calls.
        if (storeProvider == null) storeProvider = AdManager2.getBookStoreService();
        if (shelfProvider == null) shelfProvider = AdManager2.getBookshelfService();
        fragments.add(0, shelfProvider.getBookYoungShelfFragment());
        fragments.add(1, storeProvider.getBookYoungStoreFragment());
        fragments.add(2, AdManager2.getUserService().getYoungModelFragment());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!created) {
            created = true;
            // The task finishes HomeActivity through AppManager, so the regular home screen does
            // not stay open under youth mode.
            new TaskChain().addTask(new BaseAppTask() {
                @Override
                public void run() {
                    AppManager.getInstance().finishActivitiesByClass(HomeActivity.class);
                }
            }).execute();
        }
    }
}
