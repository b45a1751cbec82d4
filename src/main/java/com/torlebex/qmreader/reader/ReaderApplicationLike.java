/*
 * Application-level hooks for the reader module. They run setup work and route install, upgrade
 * and normal-open events into cloud bookshelf sync, through onUpdateThreadBusiness or a direct
 * push and pull. Where cloud sync is not yet initialized, that work is queued as an init callback
 * instead of running at once. Foreground and background changes update the shared reader state,
 * post a shelf event, and on a long return reload the open book's chapters. The Application is
 * kept in a static field set by onCreate, which getTasks and getContext read.
 */
package com.torlebex.qmreader.reader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.app.application.IApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ReaderStateManager;
import unnamed.ReaderInitTask;
import unnamed.PreferenceHelper;
import unnamed.RxTransformers;
import unnamed.AppTask;
import unnamed.Logger;
import unnamed.VersionInfo;
import unnamed.AppEnvironment;
import unnamed.ShelfEventHolder;
import unnamed.VoiceFloatBallManager;
import unnamed.ErrorHandlingSubscriber;
import unnamed.BookFileHelper;
import unnamed.CloudInitManager;

public class ReaderApplicationLike implements IApplicationLike {

    private static Application mApplication;
    /**
     * Created on the first call to getMainThreadHandler and bound to the main looper, so posted
     * work runs on the UI thread.
     */
    private static Handler mMainThreadHandler;

    public static Handler getMainThreadHandler() {
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mMainThreadHandler;
    }

    private void onUpdateThreadBusiness(@NonNull final VersionInfo info, final int oldVersionCode,
                                        int newVersionCode) {
        // The save-and-sync work is wrapped in a callable and only runs once the transformed
        // Observable is subscribed below.
        RxTransformers.getInstance().transform(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppEnvironment.getInstance().getBookRepository().saveBook(info);
                BookFileHelper.setSyncFlag("1");
                // onNewInstalled passes 0 here, so a fresh install always takes this branch. An
                // upgrade from build 5 passes 5 and goes to the else branch.
                if (oldVersionCode <= 0) {
                    LogCat.d("dev-->oldVersionCode: " + oldVersionCode);
                    PreferenceHelper.getInstance().putString("SHELF_SYNC_OLD_SHELF_TO_NEW", "0");
                    CloudBookRecordHelper.getInstance().saveUpdateLocalRecord();
                } else {
                    // The upgrade-user preference defaults to "0" when absent, so an upgrade with
                    // no stored value still triggers the full upload as long as shelf sync is
                    // enabled.
                    if ("0".equals(PreferenceHelper.getInstance().getString("SHELF_SYNC_UPGRADE_USER_SUCCESS", "0"))
                            && BookFileHelper.isShelfSyncEnabled()) {
                        if (CloudInitManager.getInstance().isInitialized()) {
                            LogCat.d("dev-->new Install Or updateVersion datebase inited");
                            CloudBookRecordHelper.getInstance().fullUploadShelfBooks();
                        } else {
                            // Defers the full upload until cloud init completes; both paths call
                            // the same fullUploadShelfBooks.
                            CloudInitManager.getInstance().addInitCallback(new CloudInitManager.InitCallback() {
                                @Override
                                public boolean onInitialized() {
                                    LogCat.d("dev-->new Install Or updateVersion datebase inited");
                                    CloudBookRecordHelper.getInstance().fullUploadShelfBooks();
                                    return true;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        })).subscribe(new ErrorHandlingSubscriber<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
            }
        });
    }

    @Override
    public List<AppTask> getTasks() {
        List<AppTask> list = new ArrayList<>();
        // Passes whatever mApplication holds at call time, which is null unless onCreate has
        // already run.
        list.add(new ReaderInitTask(mApplication));
        return list;
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        return null;
    }

    @Override
    public String name() {
        return "ReaderApplication";
    }

    @Override
    public void onBackToFront(long interval) {
        ReaderStateManager.getInstance().setAppForeground(true);
        // interval is in ms. After a long absence (more than 10 s in debug builds, more than
        // 1 hour (3,600,000 ms) otherwise) the open book's chapter list is loaded again.
        if (interval > (isDebug() ? 10 * 1000 : 60 * 60 * 1000)) {
            // The chapter reload only happens when an FBReader activity is currently tracked and
            // has a presenter; otherwise the long absence is ignored.
            FBReader fbReader = (FBReader) AppManager.getInstance().findActivity(FBReader.class);
            if (fbReader != null && fbReader.getPresenter() != null) {
                fbReader.getPresenter().loadRemainingChapters();
            }
        }
    }

    @Override
    public void onColdStart() {
        RxTransformers.getInstance().transform(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The preference read runs inside the callable, and observeOn moves the result to
                // the main thread, so the preference reset and the VIP pull below run on the main
                // thread.
                PreferenceHelper.getDefault();
                return true;
            }
        })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // Only a stored "1" is rewritten to "0"; a missing value already reads as
                        // "0" and is left untouched.
                        if ("1".equals(PreferenceHelper.getDefault().getString("ALBUM_4G_ROAMING_PLAY", "0")))
                            PreferenceHelper.getDefault().putString("ALBUM_4G_ROAMING_PLAY", "0");
                        pullSingleVipData();
                    }
                });
    }


    @Override
    public void onCreate(@NonNull Application application) {
        // Must run before getTasks or getContext are used, since both read this static field.
        mApplication = application;
        //注册Acitivity生命周期
        application.registerActivityLifecycleCallbacks(VoiceFloatBallManager.getInstance());
        // Hooks screen-timeout refresh to the whole-process lifecycle, so it fires when any
        // activity brings the app to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ReaderAppLifecycleCallbacks(mApplication));
    }


    @Override
    public void onFrontToBack() {
        ReaderStateManager.getInstance().setAppForeground(false);

        // Marks the app as backgrounded before posting the shelf event, so handlers see the
        // updated foreground state.
        ShelfEventHolder.post(393493, null);
    }

    @Override
    public void onHotStart() {
        pullSingleVipData();
        // Unlike onColdStart, the VIP pull here runs directly on the calling thread.
        AppEnvironment.getInstance().getConfig().refresh();
    }


    @Override
    public void onNewInstalled(int newBuildCode) {
        LogCat.d("dev-->onNewInstalled");
        VersionInfo info = new VersionInfo();
        // Type "1" with old version "0" is what the record stores for a fresh install;
        // onUpdateVersion stores type "0".
        info.setType("1");
        info.setOldVersion("0");
        info.setNewVersion(newBuildCode + "");
        onUpdateThreadBusiness(info, 0, newBuildCode);
    }

    @Override
    public void onNormalOpen() {
        LogCat.d("dev-->normalOpen");
        // Same defer-until-initialized pattern as the upgrade path, but this one does an
        // incremental push and pull instead of a full upload.
        if (CloudInitManager.getInstance().isInitialized()) {
            LogCat.d("dev-->normal inited");
            CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "normalOpen");
        } else {
            CloudInitManager.getInstance().addInitCallback(new CloudInitManager.InitCallback() {
                @Override
                public boolean onInitialized() {
                    LogCat.d("dev-->normal callback inited");
                    CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "normalOpen");
                    return true;
                }
            });
        }
        // Set synchronously, so the flag is already "1" by the time a deferred init callback runs.
        BookFileHelper.setSyncFlag("1");
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }


    @Override
    public void onUpdateVersion(int oldBuildCode, int newBuildCode) {
        LogCat.d("dev-->onUpdateVersion");
        VersionInfo info = new VersionInfo();
        info.setType("0");
        info.setOldVersion(oldBuildCode + "");
        info.setNewVersion(newBuildCode + "");
        // The real old build code is passed, so a positive value routes to the upgrade branch of
        // onUpdateThreadBusiness.
        onUpdateThreadBusiness(info, oldBuildCode, newBuildCode);
    }


    public static Application getContext() {
        return mApplication;
    }

    public static boolean isDebug() {
        return Logger.isDebug();
    }


    /**
     * 拉取单本书会员数据
     */
    private void pullSingleVipData() {
        // Creates a fresh view model on every call; nothing is kept between pulls.
        new SingleVipViewModel().loadVipData(false);
    }

}
