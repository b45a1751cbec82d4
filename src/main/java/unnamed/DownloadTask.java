package unnamed;

import android.app.Application;

/**
 * The app's downloader (DownloadManager): starts downloads by url into a directory, keeps
 * listeners per url and global ones, and answers a download's status and path.
 */
public interface DownloadTask {

    void init(Application app, String cachePath, String domOverrideFlag);

    void setUrlProcessor(UrlConverter processor);

    void setEnabled(boolean enabled);

    /**
     * Keeps the next started task by its id, so its status can be asked by id.
     */
    void setBindNextTask(boolean bindNextTask);

    boolean enqueueTask(String url, String fileName, String dir);

    /**
     * Starts the download and keeps the url under the key.
     */
    boolean startTask(String key, String url, String name, String dir);

    boolean setSpeedLimit(DownloadListenerBase base);

    boolean pause(int id);

    boolean pauseAll();

    void cancelAll();

    void cancelTask(String url);

    int getStatusByKey(String identify, String dir);

    int getStatusById(int id, String path);

    int getStatusByPath(String path, String dir);

    String getPathByKey(String identify);

    void addListener(String key, DownloadListener2 listener, boolean temp);

    void addKeyedListener(String key, DownloadListener2 listener);

    void addGlobalListener(DownloadListener2 listener);

    void removeListener(DownloadListener2 listener);
}
