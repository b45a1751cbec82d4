/*
 * Tracks app installs: a receiver registered at construction turns package added, replaced and
 * removed broadcasts into calls on every registered AppInstallListener. A background query caches
 * the list of installed packages. Listeners come and go through the register and unregister
 * methods, and the list returns to null when the last one leaves. The instance is a process-wide
 * singleton holding the application context.
 */
package com.dalsavel.mobad.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.WorkExecutor;

import java.util.ArrayList;
import java.util.List;

public class AppInstallMonitorManager {

    private volatile static AppInstallMonitorManager singleton;
    /**
     * Written by the worker thread in queryInstalledAppPackageInfoList; volatile so other threads
     * see the list once the query has finished.
     */
    private volatile List<PackageInfo> packageInfoList;
    private Context context;
    public ArrayList<AppInstallListener> mListeners;

    /**
     * Only the first call's context is used.
     */
    public static AppInstallMonitorManager getInstance(Context context) {
        if (singleton == null) {
            synchronized (AppDownloadManagerImpl.class) {
                if (singleton == null) {
                    singleton = new AppInstallMonitorManager(context);
                }
            }
        }
        return singleton;
    }

    private AppInstallMonitorManager(Context context) {
        this.context = context.getApplicationContext();
        registerInstallAppBroadcastReceiver(this.context);
        queryInstalledAppPackageInfoList();
    }

    private void installedApp(String pkgName) {
        if (mListeners != null && mListeners.size() > 0) {
            for (AppInstallListener link : mListeners) {
                link.installedApp(pkgName);
                KMAdLogCat.i("installedApp :", pkgName);
            }
        }
    }

    private void replacedApp(String pkgName) {
        if (mListeners != null && mListeners.size() > 0) {
            for (AppInstallListener link : mListeners) {
                link.replacedApp(pkgName);
                KMAdLogCat.i("replacedApp :", pkgName);
            }
        }
    }

    private void uninstallApp(String packageName) {
        if (mListeners != null && mListeners.size() > 0) {
            for (AppInstallListener link : mListeners) {
                link.uninstallApp(packageName);
                KMAdLogCat.i("uninstallApp :", packageName);
            }
        }
    }

    public List<PackageInfo> getPackageInfoList() {
        // Before the background query finishes, this returns a new empty list, which the query
        // later replaces rather than fills.
        if (packageInfoList == null) {
            packageInfoList = new ArrayList<>();
        }
        return packageInfoList;
    }

    /**
     * 获取 已安装的应用列表
     */
    private void queryInstalledAppPackageInfoList() {
        WorkExecutor.getInstance().execute(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                // Flags 0 asks only for basic package info; the full list is logged one package
                // per line only when KMAdLogCat.isDebug is set.
                packageInfoList = pm.getInstalledPackages(0);
                if (KMAdLogCat.isDebug) {
                    for (PackageInfo packageInfo : packageInfoList) {
                        KMAdLogCat.d("dev", packageInfo.packageName + "\n");
                    }
                }
            }
        });

    }

    /**
     * Duplicates are not checked, so registering the same listener twice delivers each event
     * twice.
     */
    public void registerAppInstallListener(AppInstallListener link) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(link);

    }

    public void unregisterAppInstallListener(AppInstallListener link) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(link);
        // Resetting to null makes the dispatch methods' null check cover the empty case.
        if (mListeners.size() == 0) {
            mListeners = null;
        }
    }

    private void registerInstallAppBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                // With the package data scheme in the filter, the data uri is a package uri whose
                // scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // Each action reaches listeners on the thread that runs onReceive, which for this
                // registration without a handler is the main thread.
                switch (intent.getAction()) {
                    case Intent.ACTION_PACKAGE_ADDED: {
                        installedApp(packageName);
                    }
                    break;
                    case Intent.ACTION_PACKAGE_REPLACED: {
                        replacedApp(packageName);
                    }
                    break;
                    case Intent.ACTION_PACKAGE_REMOVED: {
                        uninstallApp(packageName);
                    }
                    break;
                }

            }
        };
        context.registerReceiver(receiver, filter);
    }

    /**
     * Each callback receives the package name taken from the broadcast data.
     */
    public interface AppInstallListener {
        public void installedApp(String pkgName);

        public void replacedApp(String pkgName);

        public void uninstallApp(String packageName);
    }

}
