/*
 * Tracks one download: its okdownload DownloadTask, url, id, notify flag, app name and icon, file
 * path, last known StatusUtil.Status, and the content length and offset that callers set. This
 * class's own methods leave at most one listener in the list, because addKmAppDownloadListener
 * replaces rather than appends. getKmAppDownloadListeners returns the live list, so callers
 * holding it see later replacements.
 */
package com.dalsavel.mobad.entity;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.dalsavel.mobad.ads.KMAppDownloadListener;

import java.util.ArrayList;

public class DownloadEntity {

    private String pageName;
    private int notificationId;
    private DownloadTask downloadTask;
    private String url;
    private int id;
    private boolean isNotify;
    private String appName;
    private String appIconurl;
    private String filePath;
    /**
     * Nothing in this class changes it after construction; callers update it through setStatus.
     */
    private StatusUtil.Status status;
    private long contentLength;
    private long currentOffset;

    public String getAppIconurl() {
        return appIconurl;
    }

    public void setAppIconurl(String appIconurl) {
        this.appIconurl = appIconurl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setId(int id) {
        this.id = id;
    }

    public StatusUtil.Status getStatus() {
        return status;
    }

    public void setStatus(StatusUtil.Status status) {
        this.status = status;
    }

    /**
     * Initialized at its declaration, so it already exists when the constructor adds to it.
     */
    private ArrayList<KMAppDownloadListener> kmAppDownloadListeners = new ArrayList<>();

    /**
     * Status always starts at PENDING. A null listener leaves the list empty.
     */
    public DownloadEntity(String url, int id, boolean isNotify, KMAppDownloadListener kmAppDownloadListener, DownloadTask downloadTask) {
        this.url = url;
        this.id = id;
        this.isNotify = isNotify;
        if (kmAppDownloadListener != null) {
            kmAppDownloadListeners.add(kmAppDownloadListener);
        }
        this.status = StatusUtil.Status.PENDING;
        this.downloadTask = downloadTask;
    }

    /**
     * Despite its name, this clears the list first, so the new listener replaces any earlier one;
     * passing null removes every listener.
     */
    public void addKmAppDownloadListener(KMAppDownloadListener kmAppDownloadListener) {
        kmAppDownloadListeners.clear();
        if (kmAppDownloadListener != null) {
            kmAppDownloadListeners.add(kmAppDownloadListener);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by callers affect this entity.
     */
    public ArrayList<KMAppDownloadListener> getKmAppDownloadListeners() {
        return kmAppDownloadListeners;
    }


    public int getId() {
        return id;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public String getUrl() {
        return url;
    }


    /**
     * Stored separately from id, and nothing here keeps the two related.
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

}
