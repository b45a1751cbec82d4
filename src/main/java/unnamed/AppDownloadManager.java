/*
 * Keeps a list of the apps that ads downloaded, built from the ad SDK's downloader and keyed by
 * download URL. getAllApps first calls syncDownloads. That adds any download the list lacks and
 * attaches one AppEvents to each download entity. The downloader then calls each AppEvents, which
 * passes the event to two groups of listeners: the downloadListeners list, through onStart and
 * onProgress, and the listeners map, through onDownloadReady and onDownloadProgress. Both groups
 * are copied under the instance lock before each call. A listener can then add or remove listeners
 * inside a callback without breaking the loop.
 */
package unnamed;

import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.entity.DownloadEntity;
import com.liulishuo.okdownload.StatusUtil;
import com.torlebex.qmad.qmsdk.download.AppDownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps that ads had downloaded, for the download manager page: each download of the ad SDK's
 * downloader (AppDownloadManagerImpl) joins the list when the list is asked for, and stays after
 * the app is installed until it is deleted. Its events reach the page's listeners: the view
 * model's (addDownloadListener), a row's for its own app and the task row's for every app
 * (addListener). Events come on the main thread, as the downloader calls back.
 */
public class AppDownloadManager {

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    /**
     * The apps by download address (their id), in the order they joined.
     */
    private final Map<String, AppDownloadInfo> apps = new LinkedHashMap<>();
    private final List<DownloadListener> downloadListeners = new ArrayList<>();
    /**
     * Row listeners with the app they follow; a null app follows every app.
     */
    private final Map<DownloadListener, AppDownloadInfo> listeners = new LinkedHashMap<>();

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prefers the ad module's context and falls back to the application's when the ad context is
     * null.
     */
    private AppDownloadManagerImpl downloader() {
        return AppDownloadManagerImpl.getInstance(AdContextManager.getContext() != null
                ? AdContextManager.getContext() : AppContextHolder.getContext());
    }

    /**
     * Matches the download URL against the app's id. The loop runs over the downloader's own list,
     * not a copy, and outside this class's lock.
     */
    private DownloadEntity findDownload(AppDownloadInfo appInfo) {
        for (DownloadEntity entity : downloader().getDownloads()) {
            if (entity.getUrl() != null && entity.getUrl().equals(appInfo.getId())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Takes in the downloader's downloads that the list lacks and follows each one's events.
     */
    private synchronized void syncDownloads() {
        // Loops over a copy of the downloader's list, not the downloader's own list.
        for (DownloadEntity entity : new ArrayList<>(downloader().getDownloads())) {
            AppDownloadInfo appInfo = apps.get(entity.getUrl());
            if (appInfo == null) {
                appInfo = new AppDownloadInfo();
                appInfo.setId(entity.getUrl());
                appInfo.setAppName(entity.getAppName());
                appInfo.setPackageName(entity.getPageName());
                appInfo.setIconUrl(entity.getAppIconurl());
                appInfo.setTotalSize(entity.getContentLength());
                appInfo.setCurrentSize(entity.getCurrentOffset());
                // The create time is when the app joined this list, so apps found in the same sync
                // get nearly the same time.
                appInfo.setCreateTime(System.currentTimeMillis());
                apps.put(entity.getUrl(), appInfo);
                // The appInfo was just created, and listenersOf compares by identity. No row
                // listener can hold this object yet, so only the listeners that follow every app
                // get onDownloadCreated.
                for (DownloadListener listener : listenersOf(appInfo)) {
                    if (listener instanceof DownloadStatusListener) {
                        ((DownloadStatusListener) listener).onDownloadCreated(appInfo);
                    }
                }
            }
            // Runs for every download, old or new. follow skips entities that already carry an
            // AppEvents, so repeated syncs never add a second one.
            follow(entity, appInfo);
        }
    }

    /**
     * Adds this list's listener beside the ad's own one (the downloader keeps them in the entity).
     */
    private void follow(DownloadEntity entity, AppDownloadInfo appInfo) {
        // If any AppEvents is already on the entity, it returns, even one built for a different
        // AppDownloadInfo. Example: calling getAllApps twice leaves exactly one AppEvents per
        // entity.
        for (KMAppDownloadListener listener : entity.getKmAppDownloadListeners()) {
            if (listener instanceof AppEvents) {
                return;
            }
        }
        entity.getKmAppDownloadListeners().add(new AppEvents(appInfo));
    }

    private synchronized List<DownloadListener> listenersOf(AppDownloadInfo appInfo) {
        List<DownloadListener> result = new ArrayList<>();
        for (Map.Entry<DownloadListener, AppDownloadInfo> entry : listeners.entrySet()) {
            // Uses identity, not id equality. A row listener registered with a different
            // AppDownloadInfo object for the same URL gets no events for this app.
            if (entry.getValue() == null || entry.getValue() == appInfo) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private synchronized List<DownloadListener> downloadListeners() {
        return new ArrayList<>(downloadListeners);
    }

    /**
     * Every app of the list, oldest first.
     */
    public void getAllApps(AppListCallback callback) {
        // Runs before the lock block, so downloads the downloader holds now appear in the result.
        syncDownloads();
        List<AppDownloadInfo> list;
        synchronized (this) {
            list = new ArrayList<>(apps.values());
        }
        callback.onGetApp(list);
    }

    public void queryAppList(AppListCallback callback) {
        getAllApps(callback);
    }

    /**
     * The download's status; an app whose download the downloader no longer keeps was installed.
     */
    public AppDownloadStatus getStatus(AppDownloadInfo appInfo) {
        DownloadEntity entity = findDownload(appInfo);
        if (entity == null) {
            // A null entity also covers an app that was never downloaded through this downloader.
            // Such an app is reported as complete.
            return AppDownloadStatus.COMPLETE;
        }
        StatusUtil.Status status = entity.getStatus();
        if (status == StatusUtil.Status.PENDING) {
            return AppDownloadStatus.READY;
        } else if (status == StatusUtil.Status.RUNNING) {
            return AppDownloadStatus.RUNNING;
        } else if (status == StatusUtil.Status.COMPLETED) {
            return AppDownloadStatus.COMPLETE;
        } else if (status == StatusUtil.Status.UNKNOWN) {
            return AppDownloadStatus.ERROR;
        }
        // Any other status, such as IDLE, or a null status, is reported as paused.
        return AppDownloadStatus.PAUSE;
    }

    public AppDownloadStatus getDownloadStatus(AppDownloadInfo appInfo) {
        return getStatus(appInfo);
    }

    /**
     * Starts the app's download again, or anew when the downloader no longer keeps it.
     */
    public void startDownload(AppDownloadInfo appInfo) {
        DownloadEntity entity = findDownload(appInfo);
        if (entity != null) {
            // Attaches list events before restarting, so the restart's callbacks reach the
            // listeners.
            follow(entity, appInfo);
            downloader().reStart(entity);
        } else {
            // Starts a fresh download with its own AppEvents. It joins the list at the next sync
            // if the list lacks it; follow will not add a second AppEvents, because this one is
            // already on the entity.
            downloader().startDownload(appInfo.getId(), appInfo.getIconUrl(), appInfo.getAppName(),
                    appInfo.getPackageName(), new AppEvents(appInfo));
        }
    }

    public void pauseDownload(AppDownloadInfo appInfo) {
        downloader().pause(appInfo.getId());
    }

    /**
     * Cancels the app's download and takes it off the list.
     */
    public void deleteApp(AppDownloadInfo appInfo) {
        // Cancels before removing from the list, then notifies. The app is already gone from the
        // list when onDownloadRemoved runs.
        downloader().cancelTask(appInfo.getId());
        synchronized (this) {
            apps.remove(appInfo.getId());
        }
        for (DownloadListener listener : listenersOf(appInfo)) {
            if (listener instanceof DownloadStatusListener) {
                ((DownloadStatusListener) listener).onDownloadRemoved(appInfo);
            }
        }
    }

    public void deleteApps(List<AppDownloadInfo> appList) {
        // Loops over a copy, so a listener that changes the passed list during onDownloadRemoved
        // does not break the loop.
        for (AppDownloadInfo appInfo : new ArrayList<>(appList)) {
            deleteApp(appInfo);
        }
    }

    public synchronized void addDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public synchronized void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public synchronized void addListener(AppDownloadInfo appInfo, DownloadListener listener) {
        // The map is keyed by listener. Adding the same listener again replaces the app it
        // follows.
        listeners.put(listener, appInfo);
    }

    public synchronized void addListener(DownloadStatusListener listener) {
        // A null app marks a listener that receives events for every app.
        listeners.put(listener, null);
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * One app's download events, handed on to the list's listeners.
     */
    private class AppEvents implements KMAppDownloadListener {

        private final AppDownloadInfo appInfo;

        AppEvents(AppDownloadInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onDownloadStart() {
            for (DownloadListener listener : downloadListeners()) {
                listener.onStart(appInfo);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onDownloadReady(appInfo);
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Stores the sizes on the shared appInfo, so the list and the rows see the latest
            // progress.
            appInfo.setTotalSize(totalBytes);
            appInfo.setCurrentSize(currBytes);
            // Uses long arithmetic before the cast. Example: 512 of 2048 bytes gives 512*100/2048
            // = 25. A total of 0 gives 0 instead of dividing by zero.
            int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
            for (DownloadListener listener : downloadListeners()) {
                listener.onProgress(appInfo, progress, currBytes, totalBytes);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onDownloadProgress(appInfo, progress, currBytes, totalBytes);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            for (DownloadListener listener : downloadListeners()) {
                listener.onPause(appInfo);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onDownloadPaused(appInfo);
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            // The callback carries no cause, so the error only names the app's id.
            Exception error = new Exception("download failed: " + appInfo.getId());
            for (DownloadListener listener : downloadListeners()) {
                listener.onError(appInfo, error);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onDownloadFailed(appInfo, error);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Sets the current size to the total, so a finished row shows its full size even if
            // the last progress event was below it.
            appInfo.setTotalSize(totalBytes);
            appInfo.setCurrentSize(totalBytes);
            for (DownloadListener listener : downloadListeners()) {
                listener.onComplete(appInfo, totalBytes);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onDownloadComplete(appInfo, totalBytes);
            }
        }

        @Override
        public void onInstalled(String packageName) {
            // The reported package name is not used; the event goes out for the app this AppEvents
            // was built for. The app stays on the list after install.
            for (DownloadListener listener : downloadListeners()) {
                listener.onInstalled(appInfo);
            }
            for (DownloadListener listener : listenersOf(appInfo)) {
                listener.onAppInstalled(appInfo);
            }
        }

        @Override
        public void onInstallStart(String appName) {
        }
    }
}
