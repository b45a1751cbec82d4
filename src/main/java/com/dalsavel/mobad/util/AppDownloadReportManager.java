/*
 * Singleton that maps ad package names to sets of DownloadStatisticsListener. Its constructor
 * registers an inner DownloadListener with the download manager. That listener receives download
 * and install events and forwards each one to the set stored for the event's package. addStatics
 * fills a package's set, and onInstalled empties it after dispatching. Events for a package with
 * no set are dropped, so listeners must be added before the download starts.
 */
package com.dalsavel.mobad.util;

import android.text.TextUtils;

import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.statistics.BigDataDownloadStatistics;
import com.dalsavel.mobad.statistics.DownloadStatisticsListener;
import com.dalsavel.mobad.statistics.MonitorDownloadStatistics;
import com.dalsavel.mobad.statistics.MonitorEventBean;
import com.dalsavel.mobad.statistics.WLBDownloadStatistics;
import com.dalsavel.mobad.util.encryption.AdEventBean;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppDownloadReportManager {
   /**
    * volatile makes the double-checked locking in getInstance publish a fully constructed instance
    * to other threads.
    */
   private static volatile AppDownloadReportManager sInstance;
    private static final Object LOCK = new Object();
    /**
     * 广告统计监听 DownloadStatisticsListener, 建立广告包名与下载监听关联的对应关系
     */
    private final Map<String, Set<DownloadStatisticsListener>> mStatisticsListeners
            = new ConcurrentHashMap<>();

    /**
     * Returns 0 for an empty name or a package with no registered set.
     */
    private int getStaticsSize(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        int size = 0;
        Set<DownloadStatisticsListener> listener = mStatisticsListeners.get(packageName);
        if (listener != null) {
            size = listener.size();
        }
        return size;
    }

    /**
     * Registers listeners only when the package has none yet. The first call adds three reporters
     * built from the same map, and a second call for the same package sees size 3 and returns.
     * Data from a later call is therefore ignored until the set is removed.
     */
    public void addStatics(String packageName, Map<String, String> map) {
        int size = getStaticsSize(packageName);
        if (size > 0) {
            return;
        }
        AdEventBean eventBean = DataTransform.buildEventData(map);
        /*--- 广告集中上报 ---*/
        registerStaticsListener(packageName, new WLBDownloadStatistics(eventBean));
        registerStaticsListener(packageName, new BigDataDownloadStatistics(eventBean, true));

        /*--- 监测上报 ---*/
        MonitorEventBean monitorBean = DataTransform.buildMonitorData(map);
        // The macro bean is built with null, and the monitor reporter gets it together with the
        // monitor data derived from the map.
        com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean macroBean = new com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean(null);
        registerStaticsListener(packageName, new MonitorDownloadStatistics(monitorBean, macroBean));
    }

    /**
     * 注册监听统计类
     *
     * @param packageName
     * @param listener
     */
    public void registerStaticsListener(String packageName, DownloadStatisticsListener listener) {
        // An empty package name or a null listener is ignored.
        if (TextUtils.isEmpty(packageName) || listener == null) {
            return;
        }

        Set<DownloadStatisticsListener> set = mStatisticsListeners.get(packageName);
        if (set == null) {
            // Each package gets a copy-on-write set the first time it is registered. The set drops
            // a listener equal to one already present.
            set = new CopyOnWriteArraySet<>();
            mStatisticsListeners.put(packageName, set);
        }

        set.add(listener);
    }

    /**
     * 取消注册统计类
     *
     * @param packageName
     */
    public void unregisterStaticsListener(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Drops the package's whole set. Later events for it reach no listener until addStatics
        // registers new ones.
        mStatisticsListeners.remove(packageName);
    }

      /**
       * Creating the singleton is what starts event forwarding, because the inner listener is
       * registered here with the download manager. AdContextManager must already supply a context.
       */
      private AppDownloadReportManager() {
        AppDownloadManagerImpl.getInstance(AdContextManager.getContext())
                .registerListener(new DownloadListener());
    }


    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists.
     */
    public static AppDownloadReportManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppDownloadReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An inner, non-static class, so it reads the enclosing manager's listener map. Its private
     * constructor means only that manager creates it.
     */
    public class DownloadListener implements KMAppDownloadListener {

        /**
         * Set by onDownloadReady; cleared by onDownloadFinished once no package is still ready.
         */
        private boolean downloadReady;

        /**
         * Packages that are ready and whose finish has not been reported yet.
         */
        private final Set<String> readyPackages = new CopyOnWriteArraySet<>();

        private DownloadListener() {
        }

        @Override
        public void onDownloadActive(String packageName, long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(String packageName, long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(String packageName, long totalBytes, String fileName, String appName) {
            // Finish is reported only for a package that was marked ready and not yet finished.
            // Removing it here makes a second finish event for the same package a no-op.
            if (readyPackages.remove(packageName)) {
                downloadReady = !readyPackages.isEmpty();
                Set<DownloadStatisticsListener> listeners = mStatisticsListeners.get(packageName);
                if (listeners != null && !listeners.isEmpty()) {
                    // Iterating a copy-on-write set walks a snapshot, so listeners added or
                    // removed meanwhile do not affect this pass.
                    for (Iterator<DownloadStatisticsListener> iterator = listeners.iterator();
                         iterator.hasNext(); ) {
                        DownloadStatisticsListener listener = iterator.next();
                        listener.onDownloadFinished();
                    }
                }
            }
        }

        @Override
        public void onDownloadPaused(String packageName, long totalBytes, long currBytes, String fileName, String appName) {

        }

        /**
         * 广告应用下载开始 回调此方法，isCache为true时不回调下载开始
         *
         * @param packageName
         * @param isCache
         */
        @Override
        public void onDownloadReady(String packageName, boolean isCache) {

            // The package is marked ready even when the download is cached. With isCache true, no
            // start is reported, but a later finish still is.
            readyPackages.add(packageName);
            downloadReady = true;
            if (!isCache) {
                Set<DownloadStatisticsListener> listeners = mStatisticsListeners.get(packageName);
                if (listeners != null && !listeners.isEmpty()) {
                    for (Iterator<DownloadStatisticsListener> iterator = listeners.iterator();
                         iterator.hasNext(); ) {
                        DownloadStatisticsListener listener = iterator.next();
                        listener.onDownloadStart();
                    }
                }
            }
        }

        @Override
        public void onDownloadStart(String packageName) {
        }

        @Override
        public void onInstallStart(String packageName, String apkPath) {
            Set<DownloadStatisticsListener> listeners = mStatisticsListeners.get(packageName);
            if (listeners != null && !listeners.isEmpty()) {
                for (Iterator<DownloadStatisticsListener> iterator = listeners.iterator();
                     iterator.hasNext(); ) {
                    DownloadStatisticsListener listener = iterator.next();
                    listener.onInstallStart();
                }
            }
        }

        /**
         * 广告应用安装成功
         *
         * @param packageName
         * @param apkPath
         */
        @Override
        public void onInstalled(String packageName, String apkPath) {
            Set<DownloadStatisticsListener> listeners = mStatisticsListeners.get(packageName);
            if (listeners != null && !listeners.isEmpty()) {
                for (Iterator<DownloadStatisticsListener> iterator = listeners.iterator();
                     iterator.hasNext(); ) {
                    DownloadStatisticsListener listener = iterator.next();
                    listener.onInstalled();
                }
            }
            // Dispatch runs first, then the package's set is removed, so installed packages do not
            // keep listeners. A later addStatics can then register fresh ones.
            unregisterStaticsListener(packageName);

        }

        @Override
        public void onMd5Verify(String packageName, String fileName, boolean hasVerify) {
            // Forwards whether the MD5 check passed to each listener of the package.
            Set<DownloadStatisticsListener> listeners = mStatisticsListeners.get(packageName);
            if (listeners != null && !listeners.isEmpty()) {
                for (Iterator<DownloadStatisticsListener> iterator = listeners.iterator();
                     iterator.hasNext(); ) {
                    DownloadStatisticsListener listener = iterator.next();
                    listener.onMd5Verify(hasVerify);
                }
            }
        }
    }
}
