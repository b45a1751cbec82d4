package com.torlebex.qmsdk.app.application;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import java.util.List;

import unnamed.AppTask;

/**
 * A module's share of the application: MainApplication loads every module named in the manifest's
 * meta-data (ApplicationLikeDispatcher) and hands it the application's life cycle.
 */
public interface IApplicationLike {

    String name();

    void onCreate(@NonNull Application application);

    /**
     * Start-up tasks of the module, or null when it has none.
     */
    List<? extends AppTask> getTasks();

    void onTerminate(@NonNull Application application);

    /**
     * The process was created (first time in front).
     */
    void onColdStart();

    /**
     * The app came back while its process lived.
     */
    void onHotStart();

    void onFrontToBack();

    /**
     * @param inBackgroundDuration how long the app was in the background, in ms
     */
    void onBackToFront(long inBackgroundDuration);

    void onNewInstalled(int currentVersionCode);

    void onUpdateVersion(int lastVersionCode, int currentVersionCode);

    void onNormalOpen();

    /**
     * An observer for the home screen's life cycle, or null.
     */
    LifecycleObserver getHomeLifecycle();
}
