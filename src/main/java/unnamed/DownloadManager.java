/*
 * Wraps a shared download engine: it builds tasks for URLs (optionally rewritten through a URL
 * converter), starts them, and tracks them in three concurrent maps. These map URL to task, caller
 * key to URL, and task id to task, the last holding the tasks that should show system
 * notifications. Task callbacks go to a dispatcher constructed with this instance, and the
 * listener methods here fan each event out to listeners registered under the event's URL and to
 * global listeners. Tasks registered by id also raise start, progress, finish and error
 * notifications. When a task ends or fails, its entries are cleared from every map, and keyed
 * listeners marked temporary are dropped.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class DownloadManager implements DownloadTask, DownloadListener2 {

    /**
     * Reserved pathMap key: when startTask is called with this key, the URL stored under it is the
     * download whose finish notification is set to auto-install (see taskEnd).
     */
    public static final String INSTALL_TASK_ID = "-99";
    public Context context;
    /**
     * 下载链接预处理接口
     */
    public UrlConverter urlProcessor;
    public boolean enabled = true;
    /**
     * One-shot flag read by startDownload: when true, the next started task is registered in
     * idTaskMap so its events raise notifications, then the flag is cleared.
     */
    public boolean bindNextTask = false;

    /**
     * Tasks keyed by the URL the caller passed in, before any conversion; only the first task
     * stored per URL is kept.
     */
    public final ConcurrentHashMap<String, DownloadTask2> taskMap;
    /**
     * Tasks whose ids drive notifications; only startDownload fills it, and only while
     * bindNextTask is set.
     */
    public final ConcurrentHashMap<Integer, DownloadTask2> idTaskMap;
    /**
     * Caller key to the URL given to startTask; read by getStatusByKey, getPathByKey and the
     * install check in taskEnd.
     */
    public final ConcurrentHashMap<String, String> pathMap;
    public DownloadTaskListener dispatcher;
    /**
     * Listeners that receive every event regardless of URL; guarded by synchronizing on the list
     * itself because it is a plain ArrayList.
     */
    public List<DownloadListener2> globalListeners;
    /**
     * 监听是否关心这个taskKey
     */
    public ConcurrentHashMap<String, DownloadListener2> keyedListeners;
    /**
     * Listeners registered with temp set; a keyed entry whose listener is in this list is removed
     * after taskEnd or taskError for its URL.
     */
    public List<DownloadListener2> tempListeners;

    /**
     * Volatile so the double-checked lazy initialisation in getInstance publishes a fully
     * constructed instance.
     */
    public static volatile DownloadManager instance;


    /**
     * Cached-style pool: no core threads, no upper thread limit, and a SynchronousQueue that hands
     * each runnable straight to an idle or new thread; idle threads end after 30 seconds and are
     * non-daemon threads named by the thread factory.
     */
    public static final java.util.concurrent.Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util.threadFactory("QKOkDownload", false));

    public DownloadManager(Context context) {
        this.context = context;
        taskMap = new ConcurrentHashMap<>(8);
        idTaskMap = new ConcurrentHashMap<>(8);
        pathMap = new ConcurrentHashMap<>(8);
        dispatcher = new DownloadTaskListener(this);
        globalListeners = new ArrayList<>();
        keyedListeners = new ConcurrentHashMap<>();
        tempListeners = new ArrayList<>();
    }

    /**
     * The first caller's context is the one kept; later calls return the same instance and ignore
     * their argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class){
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;

    }

    public final DownloadTask2 buildTask(@NonNull String url, @NonNull String dir, @Nullable String filename) {
        return createTask(url, dir, filename);
    }

    /**
     * Applies the converter if one is set, then builds an engine task: with an empty or null
     * filename only the directory is set (second argument true), otherwise dir plus separator plus
     * filename is used as the exact path. Each task reports to the shared dispatcher.
     */
    public final DownloadTask2 createTask(String url, String dir, String filename) {
        String finalUrl = url;
        if (urlProcessor != null) {
            finalUrl = urlProcessor.convert(url);
        }
        if (TextUtils.isEmpty(filename)) {
            return DownloadEngine.getInstance()
                    .create(finalUrl)
                    .setDirectory(dir, true)
                    .setInterval(1100).setListener(dispatcher);
        } else {
            return DownloadEngine.getInstance()
                    .create(finalUrl)
                    .setFilePath(dir + File.separator + filename)
                    .setInterval(1100).setListener(dispatcher);
        }
    }

    @Override
    public boolean pause(int id) {
        DownloadEngine.getInstance().pause(id);
        return false;
    }

    @Override
    public int getStatusByKey(String identify, String dir) {
        if (pathMap != null && pathMap.containsKey(identify)) {
            return getStatusByPath(pathMap.get(identify), dir);
        }
        return 0;
    }

    @Override
    public boolean pauseAll() {
        DownloadEngine.getInstance().pauseAll();
        return false;
    }

    @Override
    public void cancelAll() {
        DownloadEngine.getInstance().cancelAll();
        if (taskMap == null) return;
        Set<Map.Entry<String, DownloadTask2>> entries =
                taskMap.entrySet();
        for (Map.Entry<String, DownloadTask2> entry : entries) {
            removeTaskFromMaps(entry.getValue());
        }
    }

    @Override
    public int getStatusById(int id, String path) {
        return DownloadEngine.getInstance().getStatusById(id, path);
    }

    @Override
    public int getStatusByPath(String path, String dir) {
        return DownloadEngine.getInstance().getStatusByUrl(path, dir);
    }

    @Override
    public void removeListener(DownloadListener2 listener) {
        for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
            if (listener == entry.getValue()) keyedListeners.entrySet().remove(entry);

        }
        synchronized (globalListeners) {
            globalListeners.remove(listener);
        }
        DownloadLogger.info(keyedListeners.size());
    }

    @Override
    public void cancelTask(String url) {
        if (taskMap == null || TextUtils.isEmpty(url)) return;
        DownloadTask2 downloadTask =
                taskMap.get(url);
        if (downloadTask != null) {
            DownloadEngine.getInstance().remove(downloadTask.getId(), downloadTask.getPath());
            removeTaskFromMaps(downloadTask);
        }
    }

    public boolean checkPermissions(String[] permissions) {
        return true;
    }

    @Override
    public void addListener(String key, DownloadListener2 listener, boolean temp) {
        synchronized (keyedListeners) {
            if (!TextUtils.isEmpty(key) && listener != null)
                keyedListeners.put(key, listener);
        }
        if (TextUtils.isEmpty(key)) {
            synchronized (globalListeners) {
                if (listener != null && !globalListeners.contains(listener)) {
                    globalListeners.add(listener);
                }
            }
        }
        if (temp) {
            synchronized (tempListeners) {
                if (listener != null && !tempListeners.contains(listener)) {
                    tempListeners.add(listener);
                }
            }
        }
        DownloadLogger.info(keyedListeners.size());
    }

    @Override
    public void addKeyedListener(String key, DownloadListener2 listener) {
        addListener(key, listener, false);
    }

    @Override
    public void setBindNextTask(boolean bindNextTask) {
        this.bindNextTask = bindNextTask;
    }

    /**
     * Does nothing for null. Clears the task's entries from taskMap, the urls they were stored
     * under from pathMap values, and its id from idTaskMap, scanning every entry.
     */
    public final void removeTaskFromMaps(DownloadTask2 downloadTask) {
        if (downloadTask == null) return;
        List<String> urls = new ArrayList<>();
        urls.add(downloadTask.getUrl());
        if (taskMap != null) {
            Set<Map.Entry<String, DownloadTask2>> entries =
                    taskMap.entrySet();
            Iterator<Map.Entry<String, DownloadTask2>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloadTask2> entry = iterator.next();
                // Matches by key or by the same task instance, so a task stored under a different
                // URL is still found; each matched key is collected so pathMap entries pointing at
                // it can be dropped next.
                if (entry.getKey().equals(downloadTask.getUrl()) || entry.getValue() == downloadTask) {
                    urls.add(entry.getKey());
                    iterator.remove();
                }
            }
        }
        if (pathMap != null) {
            Set<Map.Entry<String, String>> idSet = pathMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = idSet.iterator();
            while (iterator.hasNext()) {
                if (urls.contains(iterator.next().getValue())) iterator.remove();
            }
        }
        if (idTaskMap != null) {
            Set<Map.Entry<Integer, DownloadTask2>> idTaskSet = idTaskMap.entrySet();
            Iterator<Map.Entry<Integer, DownloadTask2>> iterator = idTaskSet.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getKey().equals(downloadTask.getId())) iterator.remove();
            }
        }
    }

    // 按 url 和 id 直接移除任务记录
    public void removeTask(DownloadTask2 downloadTask) {
        // Unlike removeTaskFromMaps, only the entry under the task's own URL is removed, and the
        // task must be non-null.
        if (taskMap != null) {
            taskMap.remove(downloadTask.getUrl());
        }
        if (pathMap != null) {
            Iterator<Map.Entry<String, String>> iterator = pathMap.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue().equals(downloadTask.getUrl())) iterator.remove();
            }
        }
        if (idTaskMap != null) {
            idTaskMap.remove(downloadTask.getId());
        }
    }

    @Override
    public boolean enqueueTask(String url, String fileName, String dir) {
        if (TextUtils.isEmpty(url)) return false;

        // A new task is built on every call; if the URL is already in taskMap the stored task
        // stays and the new one is started without being recorded.
        DownloadTask2 downloadTask = buildTask(url, dir, fileName);
        if (taskMap != null && !taskMap.containsKey(url)) {
            DownloadLogger.trace();
            taskMap.put(url, downloadTask);
        }
        return startDownload(downloadTask);
    }

    /**
     * 开始任务
     */
    public final boolean startDownload(DownloadTask2 task) {
        DownloadLogger.debug(bindNextTask);
        task.start();
        DownloadLogger.debug("task.getId() = " + task.getId());
        // Consumes the flag set by setBindNextTask, so only the first task started afterwards gets
        // notifications; the method returns true in either case.
        if (bindNextTask) {
            idTaskMap.put(task.getId(), task);
            bindNextTask = false;
        }
        return true;
    }

    @Override
    public boolean startTask(String key, String url, String name, String dir) {
        // Like enqueueTask but also records key to URL in pathMap, keeping an existing mapping for
        // the key; passing INSTALL_TASK_ID as the key marks the URL for auto-install on finish.
        if (TextUtils.isEmpty(url)) return false;
        DownloadTask2 downloadTask = buildTask(url, dir, name);
        if (taskMap != null && !taskMap.containsKey(url)) {
            taskMap.put(url, downloadTask);
        }
        if (pathMap != null && !pathMap.containsKey(key)) {
            pathMap.put(key, url);
        }
        return startDownload(downloadTask);
    }

    @Override
    public boolean setSpeedLimit(DownloadListenerBase base) {
        DownloadEngine.getInstance().setSpeedLimit(base);
        return false;
    }

    public void onRelease() {

    }

    /**
     * 用本类实现中转，做一层转换
     */
    @Override
    public void pending(DownloadEntity pending) {
        DownloadLogger.trace();
        // Keyed listeners match when their key equals the event URL; global listeners then get
        // every event.
        for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
            if (entry.getKey().equals(pending.getUrl())) {
                entry.getValue().pending(pending);
            }
        }
        synchronized (globalListeners) {
            for (DownloadListener2 listener : globalListeners) {
                DownloadLogger.trace();
                listener.pending(pending);
            }
        }
    }

    @Override
    public void progress(DownloadEntity progress) {
        DownloadLogger.trace();
        for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
            if (entry.getKey().equals(progress.getUrl())) {
                entry.getValue().progress(progress);
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().progress(progress);
            }
        }
        // Only tasks registered in idTaskMap update a notification; its id is the task id plus
        // 1500, so task 7 uses notification 1507 across start, progress, end and error.
        for (Map.Entry<Integer, DownloadTask2> entry : idTaskMap.entrySet()) {
            Integer key = entry.getKey();
            DownloadLogger.debug(key);
            if (key != progress.getId()) continue;
            // Percent is the ratio times 100, truncated: 512 of 2048 gives 0.25, shown as 25.
            float progressF = progress.getProgress() / (float) progress.getTotal();
            DownloadNotification.NotificationBuilder builder = new DownloadNotification.NotificationBuilder()
                    .setId(progress.getId() + 1500)
                    .setProgress((int) (progressF * 100)).setState(0)
                    .setTitle("正在下载:" + progress.getFilename())
                    .setContent(progress.getSizeText())
                    .setFilePath(progress.getTargetFilePath()).setFilename(progress.getFilename());
            DownloadNotificationManager.getInstance().updateNotification(context, builder.build());
        }
    }

    @Override
    public void pause(DownloadEntity pause) {
        DownloadLogger.trace();
        synchronized (keyedListeners) {
            for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
                String key = entry.getKey();
                if (key.equals(pause.getUrl())) {
                    keyedListeners.get(key).pause(pause);
                }
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().pause(pause);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public final void ignoreStatus(int downLoadId, String path) {
    }

    @Override
    public void taskStart(DownloadEntity start) {
        DownloadLogger.trace();
        for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
            if (entry.getKey().equals(start.getUrl())) {
                entry.getValue().taskStart(start);
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().taskStart(start);
            }
        }
        for (Map.Entry<Integer, DownloadTask2> entry : idTaskMap.entrySet()) {
            Integer key = entry.getKey();
            DownloadLogger.debug(key);
            // Shown under the same derived id that progress, end and error later use for their
            // updates.
            if (key != start.getId()) continue;
            DownloadNotification notification = new DownloadNotification.NotificationBuilder()
                    .setId(start.getId() + 1500)
                    .setTicker(start.getFilename() + "开始下载")
                    .setTitle("正在下载:"+ start.getFilename()).setSmallIcon(R.drawable.km_util_download_icon)
                    .setFilename(start.getFilename()).build();
            DownloadNotificationManager.getInstance().showNotification(context, notification);
        }
    }

    @Override
    public void taskEnd(DownloadEntity end) {
        DownloadLogger.trace();
        // Looked up before listeners run so the task can be cleared from every map once dispatch
        // and notifications finish; null when the URL is untracked, which makes the final removal
        // do nothing.
        DownloadTask2 downloadTask =
                taskMap != null ? taskMap.get(end.getUrl()) : null;
        for (Iterator<Map.Entry<String, DownloadListener2>> iterator = keyedListeners.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<String, DownloadListener2> entry = iterator.next();
            if (entry.getKey().equals(end.getUrl())) {
                DownloadListener2 listener = entry.getValue();
                listener.taskEnd(end);
                // Temporary listeners are one-shot: the entry is removed through the iterator,
                // which ConcurrentHashMap allows, once the listener has seen its task finish.
                if (tempListeners.contains(listener)) {
                    iterator.remove();
                    tempListeners.remove(listener);
                }
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().taskEnd(end);
            }
        }
        for (Map.Entry<Integer, DownloadTask2> entry : idTaskMap.entrySet()) {
            Integer key = entry.getKey();
            DownloadLogger.debug(key);
            if (key != end.getId()) continue;
            DownloadNotification.NotificationBuilder installNotification =
                    new DownloadNotification.NotificationBuilder()
                            .setId(end.getId() + 1500)
                            .setProgress(100)
                            .setState(0)
                            .setTitle(end.getFilename() + "下载完成")
                            .setContent("点击安装")
                            .setFilePath(end.getTargetFilePath())
                            .setFilename(end.getFilename());
            // Auto-install is enabled only when the URL stored under INSTALL_TASK_ID is the one
            // that just finished.
            if (pathMap.containsKey(INSTALL_TASK_ID)) {
                String installUrl = pathMap.get(INSTALL_TASK_ID);
                if (installUrl != null && installUrl.equals(end.getUrl())) {
                    installNotification.setAutoInstall(true);
                }
            }
            DownloadNotificationManager.getInstance().updateNotification(context, installNotification.build());
        }
        removeTaskFromMaps(downloadTask);
    }

    @Override
    public void taskError(DownloadEntity error) {
        DownloadLogger.trace();
        // As in taskEnd, the task is fetched first and removed from the maps after listeners and
        // the error notification.
        DownloadTask2 downloadTask =
                taskMap != null ? taskMap.get(error.getUrl()) : null;
        for (Iterator<Map.Entry<String, DownloadListener2>> iterator = keyedListeners.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<String, DownloadListener2> entry = iterator.next();
            if (entry.getKey().equals(error.getUrl())) {
                DownloadListener2 listener = entry.getValue();
                listener.taskError(error);
                if (tempListeners.contains(listener)) {
                    iterator.remove();
                    tempListeners.remove(listener);
                }
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().taskError(error);
            }
        }
        for (Map.Entry<Integer, DownloadTask2> entry : idTaskMap.entrySet()) {
            Integer key = entry.getKey();
            DownloadLogger.debug(key);
            if (key != error.getId()) continue;
            // State 1 with progress 0 and an empty path makes the failure notification, which
            // replaces the progress one under the same id.
            DownloadNotification notification = new DownloadNotification.NotificationBuilder()
                    .setId(error.getId() + 1500)
                    .setProgress(0)
                    .setState(1)
                    .setTitle("正在下载:" + error.getFilename())
                    .setContent("下载超时！")
                    .setFilePath("").setExtra("")
                    .setFilename(error.getFilename()).build();
            DownloadNotificationManager.getInstance().updateNotification(context, notification);
        }
        removeTaskFromMaps(downloadTask);
    }

    /**
     * Uses the directory DownloadConfig gives for this context and reaches createTask's
     * directory-only branch through an empty filename.
     */
    public final DownloadTask2 buildTaskInDefaultDir(String url) {
        return buildTaskInDir(url, DownloadConfig.getDownloadDir(context));
    }

    public final DownloadTask2 buildTaskInDir(String url, String dir) {
        return createTask(url, dir, "");
    }


    /**
     * Builds a snapshot for listeners: the size text is formatted progress and total joined by a
     * slash, and the status is read from the engine at call time.
     */
    public static DownloadEntity createTaskInfo(DownloadTask2 task, long progress, long total, String speed) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(task.getUrl());
        entity.setId(task.getId());
        entity.setSizeText(FileSizeFormatter.format(progress, true) + "/" + FileSizeFormatter.format(total, true));
        entity.setFilename(task.getFilename());
        entity.setProgress(progress);
        entity.setTotal(total);
        entity.setTargetFilePath(task.getTargetFilePath());
        entity.setPath(task.getPath());
        entity.setStatus(DownloadEngine.getInstance().getStatusById(task.getId(), task.getPath()));
        entity.setExtra(task.getExtra());
        DownloadLogger.info(entity);
        DownloadLogger.info("------------------------------------------------------------------------");
        return entity;
    }

    @Override
    public void addGlobalListener(DownloadListener2 listener) {
        // The empty key sends the listener to the global list through addListener.
        addKeyedListener("", listener);
    }

    @Override
    @Nullable
    public String getPathByKey(String identify) {
        // Returns an empty string, not null, when the key is unknown.
        if (pathMap != null && pathMap.containsKey(identify)) {
            return pathMap.get(identify);
        }
        return "";
    }

    @Override
    public void warn(DownloadEntity warn) {
        DownloadLogger.trace();
        synchronized (keyedListeners) {
            for (Map.Entry<String, DownloadListener2> entry : keyedListeners.entrySet()) {
                String key = entry.getKey();
                if (key.equals(warn.getUrl())) {
                    keyedListeners.get(key).warn(warn);
                }
            }
        }
        synchronized (globalListeners) {
            Iterator<DownloadListener2> it = globalListeners.iterator();
            while (it.hasNext()) {
                DownloadLogger.trace();
                it.next().warn(warn);
            }
        }
    }

    @Override
    public void setUrlProcessor(UrlConverter processor) {
        urlProcessor = processor;
        if (dispatcher != null) dispatcher.setUrlConverter(processor);
    }

    @Override
    public void init(Application app, String cachePath, String domOverrideFlag) {
        // The static config fields are assigned before the engine is initialised with the
        // application.
        DownloadConfig.cachePath = cachePath;
        DownloadConfig.domOverrideFlag = domOverrideFlag;
        DownloadEngine.init(app);
    }

    public void execute(Runnable runnable) {
        // Each runnable gets an idle or new thread because the pool's queue holds nothing.
        executor.execute(runnable);
    }
}
