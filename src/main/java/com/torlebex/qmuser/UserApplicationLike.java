/*
 * Hooks the user module into app lifecycle callbacks. While young mode is on, going to the
 * background stops the young-mode use timer and coming back starts it. A version update may save
 * mine data and flag the book-friend tip. The home lifecycle gets a new UserHomeActivityLike, and
 * the other hooks do nothing.
 */
package com.torlebex.qmuser;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;

import java.util.List;

import unnamed.AppConfigManager;
import unnamed.AppTask;
import unnamed.UriRouter;
import unnamed.UserSessionUtil;

/**
 * 用户模块init类
 */
public class UserApplicationLike implements IApplicationLike {

    @Override
    public void onCreate(@NonNull Application app) {
    }

    @Override
    public void onTerminate(@NonNull Application app) {
    }

    @Override
    public void onFrontToBack() {
        if (AppConfigManager.getInstance().isYoungModeOn()) {
            UriRouter.getInstance().switchYoungUseTimer(false);
        }
    }

    @Override
    public void onBackToFront(long second) {
        if (AppConfigManager.getInstance().isYoungModeOn()) {
            UriRouter.getInstance().switchYoungUseTimer(true);
        }
    }

    @Override
    public void onColdStart() {
    }

    @Override
    public void onHotStart() {

    }

    @Override
    public void onUpdateVersion(int oldVersionCode, int versionCode) {
        // Both checks run on every update and do not depend on each other.
        clearUserFragmentCache(oldVersionCode);
        setMineBookFriendTips(versionCode);
    }

    @Override
    public void onNormalOpen() {

    }

    private void clearUserFragmentCache(int oldVersionCode) {
        // Strict comparison: an update from 60479 saves, while one from 60480 or later does not.
        if (oldVersionCode < 60480) {
            UserSessionUtil.saveMineData();
        }
    }
    private  void setMineBookFriendTips(int versionCode){
        // Only an update to exactly 60700 sets the flag; any other version skips it.
        if (versionCode == 60700) {
            UserSessionUtil.setNeedShow(true);
        }
    }

    @Override
    public void onNewInstalled(int versionCode) {

    }

    @Override
    public List<AppTask> getTasks() {
        return null;
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        // A new observer is built on each call.
        return new UserHomeActivityLike();
    }

    @Override
    public String name() {
        return "UserApplication";
    }

}
