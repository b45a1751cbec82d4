/*
 * Singleton that decides, from a stored or server-fetched config, whether to poll heap usage and
 * whether to dump the heap once. It then walks a dump through zipping, splitting and upload. start
 * resumes any unfinished dump or upload from the stored hprof status, then applies the config.
 * When monitoring is on, a MonitorTask on its own HandlerThread calls HeapMonitor.checkTrigger
 * until the first trigger. Each status change is persisted under KEY_HPROF_STATUS so a later start
 * continues. HprofFileManager reports back through onZipAndSplitEnd, onZipAndSplitError and
 * onUploadEnd.
 */
package com.torlebex.qmapp.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsavel.reader.app.MainApplication;
import com.kwai.koom.base.CommonConfig;
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ApiServiceManager;
import unnamed.ChannelResolver;
import unnamed.EventReporter;
import unnamed.ExternalStorageHelper;
import unnamed.FileUtil2;
import unnamed.GsonProvider2;
import unnamed.Invoker;
import unnamed.MonitorApi;
import unnamed.MonitorConfigRequest;
import unnamed.ServiceInstanceCache;
import unnamed.UserInfoManager;

/**
 * 内存监控管理
 */

@NBSInstrumented
public class MonitorManager {
    /**
     * Codes group by tens: 1x dump, 2x preparing the upload, 3x waiting on or finishing the
     * upload, and 40 error. Checks such as >= HPROF_UPLOAD_BEGIN depend on this ordering.
     */
    private static final int HPROF_IDLE = 0;
    private static final int HPROF_DUMP_BEGIN = 10;
    private static final int HPROF_DUMP_SUCCESS = 11;
    private static final int HPROF_UPLOAD_BEGIN = 20;
    private static final int HPROF_UPLOAD_SUCCESS = 21;
    private static final int HPROF_UPLOADING = 22;
    private static final int HPROF_UPLOADING_WAIT = 30;
    private static final int HPROF_UPLOAD_COMPLETED = 31;
    private static final int HPROF_UPLOAD_FAILED = 32;
    private static final int HPROF_UPLOAD_FAILED_COMPLETED = 33;
    private static final int HPROF_ERROR = 40;
    public static final String TAG = "OOMMonitor:MonitorManager";

    /**
     * Mirrors the persisted KEY_HPROF_STATUS; change it only through saveHprofStatus so both stay
     * equal.
     */
    public int hprofStatus = HPROF_IDLE;
    public boolean started = false;
    /**
     * Set by applyMonitorConfig; onMonitorTrigger dumps only while it is true.
     */
    public boolean dumpHprofPending = false;
    public boolean memoryMonitorEnabled = false;
    /**
     * Millis when polling started, sent in seconds as startTimeStamp; stays 0 if monitoring never
     * started.
     */
    public long startTimeMillis = 0;

    /**
     * Runs once per process; later calls return at once.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        initStatus();
        checkConfig();
    }

    /**
     * Any stored status from 10 up, including finished and error states, goes to recoverHprof,
     * which decides whether anything is left to do.
     */
    public final void initStatus() {
        hprofStatus = ServiceInstanceCache.getInstance().getStore(MainApplication.getContext()).getInt(
                "KEY_HPROF_STATUS", HPROF_IDLE);
        LogCat.d(TAG, "initStatus:" + hprofStatus);
        if (hprofStatus >= HPROF_DUMP_BEGIN) {
            recoverHprof();
        }
    }


    /**
     * Sets up the KOOM common config on each call, then writes a heap dump to getHprofPath with
     * ForkStripHeapDumper and returns the dumper's result for onDumpEnd.
     */
    public final boolean dumpHprof() {
        CommonConfig config =
                new CommonConfig.Builder().setApplication(AppContextHolder.getApplication()).setDebugMode(
                        false)
                        .setVersionNameInvoker(new Invoker<String>() {
                            @Override
                            public String invoke() {
                                return "1.0.0";
                            }
                        }).build();
        com.kwai.koom.base.MonitorManager.initCommonConfig(config);
        return new ForkStripHeapDumper().dump(getHprofPath());
    }

    /**
     * Creates qm_hprof if missing so the dumper can write into it; getHprofDir returns the same
     * directory without creating it.
     */
    public String getHprofPath() {
        ExternalStorageHelper externalStorageHelper = new ExternalStorageHelper(MainApplication.getContext());
        File dir = new File(externalStorageHelper.getStorageDir().getAbsolutePath(), "qm_hprof");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + "heap.hprof";
    }

    public String getHprofDir() {
        ExternalStorageHelper externalStorageHelper = new ExternalStorageHelper(MainApplication.getContext());
        return externalStorageHelper.getStorageDir().getAbsolutePath() + File.separator + "qm_hprof";
    }

    /**
     * Stores version 20400 whether or not the dump worked, which stops applyMonitorConfig from
     * scheduling another dump for that version.
     */
    public final void onDumpEnd(boolean dumpResult) {
        LogCat.d(TAG, "dump:" + dumpResult);
        ServiceInstanceCache.getInstance().getStore(MainApplication.getContext()).saveInt(
                "KEY_HPROF_VERSION", 20400);
        if (dumpResult) {
            saveHprofStatus(HPROF_DUMP_SUCCESS);
        } else {
            reportErrorInfo("dump文件失败");
            saveHprofStatus(HPROF_ERROR);
        }
    }



    /**
     * KEY_MONITOR_CONFIG_TMS picks the path. A negative value skips configuration entirely, and 0
     * means never fetched. A time on the same local calendar day reuses the cached flags instead
     * of asking the server.
     */
    public final void checkConfig() {
        LogCat.d(TAG, "checkConfig");
        long lastCheckTimeMills = ServiceInstanceCache.getInstance().getStore(MainApplication.getContext())
                .getLong("KEY_MONITOR_CONFIG_TMS", 0);
        if (lastCheckTimeMills < 0) {
            LogCat.d(TAG, "lastCheckTimeMills:" + lastCheckTimeMills + "  uid is null:" +
                    TextUtils.isEmpty(UserInfoManager.getInstance().getUid
                            (MainApplication.getContext())));
            return;
        } else if (lastCheckTimeMills > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = simpleDateFormat.format(new Date());
            String lastDate = simpleDateFormat.format(new Date(lastCheckTimeMills));
            LogCat.d(TAG, "checkConfig lastDate:" + lastDate);
            if (date.equals(lastDate)) {
                LogCat.d(TAG, "date = lastDate");
                int monitorConfig =
                        ServiceInstanceCache.getInstance().getStore(MainApplication.getContext()).getInt(
                                "KEY_MONITOR_STATUS",
                                0);
                // KEY_MONITOR_STATUS packs both flags as memory*10 + hprof: 11 decodes to (1, 1),
                // 10 to (1, 0), 1 to (0, 1), and an absent key to (0, 0).
                applyMonitorConfig(monitorConfig / 10, monitorConfig % 10);
                return;
            }
        }
        LogCat.d(TAG, "getMonitorConfig");
        // All fields are set before sign() so the signature covers them; the timestamp is in
        // seconds.
        final MonitorConfigRequest request = new MonitorConfigRequest();
        request.setUid(UserInfoManager.getInstance().getUid(MainApplication.getContext()));
        request.setChannel(ChannelResolver.getChannel());
        request.setVersionCode(String.valueOf(20400));
        request.setDeviceModel(DevicesUtil.getDeviceModel());
        request.setOsVersion(DevicesUtil.getDeviceVersion());
        request.setPackageName("com.xk.qreader");
        request.setAppName("reader_fast_sky");
        request.setBrand(DevicesUtil.getDeviceBrand());
        request.setTimestamp(String.valueOf(System.currentTimeMillis()/1000));
        request.sign();
        ApiServiceManager.getInstance().create(MonitorApi.class)
                .getMonitorConfig(request.build())
                .subscribe(new Consumer<MonitorConfigResponse>() { //onSuccess 回调
                    public void accept(MonitorConfigResponse monitorConfigResponse) {
                        // Saved before the null check, so even an empty response counts as today's
                        // fetch. The next same-day start then decodes whatever status was stored
                        // before.
                        ServiceInstanceCache.getInstance().getStore(MainApplication.getContext())
                                .putLong(
                                        "KEY_MONITOR_CONFIG_TMS",
                                        System.currentTimeMillis());
                        LogCat.d(TAG, "getMonitorConfig success");
                        if (null == monitorConfigResponse || null == monitorConfigResponse
                                .getData()) {
                            return;
                        }
                        LogCat.d(TAG, "getMonitorConfig data is not null");
                        // Only the exact string "1" enables a flag; any other value, null
                        // included, maps to 0.
                        applyMonitorConfig(
                                "1".equals(monitorConfigResponse.getData()
                                        .getMemory_status()) ? 1 : 0,
                                "1".equals(monitorConfigResponse.getData()
                                        .getHprof_status()) ? 1 : 0);
                    }
                }, new Consumer<Throwable>() {   //onError 回调
                    // Nothing is stored on failure, so the next start asks the server again.
                    public void accept(Throwable throwable) {
                        LogCat.d(TAG, "getMonitorConfig Exception");
                    }
                });
    }

    /**
     * Persists the packed flags first so a same-day restart reproduces them. A dump is scheduled
     * only when it is enabled and no dump was attempted under version 20400. The monitor starts at
     * most once per process, because memoryMonitorEnabled stays true.
     */
    public final void applyMonitorConfig(int memoryMonitorStatus, int hprofStatus) {
        LogCat.d(TAG, "monitorEnable:" + memoryMonitorStatus + " " + hprofStatus);
        ServiceInstanceCache.getInstance().getStore(MainApplication.getContext())
                .saveInt(
                        "KEY_MONITOR_STATUS",
                        memoryMonitorStatus * 10 + hprofStatus);
        int versionCode = ServiceInstanceCache.getInstance().getStore(MainApplication.getContext()).getInt(
                "KEY_HPROF_VERSION", 0);
        LogCat.d(TAG, "dump versionCode:" + versionCode);
        if (hprofStatus == 1 && 20400 != versionCode) {
            dumpHprofPending = true;
        }
        if (memoryMonitorStatus == 1 && !memoryMonitorEnabled) {
            memoryMonitorEnabled = true;
            startMonitor();
        }
        LogCat.d(TAG, "monitorEnable:" + memoryMonitorEnabled + " " + dumpHprofPending);
    }

    /**
     * Thresholds 80, 90 and 95 are each reported once as the heap passes them. A trigger needs
     * RETRY_COUNT consecutive samples above 95. The first check is posted with no delay, and later
     * delays start from SHORT_DELAY_MS.
     */
    public final void startMonitor() {
        LogCat.d(TAG, "startMonitor");
        try {
            reportStartMonitor();
            handlerThread = new HandlerThread("Thread-MemoryMonitor");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            int[] threshold = {80, 90, 95};
            HeapMonitor memoryMonitor = new HeapMonitor();
            memoryMonitor.start(MonitorConfig.MonitorConstants
                    .RETRY_COUNT, MonitorConfig.MonitorConstants
                    .SHORT_DELAY_MS, threshold);
            handler.post(new MonitorTask(memoryMonitor));
            startTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
            LogCat.d(TAG, "startMonitor Exception:" + e.getLocalizedMessage());
        }
    }

    public final void reportStartMonitor() {
        LogCat.d(TAG, "reporStartMonitor");
        HashMap<String, String> map = new HashMap<String, String>();
        EventReporter.report(AppContextHolder.getApplication(),"insdk_memory_monitor_launch", map);
    }

    public void reportErrorInfo(String errorInfo) {
        // Wrapping the text in HeapErrorInfo lets Bugly record it as a caught exception without
        // crashing the app.
        CrashReport.postCatchedException(new HeapErrorInfo(errorInfo));
        LogCat.d(TAG, "reportErrorInfo:" + errorInfo);
    }

    /**
     * Throwable used only to carry a message to CrashReport; the shown code never throws it.
     */
    public static class HeapErrorInfo extends Throwable implements INetEntity {
        public HeapErrorInfo(String message) {
            super(message);
        }
    }

    public static class HeapDumpInfo extends Throwable implements INetEntity {
        public HeapDumpInfo(String message) {
            super(message);
        }
    }

    /**
     * type is the threshold percentage just passed (80, 90 or 95) from HeapMonitor, or 100 from
     * onMonitorTrigger. appMemorySize is the heap limit, memorySize is the device's total RAM from
     * ActivityManager, and both timestamps are epoch seconds.
     */
    public void reportMemoryEvent(int type, HeapMonitor.HeapStatus heapStatus) {
        HashMap<String, Object> traceInfo = new HashMap<String, Object>();
        traceInfo.put("type", type);
        traceInfo.put("appMemorySize", heapStatus.maxMemory);
        ActivityManager am = (ActivityManager) AppContextHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        traceInfo.put("memorySize", mi.totalMem);
        traceInfo.put("usedMemorySize", heapStatus.usedMemory);
        traceInfo.put("usedMemoryPercent", heapStatus.usedPercent);
        traceInfo.put("startTimeStamp", startTimeMillis / 1000);
        traceInfo.put("triggerTimeStamp", System.currentTimeMillis() / 1000);

        HashMap<String, String> map = new HashMap<String, String>();
        Gson mGson = GsonProvider2.getInstance().getGson();
        // The whole traceInfo map is sent as one JSON string under the key traceinfo.
        map.put("traceinfo", !(mGson instanceof Gson) ? mGson.toJson(traceInfo) : NBSGsonInstrumentation.toJson(mGson, traceInfo));
        LogCat.d(TAG, "reportEvent:" + map.get("traceinfo"));
        EventReporter.report(AppContextHolder.getApplication(), "insdk_memory_monitor_report", map);
    }

    /**
     * Reports a fresh heap snapshot as type 100 without any threshold check. DUMP_BEGIN is
     * persisted before the blocking dump, so if the process dies mid-dump the next start still
     * sees 10 and recoverHprof reports it.
     */
    public void onMonitorTrigger() {
        if (memoryMonitorEnabled) {
            HeapMonitor.HeapStatus heapStatus = new HeapMonitor.HeapStatus();
            heapStatus.maxMemory = Runtime.getRuntime().maxMemory();
            heapStatus.usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            heapStatus.usedPercent = heapStatus.usedMemory * 100f / heapStatus.maxMemory;
            reportMemoryEvent(100, heapStatus);
        }
        if (dumpHprofPending) {
            LogCat.d(TAG, "dumpHprofWhenOOM");
            saveHprofStatus(HPROF_DUMP_BEGIN);
            boolean dumpResult = dumpHprof();
            onDumpEnd(dumpResult);
        }
    }

    /**
     * Volatile because stop and MonitorTask may run on different threads; nothing here sets it
     * back to false.
     */
    public volatile boolean stopped = false;
    public Handler handler;
    public HandlerThread handlerThread;

    public static MonitorManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The instance is built when this holder class is first loaded, which the JVM does once.
     */
    public static class SingletonHolder {
        public static final MonitorManager instance = new MonitorManager();

        public static MonitorManager getInstance() {
            return instance;
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Updates the field and the store together; every status change after initStatus goes through
     * here.
     */
    public final void saveHprofStatus(int status) {
        LogCat.d(TAG, "saveHprofStatus:" + status);
        hprofStatus = status;
        ServiceInstanceCache.getInstance().getStore(MainApplication.getContext()).saveInt(
                "KEY_HPROF_STATUS", hprofStatus);
    }

    /**
     * Success persists 31. A first failure persists 32 and keeps the files for a retry on the next
     * start. A failure while already at 32 gives up with 33 and deletes the whole directory.
     */
    public void onUploadEnd(boolean result) {
        LogCat.d(TAG, "upLoadEnd:" + result);
        if (result) {
            saveHprofStatus(HPROF_UPLOAD_COMPLETED);
        } else {
            if (hprofStatus == HPROF_UPLOAD_FAILED) {
                saveHprofStatus(HPROF_UPLOAD_FAILED_COMPLETED);
                deleteAllFiles();
            } else {
                saveHprofStatus(HPROF_UPLOAD_FAILED);
            }
        }
    }

    /**
     * When split, the raw dump is deleted and status 22 makes uploadFiles send the .part files;
     * otherwise status 21 makes it send heap.zip.
     */
    public void onZipAndSplitEnd(boolean isSlit) {
        LogCat.d(TAG, "zipAndSplitFileEnd:" + isSlit);
        if (isSlit) {
            saveHprofStatus(HPROF_UPLOADING);
            deleteHprofFile();
        } else {
            saveHprofStatus(HPROF_UPLOAD_SUCCESS);
        }
        uploadFiles();
    }

    /**
     * Posts the max heap, used heap and dump file size to Bugly, only while the upload has not
     * begun.
     */
    public final void reportHeapDumpInfo(File hprof) {
        if (hprofStatus < HPROF_UPLOAD_BEGIN) {
            //上报Dump时的内存和文件大小
            String info = "max:" + Runtime.getRuntime().maxMemory() + "  used:" +
                    (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) +
                    "  file:" + hprof.length();

            CrashReport.postCatchedException(new HeapDumpInfo(info));
            LogCat.d(TAG, "HeapDumpInfo:" + info);
        }
    }

    /**
     * Status 10 at startup means onDumpEnd never ran for the last dump. Below 20, an existing dump
     * file is zipped and split, with status moved to 20 first; with no file, nothing happens. From
     * 20 up, uploadFiles decides whether an upload is still due.
     */
    public final void recoverHprof() {
        if (hprofStatus == HPROF_DUMP_BEGIN) {
            reportErrorInfo("dump文件失败:" + hprofStatus);
        }
        if (hprofStatus < HPROF_UPLOAD_BEGIN) {
            File hprof = new File(getHprofPath());
            if (hprof.exists()) {
                reportHeapDumpInfo(hprof);
                saveHprofStatus(HPROF_UPLOAD_BEGIN);
                HprofFileManager.zipAndSplit(hprof);
            }
        } else {
            uploadFiles();
        }
    }

    /**
     * Error status plus the deleted directory leaves nothing for recoverHprof to resume.
     */
    public void onZipAndSplitError(String info) {
        LogCat.d(TAG, "zipAndSplitFileError");
        saveHprofStatus(HPROF_ERROR);
        reportErrorInfo(info);
        //失败之后都删除文件
        deleteAllFiles();
    }

    /**
     * Statuses 30, 31, 33 and 40 return at once, while 32 passes as the retry. 21 sends heap.zip,
     * 22 sends each .part file, and 32 sends what getUploadFiles finds. Any other status, such as
     * 20, or an empty list ends as error with nothing uploaded.
     */
    public final void uploadFiles() {
        if (hprofStatus >= HPROF_UPLOADING_WAIT && hprofStatus != HPROF_UPLOAD_FAILED) {
            return;
        }
        List<File> uploadFileList = new ArrayList<>();
        if (hprofStatus == HPROF_UPLOAD_SUCCESS) {
            uploadFileList.add(new File(getHprofDir(), "heap.zip"));
        } else if (hprofStatus == HPROF_UPLOADING) {
            ArrayList<File> partFiles = FileUtil2.listFiles(getHprofDir(), ".part");
            uploadFileList.addAll(partFiles);
        } else if (hprofStatus == HPROF_UPLOAD_FAILED) {
            uploadFileList.addAll(getUploadFiles());
        }
        if (!uploadFileList.isEmpty()) {
            LogCat.d(TAG, "uploadFileList:" + uploadFileList.size());
            // Status 32 is kept during the retry so onUploadEnd can tell a second failure from the
            // first.
            if (hprofStatus < HPROF_UPLOADING_WAIT) {
                saveHprofStatus(HPROF_UPLOADING_WAIT);
            }
            HprofFileManager.uploadFiles(uploadFileList);
        } else {
            saveHprofStatus(HPROF_ERROR);
        }
    }

    /**
     * Runs on the monitor HandlerThread: one heap check per run, then it reposts itself after the
     * interval HeapMonitor computed. A trigger or stop() ends the chain for good.
     */
    public class MonitorTask implements Runnable {
        public HeapMonitor monitor;

        public MonitorTask(HeapMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (monitor.checkTrigger()) {
                LogCat.d(TAG, "monitor trigger");
                stopped = true;
                onHeapStatusTriggered(monitor.getLastStatus());
            }
            if (!stopped) {
                handler.postDelayed(this, monitor.getPollInterval());
            }
        }
    }

    public final void deleteHprofFile() {
        boolean deleted = FileUtil2.deleteFile(getHprofPath());
        LogCat.d(TAG, "delete hprof:" + deleted);
    }

    /**
     * Passes the whole qm_hprof directory to FileUtil2.deleteDir, so the dump, zip and parts all
     * go.
     */
    public final void deleteAllFiles() {
        boolean deleted = FileUtil2.deleteDir(getHprofDir());
        LogCat.d(TAG, "delete all:" + deleted);
    }

    public final void onHeapStatusTriggered(HeapMonitor.HeapStatus heapStatus) {
    }

    /**
     * Prefers .part files and falls back to heap.zip; when neither exists, the empty list makes
     * uploadFiles record an error.
     */
    public final List<File> getUploadFiles() {
        List<File> uploadFileList = new ArrayList<>();
        ArrayList<File> partFiles = FileUtil2.listFiles(getHprofDir(), ".part");
        if (!partFiles.isEmpty()) {
            uploadFileList.addAll(partFiles);
        } else {
            File zipFile = new File(getHprofDir(), "heap.zip");
            if (zipFile.exists()) {
                uploadFileList.add(zipFile);
            }
        }
        return uploadFileList;
    }

}
