/*
 * Holds the download manager's app list and splits it into downloading, ready-to-install and
 * installed lists, each published through a MutableLiveData. loadApps fills allAppList from
 * AppDownloadManager, and refresh re-sorts it. A DownloadListener registered in the constructor
 * and removed in onCleared calls refresh on start, completion and install. Removals delete through
 * the manager, drop the entries from allAppList and then refresh.
 */
package com.torlebex.qmad.qmsdk.download;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppDownloadInfo;
import unnamed.AppDownloadManager;
import unnamed.AppListCallback;
import unnamed.DownloadListener;

public class DownloadManagerViewModel extends KMBaseViewModel {

    public static final String TAG = "DownloadManagerViewMode";
    public final MutableLiveData<List<AppDownloadInfo>> downloadingLiveData;
    public final MutableLiveData<List<AppDownloadInfo>> readyInstallLiveData;
    public final MutableLiveData<List<AppDownloadInfo>> installedLiveData;
    public final List<AppDownloadInfo> downloadingList, readyInstallList, installedList;
    /**
     * Source for every refresh; only loadApps adds to it, so an app the manager reports later
     * appears only after the next loadApps.
     */
    public final List<AppDownloadInfo> allAppList;
    public final DownloadListener listener;

    public DownloadManagerViewModel() {
        downloadingLiveData = new MutableLiveData<>();
        readyInstallLiveData = new MutableLiveData<>();
        installedLiveData = new MutableLiveData<>();
        downloadingList = new ArrayList<>();
        readyInstallList = new ArrayList<>();
        installedList = new ArrayList<>();
        allAppList = new ArrayList<>();
        listener = new AppDownloadListener();
        // The listener stays registered on the singleton manager until onCleared removes it.
        AppDownloadManager.getInstance().addDownloadListener(listener);
    }

    public class AppDownloadListener implements DownloadListener {

        @Override
        public void onStart(AppDownloadInfo apkInfo) {
            // 仅当该应用不在下载中列表时才重新分类
            if (!containsApp(downloadingLiveData.getValue(), apkInfo)) {
                // The check reads the last value set on downloadingLiveData, which can lag behind
                // a postValue that has not been delivered yet.
                refresh();
            }
        }

        @Override
        public void onComplete(AppDownloadInfo apkInfo, long totalSize) {
            // Completion and install always refresh, which moves the app to ready-to-install or
            // installed.
            refresh();
        }

        @Override
        public void onInstalled(AppDownloadInfo apkInfo) {
            refresh();
        }

        /**
         * Pause, progress, resume and error leave the grouping unchanged and trigger nothing.
         */
        @Override
        public void onPause(AppDownloadInfo apkInfo) {
        }

        @Override
        public void onProgress(AppDownloadInfo apkInfo, int progress, long currentSize, long totalSize) {
        }

        @Override
        public void onResume(AppDownloadInfo apkInfo) {
        }

        @Override
        public void onError(AppDownloadInfo apkInfo, Exception exception) {
        }
    }

    public void loadApps() {
        AppDownloadManager.getInstance().getAllApps(new AppListCallback() {
            @Override
            public void onGetApp(List<AppDownloadInfo> appList) {
                // The list is cleared even when the callback brings null or an empty list, so
                // refresh then posts three empty lists.
                allAppList.clear();
                if (appList != null && !appList.isEmpty()) {
                    LogCat.d(TAG, "onGetApp: size=" + appList.size());
                    allAppList.addAll(appList);
                }
                refresh();
            }
        });
    }

    /**
     * 根据最新的所有APP列表，重新分类
     */
    public final void refresh() {
        // The same three list objects are cleared and refilled on every refresh. The LiveData
        // values are copies of these lists taken at the end of each refresh.
        downloadingList.clear();
        readyInstallList.clear();
        installedList.clear();

        if (!allAppList.isEmpty()) {
            for (AppDownloadInfo appInfo : allAppList) {
                AppDownloadStatus status = AppDownloadManager.getInstance().getDownloadStatus(appInfo);
                // The installed check comes first, so an app that is installed and also has
                // COMPLETE status lands in installed; an uninstalled app with any status other
                // than COMPLETE lands in downloading.
                if (AppManagerUtils.isApkInstalled(AppContextHolder.getContext(), appInfo.getPackageName())) {
                    installedList.add(appInfo);
                } else if (status == AppDownloadStatus.COMPLETE) {
                    readyInstallList.add(appInfo);
                } else {
                    downloadingList.add(appInfo);
                }
            }
        }
        // postValue may be called from any thread and sets the value on the main thread; if
        // several posts happen before that, observers receive only the last.
        downloadingLiveData.postValue(new ArrayList<>(downloadingList));
        readyInstallLiveData.postValue(new ArrayList<>(readyInstallList));
        installedLiveData.postValue(new ArrayList<>(installedList));
    }

    public void clearInstalledApps() {
        // installedList holds the result of the last refresh, so this deletes exactly the apps
        // currently shown as installed; if removeAll finds none of them, no refresh runs.
        AppDownloadManager.getInstance().deleteApps(installedList);
        if (allAppList.removeAll(installedList)) {
            refresh();
        }
    }

    public final boolean containsApp(List<AppDownloadInfo> list, AppDownloadInfo appInfo) {
        // Matching is by id only; an app with a null or empty id never matches, so onStart always
        // refreshes for it.
        if (list == null || list.isEmpty() || appInfo == null || TextUtils.isEmpty(appInfo.getId())) {
            return false;
        }
        for (AppDownloadInfo info : list) {
            if (appInfo.getId().equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    public void removeApp(AppDownloadInfo appInfo) {
        AppDownloadManager.getInstance().deleteApp(appInfo);
        // If appInfo is not in allAppList, the manager is still asked to delete it, but the lists
        // are left as they are.
        if (allAppList.remove(appInfo)) {
            refresh();
        }
    }

    public MutableLiveData<List<AppDownloadInfo>> getInstalledLiveData() {
        return installedLiveData;
    }

    public MutableLiveData<List<AppDownloadInfo>> getDownloadingLiveData() {
        return downloadingLiveData;
    }

    public MutableLiveData<List<AppDownloadInfo>> getReadyInstallLiveData() {
        return readyInstallLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        AppDownloadManager.getInstance().removeDownloadListener(listener);
    }
}
