package unnamed;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * The downloads of a page (the reader's fonts) through the app's DownloadManager: starts a file
 * download into a directory, hands every task event on to the page's DownloadListeners, answers a
 * file's download status and drops a failed task.
 */
public class DownloadTaskManager {

    public final DownloadManager downloadManager;
    /**
     * Each registered listener and the DownloadListener2 that relays the manager's events to it.
     */
    public final Map<DownloadListener, DownloadListener2> relays = new HashMap<>();
    /**
     * The target file of each task seen, by task id, so a task can be cleared by its id.
     */
    public final Map<Integer, String> taskPaths = new HashMap<>();

    public DownloadTaskManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public synchronized void registerListener(final DownloadListener listener) {
        if (listener == null || relays.containsKey(listener)) {
            return;
        }
        DownloadListener2 relay = new DownloadListener2() {
            @Override
            public void pending(DownloadEntity entity) {
                keepPath(entity);
                listener.pending(entity);
            }

            @Override
            public void progress(DownloadEntity entity) {
                listener.progress(entity);
            }

            @Override
            public void pause(DownloadEntity entity) {
                listener.pause(entity);
            }

            @Override
            public void taskStart(DownloadEntity entity) {
                keepPath(entity);
                listener.taskStart(entity);
            }

            @Override
            public void taskEnd(DownloadEntity entity) {
                listener.taskEnd(entity);
            }

            @Override
            public void taskError(DownloadEntity entity) {
                keepPath(entity);
                listener.taskError(entity);
            }

            @Override
            public void warn(DownloadEntity entity) {
                listener.warn(entity);
            }
        };
        relays.put(listener, relay);
        downloadManager.addGlobalListener(relay);
    }

    public synchronized void unregisterListener(DownloadListener listener) {
        DownloadListener2 relay = relays.remove(listener);
        if (relay != null) {
            downloadManager.removeListener(relay);
        }
    }

    public final synchronized void keepPath(DownloadEntity entity) {
        if (entity != null && entity.getTargetFilePath() != null) {
            taskPaths.put(entity.getTaskId(), entity.getTargetFilePath());
        }
    }

    /**
     * Downloads url into dir/fileName.
     */
    public boolean download(String url, String fileName, String dir) {
        return downloadManager.enqueueTask(url, fileName, dir);
    }

    /**
     * The download status of url into the file at path (FileDownloadStatus: -3 completed, 1
     * pending, 6 started, 3 progress, -1 error, -2 paused, 0 none).
     */
    public int getStatus(String url, String path) {
        return DownloadEngine.getInstance().getStatusByUrl(url, path);
    }

    /**
     * Stops the task and forgets it and what it downloaded, so the next download starts anew.
     */
    public void removeTask(int taskId) {
        String path;
        synchronized (this) {
            path = taskPaths.remove(taskId);
        }
        if (path != null) {
            DownloadEngine.getInstance().remove(taskId, path);
        } else {
            FileDownloader.getImpl().pause(taskId);
        }
    }
}
