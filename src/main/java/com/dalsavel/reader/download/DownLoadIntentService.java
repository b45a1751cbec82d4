/*
 * Intent service that downloads a file from a URL. onHandleIntent reads the URL, file name,
 * callback name and type from the intent extras and makes sure the storage folders exist. It then
 * names the target file from an MD5-based name of the URL and queues it on the shared
 * DownloadManager, but only if that file is not already saved. The service registers itself as the
 * listener for that URL, so the manager's callbacks drive the user-facing status: taskStart shows
 * a toast and a notification, progress updates it, taskEnd marks it complete, and taskError marks
 * it failed. The callbacks read the instance fields, so they see whatever values the most recently
 * handled intent stored.
 */
package com.dalsavel.reader.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import java.io.File;

import unnamed.DownloadListener2;
import unnamed.DownloadEntity;
import unnamed.DownloadManager;
import unnamed.DownloadNotification;
import unnamed.DownloadNotificationManager;
import unnamed.DownloadTask;
import unnamed.StoragePathUtil;

public class DownLoadIntentService extends IntentService implements DownloadListener2 {

    /**
     * 下载文件存放路径
     */
    public String savedFilePath;

    /**
     * 下载apk的地址
     */
    public String downloadUrl;

    /**
     * 下载apk的名字
     */
    public String fileName;

    /**
     * md5的名字
     */
    public String md5FileName;

    /**
     * 下载回调名
     */
    public String callbackName;

    public String downloadType;

    /**
     * Holds the DownloadManager instance returned in startDownload.
     */
    public DownloadTask downloader;

    public int retryCount = 0;

    public long fileSize;

    public long downloadProgress;

    /**
     * True from onCreate until onDestroy.
     */
    public boolean isServiceRunning = false;


    public DownLoadIntentService() {
        super("DownLoadIntentService");
    }

    public DownLoadIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        isServiceRunning = true;
        super.onCreate();
    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Any exception, including an intent with no extras, is logged and ends this intent.
        try {
            Bundle bundle = intent.getExtras();
            downloadUrl = bundle.getString("download_url");
            fileName = bundle.getString("download_filename");
            callbackName = bundle.getString("download_callback");
            downloadType = bundle.getString("download_type");

            // A missing or empty URL ends the request quietly: no folders are created and nothing
            // is queued.
            if (TextUtil.isEmpty(downloadUrl)) {
                return;
            }

            // The return values of mkdirs are ignored, so a failure to create the folder only
            // shows up later when the download is written.
            File file = new File(StoragePathUtil.getStorageRootPath(MainApplication.getContext()) + "/KmxsReader");
            if (!file.exists()) {
                file.mkdirs();
            }

            File htmcContentDir = new File(StoragePathUtil.getDownloadPath(MainApplication.getContext()));
            if (!htmcContentDir.exists()) {
                htmcContentDir.mkdirs();
            }
            // The name depends only on the URL, so the same URL always maps to the same saved file
            // path.
            md5FileName = FileUtil.getImageMD5FileName(downloadUrl);
            savedFilePath = (StoragePathUtil.getDownloadPath(MainApplication.getContext()) + "/" + md5FileName);
            File savedFile = new File(savedFilePath);
            // If the file already exists, nothing is queued and no toast or notification is shown.
            if (!savedFile.exists()) {
                startDownload();
            }
        } catch (Exception e) {
            Log.e("DownLoadIntentService", "download intent failed", e);
        }
    }

    /**
     * The listener is added for this URL before enqueueTask, so it is already in place when the
     * task is queued.
     */
    public final void startDownload() {
        downloader = DownloadManager.getInstance(getApplicationContext());
        downloader.setEnabled(false);
        downloader.addListener(downloadUrl, this, true);
        downloader.enqueueTask(downloadUrl, md5FileName, StoragePathUtil.getDownloadPath(MainApplication.getContext()));
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task cancels every download notification, not just this service's.
        DownloadNotificationManager.getInstance().cancelAllNotifications(getApplicationContext());
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void pending(DownloadEntity kmDownloadEntity) {
        LogCat.d(kmDownloadEntity);
    }

    @Override
    public void progress(DownloadEntity kmDownloadEntity) {
        // For example, 512 of 2048 bytes gives 0.25, which is sent below as progress 25.
        float percent = ((float) kmDownloadEntity.getCurrentSize() / kmDownloadEntity.getTotalSize());//当前进度百分之多少
        LogCat.d(kmDownloadEntity);
        // The notification id is 1500 plus the entity id (entity 3 gives 1503), so every update
        // for one task replaces the same notification.
        DownloadNotification.NotificationBuilder notificationBuilder = new DownloadNotification.NotificationBuilder()
                .setNotificationId(1500 + kmDownloadEntity.getId())
                .setProgress((int) (percent * 100))
                .setStatus(0)
                .setTitle("正在下载:" + fileName)
                .setContent(kmDownloadEntity.getProgressText())
                .setFilePath(savedFilePath)
                .setFileName(fileName);
        DownloadNotification ms = notificationBuilder.build();
        DownloadNotificationManager.getInstance().updateNotification(getApplicationContext(), ms);
    }

    @Override
    public void taskEnd(DownloadEntity kmDownloadEntity) {
        // The completion notification carries the saved path and callback name with status 0,
        // unlike the error path, which clears both.
        DownloadNotification.NotificationBuilder notificationBuilder = new DownloadNotification.NotificationBuilder()
                .setNotificationId(1500 + kmDownloadEntity.getId())
                .setProgress(100)
                .setStatus(0)
                .setTitle(fileName + "下载完成")
                .setContent("点击安装")
                .setFilePath(savedFilePath)
                .setCallback(callbackName)
                .setFileName(fileName);
        DownloadNotification ms = notificationBuilder.build();
        DownloadNotificationManager.getInstance().updateNotification(getApplicationContext(), ms);

    }

    @Override
    public void taskError(DownloadEntity kmDownloadEntity) {
        LogCat.d(kmDownloadEntity);
        // A failure uses status 1, progress 0, and an empty path and callback, under the same id,
        // so it overwrites the progress notification.
        DownloadNotification.NotificationBuilder notificationBuilder = new DownloadNotification.NotificationBuilder()
                .setNotificationId(1500 + kmDownloadEntity.getId())
                .setProgress(0)
                .setStatus(1)
                .setTitle("正在下载:" + fileName)
                .setContent("下载超时！")
                .setFilePath("")
                .setCallback("")
                .setFileName(fileName);
        DownloadNotification ms = notificationBuilder.build();
        DownloadNotificationManager.getInstance().updateNotification(getApplicationContext(), ms);
    }

    @Override
    public void warn(DownloadEntity kmDownloadEntity) {
        LogCat.d(kmDownloadEntity);
    }

    @Override
    public void pause(DownloadEntity kmDownloadEntity) {
        LogCat.d(kmDownloadEntity);
    }

    @Override
    public void taskStart(DownloadEntity kmDownloadEntity) {
        LogCat.d(kmDownloadEntity);
        // The toast uses the application context, because this service has no screen of its own.
        SetToast.setToastStrShort(MainApplication.getContext(), "开始下载 " + fileName);
        DownloadNotification.NotificationBuilder notificationBuilder = new DownloadNotification.NotificationBuilder()
                .setNotificationId(1500 + kmDownloadEntity.getId())
                .setTicker(fileName + "开始下载")
                .setTitle("正在下载:" + fileName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setFileName(fileName);
        DownloadNotification ms = notificationBuilder.build();
        // This uses showNotification, while later callbacks use updateNotification on the same id.
        DownloadNotificationManager.getInstance().showNotification(getApplicationContext(), ms);
    }
}
