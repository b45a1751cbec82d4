package unnamed;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The engine under DownloadManager: FileDownloader, whose tasks it hands out as DownloadTask2 and
 * whose state it answers by task id, url and path.
 */
public class DownloadEngine {

    private static final DownloadEngine INSTANCE = new DownloadEngine();

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Sets FileDownloader up for the app; called once before the first download.
     */
    public static void init(Application app) {
        FileDownloader.setup(app);
    }

    public DownloadTask2 create(String url) {
        return new DownloadTask2(FileDownloader.getImpl().create(url));
    }

    public void pause(int id) {
        FileDownloader.getImpl().pause(id);
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Stops every download and forgets their data.
     */
    public void cancelAll() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
    }

    /**
     * Stops the task and deletes what it downloaded.
     */
    public void remove(int id, String path) {
        FileDownloader.getImpl().pause(id);
        FileDownloader.getImpl().clear(id, path);
    }

    /**
     * The task's status (FileDownloadStatus: -3 completed, -1 error, -2 paused, 3 progress...).
     */
    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public int getStatusById(int id, String path) {
        return getStatus(id, path);
    }

    public int getStatusByUrl(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    /**
     * Lets only one download use the network at a time, so the running one gets the bandwidth.
     */
    public void setSpeedLimit(DownloadListenerBase base) {
        FileDownloader.getImpl().setMaxNetworkThreadCount(1);
    }
}
