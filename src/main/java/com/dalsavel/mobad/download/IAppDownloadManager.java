/*
 * Declares the download controls AppDownloadManagerImpl implements: cancelling, starting,
 * restarting, and pausing by url, notification id or task id.
 */
package com.dalsavel.mobad.download;

import com.dalsavel.mobad.entity.DownloadEntity;

public interface IAppDownloadManager {


    /**
     * 取消下载
     */
    void cancelTask(String downUrl);

    void cancelAll();

    void reStart(DownloadEntity downloadEntity);


    /**
     * 重新开始下载
     */
    void startAll();

    void startDownload(DownloadEntity downloadEntity);

    /**
     * 暂停
     */
    void pause(String downUrl,int notificationId);
    void pause(String downUrl);

    void pause(int downloadId);
}
