/*
 * Second application hook for the reader module. It only stores the Application in onCreate and
 * supplies two things: a ReaderApplicationTask for startup, and a ReaderHomeActivityLike as the
 * home lifecycle observer. All install, start and foreground callbacks are left empty.
 */
package com.torlebex.qmreader.reader;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReaderApplicationTask;
import unnamed.AppTask;

public class ReaderApplicationLike2 implements IApplicationLike {

    /**
     * Kept separately from ReaderApplicationLike's field and set only by this class's onCreate.
     */
    private static Application mApplication;

    @Override
    public List<AppTask> getTasks() {
        List<AppTask> list = new ArrayList<>();
        // Receives null if getTasks is called before onCreate has stored the Application.
        list.add(new ReaderApplicationTask(mApplication));
        return list;
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        // Returns a new observer on each call, so each caller attaches its own instance with its
        // own EventBus registration.
        return new ReaderHomeActivityLike();
    }

    @Override
    public String name() {
        return "ReaderApplicationLike2";
    }

    @Override
    public void onBackToFront(long interval) {

    }

    @Override
    public void onColdStart() {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        mApplication = application;
    }

    @Override
    public void onFrontToBack() {

    }

    @Override
    public void onHotStart() {

    }

    @Override
    public void onNewInstalled(int newBuildCode) {

    }

    @Override
    public void onNormalOpen() {

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }

    @Override
    public void onUpdateVersion(int oldBuildCode, int buildCode) {

    }

    public static Application getContext() {
        return mApplication;
    }

}
