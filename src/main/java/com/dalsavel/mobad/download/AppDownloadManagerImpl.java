/*
 * Drives app downloads through OkDownload and keeps one DownloadEntity per download url in a
 * shared map that every path reads. startDownload builds or reuses an entity and enqueues its task
 * with this object as listener. The OkDownload callbacks then update the entity's status and
 * offsets and pass events on to its KMAppDownloadListeners and to the notification listener. A
 * network receiver re-enqueues unfinished downloads when connectivity returns, and install
 * broadcasts relayed by AppInstallMonitorManager drop entries whose package got installed. After a
 * completed download, taskEnd opens the app if it is installed and otherwise launches the
 * installer.
 */
package com.dalsavel.mobad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.ads.KMAppDownloadNotificationListener;
import com.dalsavel.mobad.entity.DownloadEntity;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.DownloadNotificationUtils;
import com.dalsavel.mobad.util.FileUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.TimeCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDownloadManagerImpl extends DownloadListener4WithSpeed implements IAppDownloadManager, AppInstallMonitorManager.AppInstallListener {
    /**
     * Parent directory for every downloaded file, taken from FileUtils.getDownloadDir; each task's
     * filename comes from the server response.
     */
    public File apkCacheFile;
    public static final int TYPE_NOT_CONNECTED = 0;//无网络
    public static final int TYPE_WIFI = 1;//wifi
    public static final int TYPE_MOBILE = 2;//移动网络
    /**
     * Last seen network type; it is -1 only until registerReceiver records the current type right
     * after registration.
     */
    private int mCurrentNetType = -1;
    private BroadcastReceiver myNetReceiver;
    /**
     * Guards against registering the network receiver twice, or unregistering it when it is not
     * registered.
     */
    private boolean isRegister;
    /**
     * Keyed by download url, so a second request for the same url reuses its entity. It is a
     * concurrent map because OkDownload callbacks, broadcast receivers and callers touch it from
     * different threads, and installedApp removes entries through its iterator.
     */
    private Map<String, DownloadEntity> downloadMap = new ConcurrentHashMap<>();

    private volatile Context context;

    /**
     * 单例
     */
    private static volatile AppDownloadManagerImpl appDownloadManagerImpl;

    private volatile KMAppDownloadNotificationListener kmAppDownloadNotificationListener;
    private TimeCacheManager timeCacheManager;
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int, so the product does not
     * overflow before widening to long; it is handed to the TimeCacheManager for the download
     * directory.
     */
    public static final long MAX_SIZE = 500 * 1024 * 1024; // 500M

    /**
     * Holds the application context so the singleton does not keep an Activity alive. apkCacheFile
     * must be set before timeCacheManager, which is built on it. Both listeners are registered
     * here, so the single instance gets network and install events for its whole life.
     */
    private AppDownloadManagerImpl(Context context) {
        this.context = context.getApplicationContext();
        kmAppDownloadNotificationListener = DownloadNotificationUtils.getInstance(context);
        apkCacheFile = FileUtils.getDownloadDir(context);
        timeCacheManager = new TimeCacheManager(apkCacheFile, MAX_SIZE);
        AppInstallMonitorManager.getInstance(context).registerAppInstallListener(this);
        registerReceiver(this.context);
    }

    /**
     * Double-checked locking on a volatile field gives one instance per process; the context
     * argument matters only on the first call.
     */
    public static AppDownloadManagerImpl getInstance(Context context) {
        if (appDownloadManagerImpl == null) {
            synchronized (AppDownloadManagerImpl.class) {
                if (appDownloadManagerImpl == null) {
                    appDownloadManagerImpl = new AppDownloadManagerImpl(context);
                }
            }
        }
        return appDownloadManagerImpl;
    }


    /**
     * Restarts downloads only on a change from no network to some network. With mCurrentNetType 0
     * and a broadcast giving 1, startAll runs; going from 1 to 2 just records 2. The type is
     * stored after the check, so the comparison sees the previous value.
     */
    public class MyNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int netWorkState = getConnectivityStatus(context);
                KMAdLogCat.i("appDownLoad", "网络变化：" + netWorkState);
                if (mCurrentNetType == TYPE_NOT_CONNECTED && netWorkState != TYPE_NOT_CONNECTED) {
                    KMAdLogCat.i("appDownLoad", "网络恢复：");
                    startAll();
                }
                mCurrentNetType = netWorkState;
            }
        }
    }


    /**
     * The app downloads kept now, in no order (installed and cancelled ones are dropped).
     */
    public Collection<DownloadEntity> getDownloads() {
        // A live view of the map, so it reflects later puts and removes.
        return downloadMap.values();
    }

    public void registerReceiver(Context context) {
        // The receiver object is created once and reused if the manager registers again after
        // unRegisterReceiver.
        if (myNetReceiver == null) {
            myNetReceiver = new MyNetReceiver();
        }
        if (isRegister) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播接收者
        context.registerReceiver(myNetReceiver, intentFilter);
        isRegister = true;
        // Read after registration as the baseline MyNetReceiver compares against; left at -1, the
        // first broadcast could never trigger startAll.
        mCurrentNetType = getConnectivityStatus(context);
    }

    public void unRegisterReceiver(Context context) {
        // isRegister makes a second call a no-op.
        if (isRegister) {
            context.unregisterReceiver(myNetReceiver);
            isRegister = false;
        }
    }


    @Override
    public void cancelTask(String downUrl) {
        KMAdLogCat.i("appDownLoad", "cancelTask  :" + downUrl);
        // A url not in the map does nothing. The entry is removed before the task is cancelled, so
        // the resulting taskEnd finds no entity and reports neither a pause nor a failure.
        if (!TextUtils.isEmpty(downUrl)) {
            DownloadEntity downloadEntity = downloadMap.get(downUrl);
            if (downloadEntity != null) {
                downloadMap.remove(downUrl);
                OkDownload.with().downloadDispatcher().cancel(downloadEntity.getId());
                if (kmAppDownloadNotificationListener != null) {
                    kmAppDownloadNotificationListener.cancel(false, true, downloadEntity.getNotificationId());
                }
            }

        }
    }

    @Override
    public void cancelAll() {
        KMAdLogCat.i("appDownLoad", "cancelAll  :");
        // Cancels every task OkDownload's dispatcher holds, not only those in the map, then
        // forgets all entries and clears every notification.
        OkDownload.with().downloadDispatcher().cancelAll();
        downloadMap.clear();
        if (kmAppDownloadNotificationListener != null) {
            kmAppDownloadNotificationListener.cancelAll();
        }
    }


    @Override
    public void startAll() {
        KMAdLogCat.i("appDownLoad", "startAll  :");
        if (downloadMap != null && downloadMap.size() > 0) {
            KMAdLogCat.i("appDownLoad", "startAll begin :");
            Collection<DownloadEntity> values = downloadMap.values();
            for (DownloadEntity value : values) {
                // Completed and idle (paused) entries are left alone; pending, running and failed
                // (UNKNOWN) ones are enqueued again.
                if (value.getStatus() == StatusUtil.Status.COMPLETED || value.getStatus() == StatusUtil.Status.IDLE) {
                    continue;
                }
                reStart(value);
            }
        }
    }

    /**
     * An empty url is ignored. If an entity already exists for the url, it gains the extra
     * listener and its notification is cancelled before it is enqueued again. Otherwise a new task
     * and entity are built and stored.
     */
    public void startDownload(String downUrl, String appIcon, String appName, String packageName, KMAppDownloadListener
            kmAppDownloadListener) {
        try {
            KMAdLogCat.i("appDownLoad", "下载APP:" + appName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(downUrl)) {
            return;
        }
        DownloadEntity entity = downloadMap.get(downUrl);
        if (entity != null) {
            entity.addKmAppDownloadListener(kmAppDownloadListener);
            //开始下载取消进度通知
            if (kmAppDownloadNotificationListener != null) {
                kmAppDownloadNotificationListener.cancel(true, false, entity.getNotificationId());
            }
        } else {
            // The task saves into apkCacheFile under the name from the response and reports
            // progress at most every 300 ms. With passIfAlreadyCompleted, an already complete file
            // ends the task as completed without fetching it again.
            DownloadTask task = new DownloadTask.Builder(downUrl, apkCacheFile)
                    .setFilenameFromResponse(true)
                    //设置回调通知时间
                    .setMinIntervalMillisCallbackProcess(300)
                    .setPassIfAlreadyCompleted(true)
                    .build();
            entity = new DownloadEntity(downUrl, task.getId(), true, kmAppDownloadListener, task);
            try {
                entity.setAppIconurl(appIcon);
                entity.setAppName(appName);
                entity.setPageName(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tag ties the task back to its entity, but the callbacks below still look
            // entities up by url in the map.
            task.setTag(entity);
            downloadMap.put(downUrl, entity);
        }
        startDownload(entity);
    }


    @Override
    public void startDownload(DownloadEntity downloadEntity) {
        // Enqueues on OkDownload with this object as listener, so the progress and end callbacks
        // below run for each task started here.
        downloadEntity.getDownloadTask().enqueue(this);
    }

    @Override
    public void pause(String downUrl) {
        KMAdLogCat.i("appDownLoad", "pause :" + downUrl);
        try {
            // A url not in the map gives a null entity, whose getId throws; the catch prints the
            // trace and nothing is cancelled. A successful cancel ends the task with
            // EndCause.CANCELED, which taskEnd turns into IDLE and onDownloadPaused.
            DownloadEntity downloadEntity = downloadMap.get(downUrl);
            OkDownload.with().downloadDispatcher().cancel(downloadEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause(String downUrl, int notificationId) {
        // Clears the notification by id first, then cancels the task the same way as
        // pause(String).
        if (kmAppDownloadNotificationListener != null) {
            kmAppDownloadNotificationListener.cancel(false, false, notificationId);
        }
        KMAdLogCat.i("appDownLoad", "pause :" + downUrl);
        try {
            DownloadEntity downloadEntity = downloadMap.get(downUrl);
            OkDownload.with().downloadDispatcher().cancel(downloadEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause(int downloadId) {
        KMAdLogCat.i("appDownLoad", "pause  : " + downloadId);
        try {
            // Cancels by OkDownload task id without touching the map, so the entity stays and
            // becomes IDLE in taskEnd.
            OkDownload.with().downloadDispatcher().cancel(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reStart(DownloadEntity downloadEntity) {
        KMAdLogCat.i("appDownLoad", "reStart :" + downloadEntity.getUrl());
        // Re-enqueues the entity's existing task object.
        startDownload(downloadEntity);
    }

    //数字代表网络类型 1是wifi 2是移动网络 0是无网络或其他网络
    public int getConnectivityStatus(Context context) {
        // Any other connected type, such as ethernet, maps to TYPE_NOT_CONNECTED, as does having
        // no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    @Override
    public void installedApp(String packageName) {
        // Called by AppInstallMonitorManager on a package-added broadcast. Each entry whose
        // package name matches tells its listeners onInstalled and is removed through the
        // iterator, so later callbacks for that url find no entity.
        if (downloadMap.size() > 0) {
            Iterator<Map.Entry<String, DownloadEntity>> iterator = downloadMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloadEntity> downloadEntityEntry = iterator.next();
                DownloadEntity downloadEntity = downloadEntityEntry.getValue();
                if (packageName.equals(downloadEntity.getPageName())) {
                    ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
                    if (kmAppDownloadListeners.size() > 0) {
                        for (KMAppDownloadListener link : kmAppDownloadListeners) {
                            link.onInstalled(downloadEntity.getAppName());
                        }
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Replaced and removed packages leave the download map unchanged.
     */
    @Override
    public void replacedApp(String packageName) {

    }

    @Override
    public void uninstallApp(String packageName) {

    }


    @Override
    public void taskStart(@NonNull DownloadTask task) {
        KMAdLogCat.i("appDownLoad", "taskStart  :" + task.getUrl());
        // Entities already removed by cancelTask or installedApp are ignored here and in every
        // later callback.
        DownloadEntity downloadEntity = downloadMap.get(task.getUrl());
        if (downloadEntity == null) {
            return;
        }
        // PENDING lasts until infoReady or progress sets RUNNING; the notification starts only for
        // entities with isNotify set.
        downloadEntity.setStatus(StatusUtil.Status.PENDING);

        if (downloadEntity.getKmAppDownloadListeners() != null) {
            ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
            if (kmAppDownloadListeners.size() > 0) {
                for (KMAppDownloadListener link : kmAppDownloadListeners) {
                    link.onDownloadStart();
                }
            }
        }
        if (kmAppDownloadNotificationListener != null && downloadEntity.isNotify()) {
            kmAppDownloadNotificationListener.startDownload(downloadEntity);
        }
    }


    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }


    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel
            model) {
        if (task != null) {
            DownloadEntity downloadEntity = downloadMap.get(task.getUrl());
            if (downloadEntity == null) {
                return;
            }
            // Takes the total length and the offset already on disk from the breakpoint info, so a
            // resumed download reports its saved offset rather than zero.
            downloadEntity.setContentLength(info.getTotalLength());
            downloadEntity.setCurrentOffset(info.getTotalOffset());
            downloadEntity.setStatus(StatusUtil.Status.RUNNING);
        }
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBlockBytes, @NonNull SpeedCalculator
            blockSpeed) {

    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        // Runs at most about every 300 ms, per the builder setting. Each call stores the offset,
        // marks the entity RUNNING, and pushes the total length and offset to the listeners and
        // the progress notification.
        if (task != null) {
            DownloadEntity downloadEntity = downloadMap.get(task.getUrl());
            if (downloadEntity == null) {
                return;
            }
            KMAdLogCat.i("appDownLoad", downloadEntity.getAppName() + ", progress :   currentOffset:" + currentOffset + ", ContentLength:  " +
                    downloadEntity.getContentLength());
            downloadEntity.setCurrentOffset(currentOffset);
            downloadEntity.setStatus(StatusUtil.Status.RUNNING);
            if (downloadEntity.getKmAppDownloadListeners() != null) {
                ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
                if (kmAppDownloadListeners.size() > 0) {
                    for (KMAppDownloadListener link : kmAppDownloadListeners) {
                        link.onDownloadActive(downloadEntity.getContentLength(), currentOffset, task.getFilename(), downloadEntity.getAppName());
                    }
                }
            }
            if (kmAppDownloadNotificationListener != null) {
                kmAppDownloadNotificationListener.downloadProgress(downloadEntity);
            }
        }
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
        KMAdLogCat.i("appDownLoad", "blockEnd  :");
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator
            taskSpeed) {
        // Runs on every task end, whatever the cause, and before the entity lookup.
        timeCacheManager.computeSizeAndCount();
        String errMessage = "";
        if (realCause != null) {
            errMessage = realCause.toString();
        }
        KMAdLogCat.i("appDownLoad", "taskEnd  :" + cause.name() + ", realCause " + errMessage);
        if (task != null) {
            DownloadEntity downloadEntity = downloadMap.get(task.getUrl());

            if (downloadEntity != null) {
                // Completion is judged by StatusUtil.isCompleted(task), not by the end cause.
                if (StatusUtil.isCompleted(task)) {
                    downloadEntity.setFilePath(task.getFile().getAbsolutePath());
                    downloadEntity.setStatus(StatusUtil.Status.COMPLETED);
                    KMAdLogCat.i("appDownLoad", "下载完成：" + downloadEntity.getAppName() + "   " + downloadEntity.getUrl());
                    if (downloadEntity.getKmAppDownloadListeners() != null) {
                        ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
                        for (KMAppDownloadListener link : kmAppDownloadListeners) {
                            link.onDownloadFinished(downloadEntity.getContentLength(), task.getFilename(), downloadEntity.getAppName());
                        }
                    }
                    // An already installed package is launched instead of installed. Otherwise the
                    // installer opens only if the downloaded file still exists, and onInstallStart
                    // fires only in that case.
                    if (AppManagerUtils.isApkInstalled(context, downloadEntity.getPageName())) {
                        KMAdLogCat.i("appDownLoad", "下载完成：拉起应用");
                        AppManagerUtils.startApp(context, downloadEntity.getPageName(), null);
                    } else {
                        if (new File(downloadEntity.getFilePath()).exists()) {
                            Intent intent = AppManagerUtils.getInstallIntent(context, new File(downloadEntity.getFilePath()));
                            context.startActivity(intent);
                            KMAdLogCat.i("appDownLoad", "下载完成：安装应用");
                            if (downloadEntity.getKmAppDownloadListeners() != null) {
                                ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
                                for (KMAppDownloadListener link : kmAppDownloadListeners) {
                                    link.onInstallStart(downloadEntity.getAppName());
                                }
                            }
                        }
                    }
                    if (kmAppDownloadNotificationListener != null) {
                        kmAppDownloadNotificationListener.downloadEnd(downloadEntity);
                    }
                } else {
                    // A download that was cancelled (paused) stays idle; any other end failed.
                    downloadEntity.setStatus(cause == EndCause.CANCELED ? StatusUtil.Status.IDLE : StatusUtil.Status.UNKNOWN);
                    KMAdLogCat.i("appDownLoad", "下载结束：" + downloadEntity.getStatus().name());
                    if (downloadEntity.getKmAppDownloadListeners() != null) {
                        ArrayList<KMAppDownloadListener> kmAppDownloadListeners = downloadEntity.getKmAppDownloadListeners();
                        for (KMAppDownloadListener link : kmAppDownloadListeners) {
                            // The pause-or-fail split follows the status just set. For example,
                            // pause() ends with CANCELED, giving IDLE and onDownloadPaused with
                            // the offset last stored by progress; an error ends with UNKNOWN and
                            // onDownloadFailed.
                            if (downloadEntity.getStatus() == StatusUtil.Status.IDLE) {
                                link.onDownloadPaused(downloadEntity.getContentLength(), downloadEntity.getCurrentOffset(),
                                        task.getFilename(), downloadEntity.getAppName());
                            } else {
                                link.onDownloadFailed(downloadEntity.getContentLength(), downloadEntity.getCurrentOffset(),
                                        task.getFilename(), downloadEntity.getAppName());
                            }
                        }
                    }
                    // Both branches end with downloadEnd, so the notification reflects the final
                    // status.
                    if (kmAppDownloadNotificationListener != null) {
                        kmAppDownloadNotificationListener.downloadEnd(downloadEntity);
                    }
                }
            }
        }
    }

}
