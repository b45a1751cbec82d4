/*
 * Drives a bookshelf ad controller from the activity lifecycle, the fragment's hidden state and
 * EventBus messages. The controller is told it is active only while the activity is resumed and
 * the view is not hidden. Refreshes on resume, unhide and `onRefresh` are throttled to at most one
 * per 10 seconds through `isRefreshDue`. The constructor registers this object for lifecycle and
 * EventBus, and `onDestroy` undoes both.
 */
package com.torlebex.qmad.manager;

import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.base.AdApplicationLike;
import com.torlebex.qmutil.TextUtil;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookShelfAdController;
import unnamed.BookShelfAdControllerImpl;
import unnamed.BookShelfAdListener;
import unnamed.EventBus;
import unnamed.SubscribeEvent;
import unnamed.UriRouter;

public class BookShelfAdManager implements BookShelfAdListener, DefaultLifecycleObserver {
    public BookShelfAdController adManager;
    public boolean resumed;
    /**
     * Starts true, so the controller stays inactive until `onHiddenChanged(false)` reports the
     * view as shown.
     */
    public boolean hidden = true;

    public FragmentActivity activity;

    public ViewGroup container;
    /**
     * Set by the close message and cleared by the next `onResume`, which then skips one refresh.
     */
    public boolean closedByUser; //点击过X关闭
    /**
     * `elapsedRealtime` time of the last granted refresh. At 0, the first check passes once the
     * device has been up for more than 10 seconds.
     */
    public long lastRefreshTime;

    public BookShelfAdManager(FragmentActivity activity, ViewGroup container, int module) {
        adManager = new BookShelfAdControllerImpl(activity, container);
        adManager.setModule(module);
        this.activity = activity;
        this.container = container;
        activity.getLifecycle().addObserver(this);
        // The guard keeps the subscriber from being registered twice.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
    }



    @Override
    public void onModuleChanged(int module) {
        adManager.setModule(module);
        adManager.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        updateActiveState();
        if (!hidden) {
            refreshIfDue();
        }
    }

    /**
     * Returning true also records the current time, so a caller must refresh whenever it gets
     * true. Example: with the last refresh at 5000 ms, a check at 14000 gives 9000, not over
     * 10000, so false. A check at 15001 gives true and stores 15001; exactly 10000 elapsed gives
     * false.
     */
    public final boolean isRefreshDue() {
        boolean due = SystemClock.elapsedRealtime() - lastRefreshTime > 10 * 1000L;
        if (due) {
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
        return due;
    }

    public final void refreshIfDue() {
        if (adManager == null) return;
        if (isRefreshDue()) {
            adManager.refresh();
        }
    }

    /**
     * Called on every change of `resumed` or `hidden`, so the controller may get repeated
     * `onActive` or `onInactive` calls.
     */
    public final void updateActiveState() {
        if (adManager == null) return;
        boolean active = resumed && !hidden;
        if (active) {
            adManager.onActive();
        } else {
            adManager.onInactive();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        adManager.onDestroy();

        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(this);
        }
    }

    /**
     * Runs on the main thread; empty strings and every message other than the close message are
     * ignored.
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (TextUtil.isEmpty(msg)) {
            return;
        }
        if ("CLOSE_BOOKSHELF_AD_VIEW".equals(msg)) {
            closedByUser = true;
            if (adManager != null) {
                adManager.close();
            }
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        resumed = false;
        updateActiveState();
    }

    @Override
    public void onRefresh() {
        refreshIfDue();
    }

    /**
     * The controller is activated before the early returns, so it goes active even when the
     * refresh is skipped. The refresh is skipped for a background-to-front ad, a zero shelf show
     * count, a hidden view, or a user close.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resumed = true;
        updateActiveState();

        if (AdApplicationLike.isShowBackgroundToFrontAd()) {
            return;
        }

        if (UriRouter.getInstance().getBookShelfShowCount(activity) == 0) {
            return;
        }

        if (hidden) {
            return;
        }

        if (closedByUser) {
            // 点击关闭书架特稿后，下次不刷新了
            closedByUser = false;
            return;
        }
        refreshIfDue();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Passes the inverted flag, so entering edit mode calls `setEditMode(false)`.
     */
    @Override
    public void setInEditMode(boolean isEditMode) {
        adManager.setEditMode(!isEditMode);
    }
}
