/*
 * A process-wide singleton that turns download events into status-bar notifications through
 * NotificationUtils. It caches one NotificationEntity per notification id in a SparseArray.
 * startDownload and downloadEnd go through getNotificationEntity, which creates and caches an
 * entity when none is cached for the download. downloadProgress only refreshes an entity that is
 * already cached. cancel, cancelAll and removeNotifyEntity drop cache entries, and
 * getDownloadEntitySparseArray hands callers the cache itself.
 */
package com.dalsavel.mobad.util;

import android.content.Context;
import android.util.SparseArray;

import com.dalsavel.mobad.ads.KMAppDownloadNotificationListener;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.entity.DownloadEntity;
import com.dalsavel.mobad.entity.NotificationEntity;
import com.dalsavel.mobad.util.notify.NotificationUtils;

public class DownloadNotificationUtils implements KMAppDownloadNotificationListener {

    /**
     * The one shared instance, created lazily by getInstance; volatile so that double-checked
     * locking publishes a fully constructed object.
     */
    private volatile static DownloadNotificationUtils downloadNotificationUtils;
    /**
     * Stores the application context, so the long-lived singleton does not hold on to whatever
     * component first asked for it.
     */
    private volatile Context context;
    //消息通知工具栏
    private NotificationUtils notificationUtils;

    //通知缓存
    private SparseArray<NotificationEntity> downloadEntitySparseArray = new SparseArray<>();

    private DownloadNotificationUtils(Context context) {
        this.context = context.getApplicationContext();
        notificationUtils = new NotificationUtils(context);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static DownloadNotificationUtils getInstance(Context context) {

        if (downloadNotificationUtils == null) {
            synchronized (AppDownloadManagerImpl.class) {
                if (downloadNotificationUtils == null) {
                    downloadNotificationUtils = new DownloadNotificationUtils(context);
                }
            }
        }

        return downloadNotificationUtils;
    }

    @Override
    public void cancel(boolean isAll, boolean isNeedCleanBar, int notifyId) {
        // The bar notification is removed only when isNeedCleanBar is set, but the cache entry
        // below is dropped in both cases.
        if (isNeedCleanBar)
        notificationUtils.cancelNotification(notifyId);

        downloadEntitySparseArray.remove(notifyId);

        if (isAll) {
            notificationUtils.pauseNoti(notifyId);
        } else {
            notificationUtils.resumeNoti(notifyId);
        }
    }

    @Override
    public void cancelAll() {
        // NotificationUtils receives the cache before it is cleared; clearing first would hand it
        // an empty array.
        notificationUtils.cancelAll(downloadEntitySparseArray);
        downloadEntitySparseArray.clear();
    }

    @Override
    public void downloadEnd(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return;
        }

        //创建通知对象
        NotificationEntity notificationEntity = getNotificationEntity(downloadEntity);

        if (notificationEntity == null) {
            return;
        }

        //更新通知状态
        notificationUtils.updateNotification(notificationEntity);
    }

    @Override
    public void downloadProgress(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return;
        }

        //获取已缓存的通知对象
        NotificationEntity notificationEntity = downloadEntitySparseArray.get(downloadEntity.getNotificationId());

        // Progress for a download with no cached entity is dropped rather than creating a
        // notification, for example after cancel removed its entry.
        if (notificationEntity == null) {
            return;
        }

        //更新通知状态
        notificationUtils.updateNotification(notificationEntity);
    }


    /**
     * An id of zero or less always creates a new entity; a positive id reuses the cached entity or
     * recreates it when the entry is gone. A new entity is stored under its own id, which may
     * differ from the download's id. For example, download id 5 with no entry gets a fresh entity,
     * cached under whatever id that entity reports.
     */
    public NotificationEntity getNotificationEntity(DownloadEntity downloadEntity) {
        NotificationEntity notificationEntity;

        if (downloadEntity.getNotificationId() <= 0) {
            notificationEntity = notificationUtils.createNotification(downloadEntity);
            downloadEntitySparseArray.put(notificationEntity.getNotificationId(), notificationEntity);
        } else {
            notificationEntity = downloadEntitySparseArray.get(downloadEntity.getNotificationId());

            if (notificationEntity == null) {
                //新建一个通知栏
                notificationEntity = notificationUtils.createNotification(downloadEntity);
                downloadEntitySparseArray.put(notificationEntity.getNotificationId(), notificationEntity);
            }
        }

        return notificationEntity;
    }

    @Override
    public void startDownload(DownloadEntity downloadEntity) {

        if (downloadEntity == null) {
            return;
        }

        //创建通知对象
        NotificationEntity notificationEntity = getNotificationEntity(downloadEntity);

        //更新通知状态
        notificationUtils.updateNotification(notificationEntity);
    }

    /**
     * Returns the live cache, not a copy, so changes made by callers act directly on this
     * singleton's state.
     */
    public SparseArray<NotificationEntity> getDownloadEntitySparseArray() {
        return downloadEntitySparseArray;
    }

    /**
     * Drops only the cache entry; the status-bar notification is left as it is.
     */
    public void removeNotifyEntity(int notificationId) {
        downloadEntitySparseArray.remove(notificationId);
    }
}
