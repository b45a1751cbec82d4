/*
 * A contract for a download manager keyed mostly by URL. Initialisation takes an app key and a
 * channel. Tasks are created or looked up to get integer ids. Listeners attach per URL or
 * globally, and tasks are started, prioritised, paused, cancelled and verified. Global switches
 * control silent and Wi-Fi-only downloads, and canStart lets the implementation decide whether a
 * task may start.
 */
package unnamed;

import android.app.Application;

public interface DownloadService {


    void initDownloader(Application context, String appKey, String channel);

    /**
     * 创建新任务
     */
    int createTask(String taskName, String url);

    /**
     * Looks a task up by the same name and URL pair that createTask takes.
     */
    int queryTaskId(String taskName, String url);

    /**
     * The listener is bound to one URL, unlike addGlobalListener.
     */
    void addListener(String url, TaskListener taskListener);

    /**
     * 全局监听
     */
    void addGlobalListener(TaskListener taskListener);

    /**
     * 移除监听者
     */
    void removeListener(TaskListener taskListener);

    /**
     * 开启任务
     */
    void startTask(String url, TaskListener taskListener, boolean startFirst);

    /**
     * 设置任务下载优先级
     */
    int setTaskPriority(int priority, String url);

    /**
     * 暂停任务
     */
    boolean pause(int id);

    /**
     * 暂停所有正在运行的任务
     */
    boolean pauseAll();

    /**
     * 取消下载
     */
    void cancelTask(String url);

    /**
     * 取消所有任务
     */
    void cancelAll();

    /**
     * MD5 文件校验
     */
    boolean verifyFile(String url, String fileName, String filePath, String md5);

    /**
     * 根据下载链接校验是否已经下载过任务了
     *
     * @param url      下载链接
     * @param fileName 下载文件保存名称
     * @param dir      下载存储路径
     * @return true 已下载
     */
    boolean isDownloaded(String url, String fileName, String dir);

    /**
     * 是否允许下载
     */
    boolean canStart(DownloadTask2 task);

    /*
     * 是否允许静默下载
     */
    void setAutoDownload(boolean autoDownload);

    /*
     * 是否仅允许wifi下载
     */
    void setWifiOnly(boolean wifiOnly);

    /**
     * 下载相关回调
     */
    void setDownloadCallback(DownloadCallback downloadCallback);

    /**
     * 通过url计算下载文件的absolutePath
     */
    String getFilePath(String url);
}
