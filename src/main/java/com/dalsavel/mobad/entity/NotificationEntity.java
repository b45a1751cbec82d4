/*
 * Groups the pieces for one notification: its id, the RemoteViews layout, the
 * NotificationCompat.Builder and the DownloadEntity shown. It holds no logic. Its notification id
 * is set independently of DownloadEntity.setNotificationId, so callers must keep the two in step.
 */
package com.dalsavel.mobad.entity;

import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotificationEntity {
    private int notificationId;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    /**
     * The field is named like its type; inside this class, DownloadEntity refers to the field, as
     * in setDownloadEntity.
     */
    private DownloadEntity DownloadEntity;

    public NotificationEntity(int notificationId, RemoteViews remoteViews, NotificationCompat.Builder builder, DownloadEntity taskEntity) {
        this.notificationId = notificationId;
        this.remoteViews = remoteViews;
        this.builder = builder;
        this.DownloadEntity = taskEntity;
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public DownloadEntity getDownloadEntity() {
        return DownloadEntity;
    }

    public void setDownloadEntity(DownloadEntity downloadEntity) {
        DownloadEntity = downloadEntity;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public void setRemoteViews(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }
}
