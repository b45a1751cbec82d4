/*
 * Observes the home screen's lifecycle to decide on and show the cold-boot splash ad. onCreate
 * sets coldBootSplashEnable when home was reached straight from the loading activity, and in that
 * case subscribes the shared tab-click observer that dismisses the reveal ad on the home tab. The
 * first onResume then either shows SplashAdFragmentNew on the current FragmentActivity or tells
 * SplashAdManager the splash is dismissed, and it dismisses for a new install. Showing or
 * dismissing both require AdSwitchUtil.isSDKInit().
 */
package com.torlebex.qmad.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.qmsdk.splash.SplashAdFragmentNew;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AppServiceHub;
import unnamed.SplashAdManager;
import unnamed.AdSwitchUtil;
import unnamed.SplashAdShowManager;

public class AdHomeActivityLike implements LifecycleObserver {

    public static final String TAG = "AdHomeActivityLike";

    /**
     * Compared with the unboxed index posted on a tab click; only this index dismisses the reveal
     * ad.
     */
    public static final int HOME_TAB_INDEX = 2;
    /**
     * Makes the splash decision run once per observer, on the first ON_RESUME. Later resumes only
     * clear the new-install flag.
     */
    public boolean hasResumed;
    /**
     * Computed in onCreate and read in the first onResume. It stays false when the SDK was not
     * initialised at create time, and then the first resume dismisses the splash without showing
     * it.
     */
    public boolean coldBootSplashEnable;
    private static final Observer<Integer> TAB_CLICK_OBSERVER = new Observer<Integer>() {
        @Override
        public void onChanged(Integer index) {
            if (!AdSwitchUtil.isSDKInit()) {
                return;
            }
            if (index == HOME_TAB_INDEX) {
                SplashAdShowManager.getInstance().dismissRevealAd();
            }
        }
    };

    public static void registerTabClickListener() {
        // One shared subscriber: LiveData adds it once per home screen, so a new home screen gets
        // it too. Taps on tab 2 reach SplashAdShowManager only while the ad switch is on.
        AppServiceHub.getHomeService().subscribeTabClick(TAB_CLICK_OBSERVER);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!AdSwitchUtil.isSDKInit()) {
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "SDK is not init, don't show splash ad");
            }
            return;
        }

        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "SDK is init, show splash ad");
        }

        // When the current activity is home, the activity at index 1 in AppManager must be the
        // loading activity, which needs more than one activity. Otherwise the current activity
        // itself must be the loading activity. Example: a count of 2 with the loading activity at
        // index 1 enables the splash.
        int activitySize = AppManager.getInstance().getActivityCount();
        Activity resumeActivity = AppManager.getInstance().getCurrentActivity();
        if (AppServiceHub.getHomeService().isHomeActivity(resumeActivity)) {
            coldBootSplashEnable = activitySize > 1 && AppServiceHub.getHomeService().isLoadingActivity(AppManager.getInstance().getActivity(1));
        } else {
            coldBootSplashEnable = AppServiceHub.getHomeService().isLoadingActivity(resumeActivity);
        }

        if (coldBootSplashEnable) {
            registerTabClickListener();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!hasResumed) {
            hasResumed = true;
            if (AdSwitchUtil.isSDKInit()) {
                if (LogCat.isLogDebug()) {
                    LogCat.d(TAG, "coldBootSplashEnable: " + coldBootSplashEnable);
                }

                //初始化广告SDK成功，才能拉开屏
                if (coldBootSplashEnable) {
                    if (AdApplicationLike.isNewInstall()) {
                        //新安装不展示开屏广告
                        if (LogCat.isLogDebug()) {
                            LogCat.d(TAG, "New install, don't show splash ad");
                        }
                        SplashAdManager.getInstance().onSplashDismiss();
                    } else {
                        if (LogCat.isLogDebug()) {
                            LogCat.d(TAG, "Show cold boot splash ad");
                        }

                        Activity resumeActivity = AppManager.getInstance().getCurrentActivity();
                        // For a non-FragmentActivity nothing is shown, and onSplashDismiss() is
                        // not called either.
                        if (resumeActivity instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) resumeActivity;
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            // Any fragment left under the same tag is removed synchronously first,
                            // so showNow adds exactly one splash fragment.
                            Fragment oldSplashFragment = fragmentManager.findFragmentByTag("splash_ad_fragment_new");
                            if (null != oldSplashFragment) {
                                fragmentManager.beginTransaction().remove(oldSplashFragment).commitNowAllowingStateLoss();
                            }
                            // showNow commits immediately, so the splash fragment is attached
                            // before this resume returns.
                            SplashAdFragmentNew.newInstance(false, 1)
                                    .showNow(fragmentActivity.getSupportFragmentManager(), "splash_ad_fragment_new");
                        }
                    }
                } else {
                    SplashAdManager.getInstance().onSplashDismiss();
                }
            }
        }
        // Runs on every resume, after the first-resume check has read the flag.
        if (AdApplicationLike.isNewInstall()) {
            AdApplicationLike.setNewInstall(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }
}
