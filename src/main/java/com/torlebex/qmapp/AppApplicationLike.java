/*
 * Implements the IApplicationLike callbacks. It keeps the Application passed to onCreate and
 * records in a static flag whether the launch is cold or hot. Each launch-type callback writes one
 * of three state codes into AppPreferences under a single key. Returning to the foreground clears
 * AppLifecycleManager's background flag. It supplies no startup tasks and no home lifecycle
 * observer, because both getters return null.
 */
package com.torlebex.qmapp;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;

import java.util.List;

import unnamed.AppLifecycleManager;
import unnamed.AppPreferences;
import unnamed.AppTask;

public class AppApplicationLike implements IApplicationLike {

    private Application mApplication;


    @Override
    public String name() {
        return "UserApplication";
    }

    @Override
    public void onCreate(@NonNull Application application) {
        mApplication = application;
    }

    @Override
    public List<AppTask> getTasks() {
        return null;
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }

    @Override
    public void onColdStart() {
        isColdStart = true;
    }

    @Override
    public void onHotStart() {
        isColdStart = false;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onFrontToBack() {}

    @Override
    public void onBackToFront(long inBackgroundDuration) {
        AppLifecycleManager.getInstance().setInBackground(false);

    }

    @Override
    public void onNewInstalled(int currentVersionCode) {
        AppPreferences.getInstance().putInt(KEY_APP_ON_UPDATED, APP_STATE_ON_UPDATE);
    }

    @Override
    public void onUpdateVersion(int lasVersionCode, int currentVersionCode) {
        AppPreferences.getInstance().putInt(KEY_APP_ON_UPDATED, APP_STATE_UPDATED_VERSION);
    }

    @Override
    public void onNormalOpen() {
        AppPreferences.getInstance().putInt(KEY_APP_ON_UPDATED, APP_STATE_ORDINARY_START);
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        return null;
    }

    /**
     * Public and static, so it can be read without an instance: true after onColdStart and false
     * after onHotStart.
     */
    public static boolean isColdStart;// 是否冷启动

    /**
     * One key is shared by onNewInstalled, onUpdateVersion and onNormalOpen, so whichever of them
     * ran last decides the stored code (1, 2 or 3).
     */
    private static final String KEY_APP_ON_UPDATED = "KEY_APP_ON_UPDATED";
    /**
     * 应用第一次安装
     */
    public static final int APP_STATE_ON_UPDATE = 1;
    /**
     * 应用升级
     */
    public static final int APP_STATE_UPDATED_VERSION = 2;
    /**
     * 普通启动
     */
    public static final int APP_STATE_ORDINARY_START = 3;

}
