/*
 * Push-module lifecycle hook that acts only on the foreground and background switch. Going to the
 * background sets the static status to 1 and logs it; coming back to the foreground only logs. The
 * other callbacks are empty and the three getters return null.
 */
package com.torlebex.push;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;

import java.util.List;

import unnamed.AppTask;
import unnamed.AppLogger;

public class PushApplicationLike implements IApplicationLike {

    /**
     * Starts at 0; QMPushActivity reads it when no activities are open, and 1 makes it count a tap
     * as an online click.
     */
    public static int status;

    @Override
    public void onHotStart() {

    }

    @Override
    public void onColdStart() {

    }

    @Override
    public void onCreate(@NonNull Application application) {

    }

    @Override
    public void onNormalOpen() {

    }

    @Override
    public void onNewInstalled(int version) {

    }

    @Override
    public void onUpdateVersion(int fromVersion, int toVersion) {

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }

    @Override
    public void onFrontToBack() {
        status = 1;
        AppLogger.log("PushApplicationLike", "onFrontToBack");
    }

    @Override
    public void onBackToFront(long durationMillions) {
        AppLogger.log("PushApplicationLike", "onBackToFront");
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        return null;
    }

    @Override
    public String name() {
        return null;
    }

    @Override
    public List<AppTask> getTasks() {
        return null;
    }
}
