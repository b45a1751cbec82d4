/*
 * Lifecycle observer for the home screen that drives cloud bookshelf sync. It registers with the
 * EventBus on ON_CREATE and unregisters on ON_DESTROY; the isRegistered checks keep repeated
 * create or destroy calls from registering twice or unregistering an absent subscriber. Between
 * those, BookVipStatistics events choose between a full shelf upload and an incremental push and
 * pull, depending on login state and the upgrade, new-user and sync flags. Each resume may retry a
 * failed push and pull.
 */
package com.torlebex.qmreader.reader;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmsdk.tools.LogCat;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBus;
import unnamed.ReadModeUtil;
import unnamed.PreferenceHelper;
import unnamed.BookVipStatistics;
import unnamed.ErrorHandlingSubscriber;
import unnamed.BookFileHelper;
import unnamed.EventSubscribe;
import unnamed.EventTracker;

public class ReaderHomeActivityLike implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogCat.d("dev-->onHomeActivityCreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A full upload starts at home creation only when both the upgrade flag and shelf sync are
        // on.
        if (BookFileHelper.isUpgradeFlag() && BookFileHelper.isShelfSyncEnabled()) {
            CloudBookRecordHelper.getInstance().fullUploadShelfBooks();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics msg) {
        switch (msg.getType()) {
            // login success
            case 331778:
                LogCat.d("dev-->登陆成功：" + (BridgeManager.getAppUserBridge().isUserTouristMode() ? "游客" : "正式"));
                // The sync flag is cleared before either branch runs, so the uploads below see it
                // as "0".
                BookFileHelper.setSyncFlag("0");
                if (BookFileHelper.isUpgradeFlag() && BookFileHelper.isShelfSyncEnabled()) {
                    CloudBookRecordHelper.getInstance().fullUploadShelfBooks();
                } else {
                    // Resets the cache version and clears cloud records before the forced push and
                    // pull, so the pull starts from an empty cloud state.
                    CloudBookRecordHelper.getInstance().resetCacheVer();
                    CloudBookRecordHelper.getInstance().clearCloudRecords();
                    CloudBookRecordHelper.getInstance().pushAndPullRecords(true, "login success");
                }
                break;

            // cloud info sync
            case 331780:
                LogCat.d("dev-->cloud sync info start");
                // Only tourist users act here. Upgraded tourists get a full upload, or a push and
                // pull when sync is off. Non-upgraded new tourists get a push and pull followed by
                // clearing the sync flag. Logged-in users do nothing.
                if (BridgeManager.getAppUserBridge().isUserTouristMode() && BookFileHelper.isUpgradeFlag()) {
                    LogCat.d("dev--> cloud sync info success: " + PreferenceHelper.getInstance().getString("SHELF_SYNC_OLD_SHELF_TO_NEW", ""));
                    if (BookFileHelper.isShelfSyncEnabled()) {
                        CloudBookRecordHelper.getInstance().fullUploadShelfBooks();
                    } else {
                        CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "sync info");
                    }
                } else if (BridgeManager.getAppUserBridge().isUserTouristMode() && !BookFileHelper.isUpgradeFlag() && BookFileHelper.isNewUserFlag()) {
                    CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "sync info");
                    BookFileHelper.setSyncFlag("0");
                }
                break;

            default:
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Skips the retry entirely in young mode.
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            return;
        }
        // Retries only when the retry flag is set and read mode is active.
        if (BookFileHelper.isRetryEnabled() && ReadModeUtil.isReadMode()) {
            CloudBookRecordHelper.getInstance().retryPushAndPull(false)
                    .subscribe(new ErrorHandlingSubscriber<Boolean>() {
                        @Override
                        public void onError(@NonNull Throwable t) {
                            super.onError(t);
                            LogCat.d("dev-->Retry onError");
                            // Reports the failure message to the reader event tracker before
                            // clearing the push state.
                            EventTracker.create("reader").setEvent("cloud shelf").async().send()
                                    .setMessage(t.getMessage());
                            // resetIsPush runs on both error and success, so the push state is
                            // always cleared once the retry finishes.
                            CloudBookRecordHelper.getInstance().resetIsPush();
                        }

                        @Override
                        public void doOnNext(Boolean aBoolean) {
                            CloudBookRecordHelper.getInstance().resetIsPush();
                        }
                    });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

}
