/*
 * Builds and updates custom-view notifications for downloads. createNotification makes one
 * RemoteViews notification per download, with pause and resume buttons that broadcast to
 * DownNotifyBroadcast, and stores it in a map keyed by notification id. pauseNoti, resumeNoti and
 * updateNotification then change the stored views and re-post the builder under the same id, which
 * replaces the notification in place. The one-argument constructor supplies the context and
 * registers the channel the builders post to. The system NotificationManager is fetched once and
 * shared by all methods, and an icon loaded asynchronously is patched into the stored notification
 * when it arrives.
 */
package com.dalsavel.mobad.util.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.download.DownloadReceiver;
import com.dalsavel.mobad.entity.DownloadEntity;
import com.dalsavel.mobad.entity.NotificationEntity;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.FileUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

public class NotificationUtils {

    /**
     * Extra key that carries the notification id to DownloadReceiver when a finished download's
     * notification is tapped.
     */
    public static final String NOTIFY_ID = "notity_id";

    private String name;
    private Context context;
    private NotificationManager manager;
    private NotificationChannel channel;
    //应用内所有通知的组
    private final String NOTIFICATIONCHANNELID = "QMAD";
    private final String CHANNELNAME = "下载";


    // 初始notify_id
    private static volatile int notifyId = 1999;

    /**
     * Entities keyed by notification id. The map deduplicates createNotification, and it is where
     * the icon callback, pauseNoti and resumeNoti find the views to change.
     */
    public HashMap<Integer, NotificationEntity> notificationEntityHashMap = new HashMap<>();


    /**
     * Fetched on first use, which needs the context set by the one-argument constructor.
     */
    private NotificationManager getManager() {

        if (manager == null) {
            manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Cancels the posted notification of each entity in the given list and leaves the map here
     * unchanged.
     */
    public void cancelAll(SparseArray<NotificationEntity> notificationEntityList) {
        for (int i = 0; i < notificationEntityList.size(); i++) {
            getManager().cancel(notificationEntityList.valueAt(i).getNotificationId());

        }
    }


    /**
     * 构建通知
     */
    public NotificationEntity createNotification(final DownloadEntity downloadEntity) {
        // The same download id always yields the same notification id, so repeated calls for one
        // download return the entity already stored.
        int notifyDownId = notifyId + downloadEntity.getId();
        //避免重复创建通知
        if (notificationEntityHashMap.get(notifyDownId) != null) {
            return notificationEntityHashMap.get(notifyDownId);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.km_ad_download_notify);
        //暂停广播
        Intent pauseIntent = new Intent(DownNotifyBroadcast.ACTION_PAUSE);
        pauseIntent.setPackage(context.getPackageName());
        pauseIntent.putExtra(DownNotifyBroadcast.DOWN_URL, downloadEntity.getUrl());
        pauseIntent.putExtra(DownNotifyBroadcast.DOWN_NOTIFY_ID, notifyDownId);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, notifyDownId, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //开始广播
        Intent resumeIntent = new Intent(DownNotifyBroadcast.ACTION_RESUME);
        resumeIntent.setPackage(context.getPackageName());
        resumeIntent.putExtra(DownNotifyBroadcast.DOWN_URL, downloadEntity.getUrl());
        resumeIntent.putExtra(DownNotifyBroadcast.DOWN_NOTIFY_ID, notifyDownId);
        PendingIntent resumePendingIntent = PendingIntent.getBroadcast(context, notifyDownId, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //给暂停的点击事件设置远程广播依赖
        remoteViews.setOnClickPendingIntent(R.id.km_ad_pause, pausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.km_ad_resume, resumePendingIntent);
        // An empty or null app name falls back to a generic title.
        if (TextUtils.isEmpty(downloadEntity.getAppName())) {
            remoteViews.setTextViewText(R.id.content_view_text1, "应用下载");

        } else {
            remoteViews.setTextViewText(R.id.content_view_text1, downloadEntity.getAppName());
        }
        // Placeholder size and progress text, shown until updateNotification fills in real values.
        remoteViews.setTextViewText(R.id.content_view_text3, "0/0M");
        remoteViews.setTextViewText(R.id.content_view_text2, "下载进度: 0%");
        //下载图标
        ImageLoader.getInstance(AdContextManager.getContext()).displayImage(downloadEntity.getAppIconurl(),
                KMScreenUtil.dpToPx(AdContextManager.getContext(), 40.0F),
                KMScreenUtil.dpToPx(AdContextManager.getContext(), 40.0F), notifyDownId, new ImageLoader.IImageLoaderCallback() {
                    @Override
                    public void getNetBitMap(String url, int imageNotifyId, Bitmap bitmap) {
                        KMAdLogCat.d(url);
                        KMAdLogCat.d(imageNotifyId);
                        KMAdLogCat.d(bitmap);
                        // A non-positive id or a missing bitmap leaves the placeholder icon in
                        // place.
                        if (imageNotifyId > 0 && bitmap != null) {

                            NotificationEntity notificationEntity = notificationEntityHashMap.get(imageNotifyId);
                            if (notificationEntity != null) {
                                notificationEntity.getRemoteViews().setBitmap(R.id.km_ad_notify_image, "setImageBitmap", bitmap);
                                getManager().notify(notificationEntity.getNotificationId(), notificationEntity.getBuilder().build());
                            }
                        }
                    }
                });
        // A positive icon set through InitHelper takes precedence, and otherwise the bundled
        // download icon is used, both in the status bar and in the custom view.
        int smallIscon = InitHelper.getInstance().getNotificationIcon() > 0 ? InitHelper.getInstance().getNotificationIcon() : R.drawable.km_ad_util_download_icon;
        remoteViews.setImageViewResource(R.id.km_ad_notify_image, smallIscon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATIONCHANNELID);
        // Because of only-alert-once, the frequent progress re-posts for this id do not sound or
        // pop up again.
        builder.setSmallIcon(smallIscon)
                .setPriority(Notification.PRIORITY_LOW)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // The id is written back onto the download so that later updates and the tap intent refer
        // to this notification.
        downloadEntity.setNotificationId(notifyDownId);
        NotificationEntity entity = new NotificationEntity(downloadEntity.getNotificationId(), remoteViews, builder, downloadEntity);
        KMAdLogCat.d(notifyDownId);
        KMAdLogCat.d(entity);
        notificationEntityHashMap.put(notifyDownId, entity);
        KMAdLogCat.d(notificationEntityHashMap);
        KMAdLogCat.d(this);
        return entity;
    }

    public void createNotificationChannel() {
        // Channels exist only from Android O, and the null check registers at most one channel per
        // instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(NOTIFICATIONCHANNELID, CHANNELNAME, importance);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0 * 0});
            channel.setSound(null, null);
            if (manager == null) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 通知点击监听
     */
    public PendingIntent getPendingIntent(int notifyDownId) {
        // Explicit intent to DownloadReceiver carrying the notification id. The id is also the
        // request code, so each download gets its own PendingIntent.
        Intent intent = new Intent(context, DownloadReceiver.class);
        intent.putExtra(NOTIFY_ID, notifyDownId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyDownId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    public NotificationUtils() {
    }

    /**
     * Registers the channel at once so that notifications built afterwards have a channel to post
     * to.
     */
    public NotificationUtils(Context context) {
        this.context = context;
        name = context.getPackageName();
        createNotificationChannel();
    }

    /**
     * Ids of 0 or below are ignored, and the map entry is kept either way.
     */
    public void cancelNotification(int pos) {
        if (pos > 0) {
            getManager().cancel(pos);
        }
    }

    /**
     * Shows the pause button, hides the resume button and the completion text, then re-posts. An
     * id that is not in the map does nothing.
     */
    public void pauseNoti(int pos) {
        if (pos > 0) {
            NotificationEntity notificationEntity = notificationEntityHashMap.get(pos);
            if (notificationEntity != null) {
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.VISIBLE);
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.INVISIBLE);
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.INVISIBLE);
                getManager().notify(notificationEntity.getNotificationId(), notificationEntity.getBuilder().build());
            }

        }
    }

    /**
     * The reverse of pauseNoti: the resume button is shown and the pause button is hidden.
     */
    public void resumeNoti(int pos) {
        if (pos > 0) {

            NotificationEntity notificationEntity = notificationEntityHashMap.get(pos);
            if (notificationEntity != null) {
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.INVISIBLE);
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.VISIBLE);
                notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.INVISIBLE);
                getManager().notify(notificationEntity.getNotificationId(), notificationEntity.getBuilder().build());
            }

        }
    }

    public void updateNotification(NotificationEntity notificationEntity) {
        KMAdLogCat.d(notificationEntityHashMap);
        if (notificationEntity != null) {
            DownloadEntity downEntity = notificationEntity.getDownloadEntity();
            // Each status decides which of the pause, resume and completion views show, and only
            // RUNNING touches progress. Every status, including unlisted ones, is re-posted below.
            switch (downEntity.getStatus()) {
                case RUNNING://下载中

                    try {
                        notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.VISIBLE);
                        notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.INVISIBLE);
                        notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.INVISIBLE);
                        // Percentage of bytes received; for example, 30 MB of 120 MB gives 25. Any
                        // exception in this block is logged, and the notification is still
                        // re-posted below with the views set so far.
                        int percent = (int) (100 * notificationEntity.getDownloadEntity().getCurrentOffset() /
                                notificationEntity.getDownloadEntity().getContentLength());
                        notificationEntity.getRemoteViews().setTextViewText(R.id.content_view_text2, "下载进度: " + percent + "%");
                        notificationEntity.getRemoteViews().setProgressBar(R.id.content_view_progress, 100, percent, false);
                        String currentOffitem = FileUtils.getFileSize(notificationEntity.getDownloadEntity().getCurrentOffset());
                        String totalSize = FileUtils.getFileSize(notificationEntity.getDownloadEntity().getContentLength());
                        notificationEntity.getRemoteViews().setTextViewText(R.id.content_view_text3, currentOffitem + "/" + totalSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case PENDING://准备中
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.VISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.INVISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.INVISIBLE);
                    break;

                case UNKNOWN://暂停
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.INVISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.VISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.INVISIBLE);
                    break;

                case COMPLETED://完成
                    // Hides both buttons and the progress bar, and makes a tap on the notification
                    // broadcast to DownloadReceiver with this download's notification id.
                    notificationEntity.getRemoteViews().setTextViewText(R.id.km_ad_complite, "下载完成");
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_pause, View.INVISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_resume, View.INVISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.content_view_progress, View.INVISIBLE);
                    notificationEntity.getRemoteViews().setViewVisibility(R.id.km_ad_complite, View.VISIBLE);
                    notificationEntity.getBuilder().setContentIntent(getPendingIntent(downEntity.getNotificationId()));

                    break;

                default:
                    break;
            }
            // Failures from build or notify are logged rather than thrown to the caller.
            try {
                getManager().notify(notificationEntity.getNotificationId(), notificationEntity.getBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
