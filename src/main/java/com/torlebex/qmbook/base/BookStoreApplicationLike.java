/*
 * Connects the book store module to the app's lifecycle callbacks, and most of those hooks are
 * empty. onCreate stores the Application. On a version update from a version below 60280, a
 * background task copies the saved search history from the app's default preferences into the
 * "km-bookstore" storage and then deletes it from the old place.
 */
package com.torlebex.qmbook.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AppTask;
import unnamed.BackgroundExecutor;
import unnamed.PreferenceStore2;
import unnamed.PreferenceHelper;

/**
 * description ：ApplicationLike实现类
 */
public class BookStoreApplicationLike implements IApplicationLike {
    /**
     * Set in onCreate; while it is still null the migration task returns without doing anything.
     */
    private Application mApplication;

    @Override
    public String name() {
        return "BookStoreApplication";
    }

    @Override
    public void onNewInstalled(int versionCode) {

    }

    @Override
    public void onUpdateVersion(int lastVersionCode, int currentVersionCode) {
        migrateToMMKV(lastVersionCode);
    }

    /**
     * 旧版本升级时，在后台把搜索历史迁移到书城自己的存储中
     */
    private void migrateToMMKV(int lastVersionCode) {
        if (lastVersionCode < 60280) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mApplication == null) {
                        return;
                    }
                    PreferenceStore2 qmKeyValueStorage = PreferenceHelper.getInstance().getPreferences(mApplication);
                    // The value is written to the new storage before it is removed from the old
                    // one, so stopping between the two steps leaves a copy rather than losing the
                    // history.
                    String value = qmKeyValueStorage.getString("SEARCH_HIS_KEY", "");
                    if (TextUtil.isNotEmpty(value)) {
                        PreferenceHelper.getInstance().getStorage(mApplication, "km-bookstore").putString("SEARCH_HIS_KEY", value);
                        qmKeyValueStorage.remove("SEARCH_HIS_KEY");
                    }
                }
            });
        }
    }

    @Override
    public void onNormalOpen() {

    }

    @Override
    public void onHotStart() {

    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        // Returns a new observer on every call.
        return new BookStoreHomeActivityLike();
    }

    @Override
    public void onFrontToBack() {

    }

    @Override
    public void onBackToFront(long backgroundTime) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        mApplication = application;
    }

    @Override
    public void onColdStart() {

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }

    @Override
    public List<AppTask> getTasks() {
        // Supplies no startup tasks.
        return null;
    }
}
