/*
 * Keeps the listening service's foreground notification in step with playback and, as a
 * BroadcastReceiver, handles taps on the notification's own buttons. The constructor caches the
 * app name, then init creates one package-limited broadcast PendingIntent per button and registers
 * this receiver. startNotification posts the notification in the paused state and puts the service
 * in the foreground; updateNotificationView rebuilds the views for the given state and posts
 * again; stopNotification unregisters and removes it. onReceive turns each action into a call on
 * AlbumService, and any failure there stops the service.
 */
package com.torlebex.qmreader.album.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.album.view.AlbumActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import unnamed.AppContext;
import unnamed.StatisticsTracker;
import unnamed.ClickFilter;

@NBSInstrumented
public class BookVoiceNotificationManager extends BroadcastReceiver {

    public static final String TAG = "BookVoiceNotificationManager";

    /**
     * One id is shared by startForeground, every later update and cancel, so they all address the
     * same notification.
     */
    public static final int NOTIFICATION_ID = 0x19D;

    //渠道id
    public static final String CHANNEL_ID = "player_book";

    public NotificationManager notificationManager;

    /**
     * All five PendingIntents use this request code; they stay distinct because their Intents
     * carry different actions.
     */
    public static final int REQUEST_CODE = 100;

    public static final String ACTION_PLAY = "com.dalsavel.reader.book.play";
    public static final String ACTION_PAUSE = "com.dalsavel.reader.book.pause";

    public static final String ACTION_NEXT = "com.dalsavel.reader.book.next";

    public static final String ACTION_PREV = "com.dalsavel.reader.book.prev";
    public static final String ACTION_CLEAR = "com.dalsavel.reader.book.clear";
    public static final String ACTION_CONTENT = "com.dalsavel.reader.book.content";

    public final AlbumService albumService;

    public RemoteViews remoteViews;

    /**
     * Static and set by each constructor; createNotificationChannel2 builds the channel name from
     * it, so a manager must be constructed before that method runs.
     */
    public static String appName;

    public PendingIntent pausePendingIntent;
    public PendingIntent playPendingIntent;

    public PendingIntent nextPendingIntent;

    public PendingIntent clearPendingIntent;

    public PendingIntent contentPendingIntent;

    public BookVoiceNotificationManager(AlbumService service) {
        this.albumService = service;
        appName = albumService.getString(R.string.reader_name);
        init();
    }

    /**
     * On Android 8.0 and later this creates a silent, non-vibrating channel kept private on the
     * lock screen and returns its id. Below that version, or if anything throws, it returns null,
     * which the builder accepts on those versions. Creating a channel with an id that already
     * exists does not add a second one, so this can run on every build.
     */
    public static String createNotificationChannel2(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = appName + "听书";

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                channel.setSound(null, null);
                channel.enableVibration(false);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                return CHANNEL_ID;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Set true only after startForeground succeeds in startNotification; stopNotification checks
     * it before leaving the foreground.
     */
    public boolean isForeground = false;

    public final Notification buildNotification(boolean playing) {
        // updateRemoteViews must run before setContent because it replaces the remoteViews field
        // with views for the current book and play state.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(albumService, createNotificationChannel2(albumService));
        updateRemoteViews(playing);
        Notification notification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setUsesChronometer(false)
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(albumService.getResources(), R.mipmap.ic_launcher))
                .setContent(remoteViews)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(albumService.getBookController().getPlayingBook() == null ? (appName + "免费小说") : albumService.getBookController().getPlayingBook().getBookName())
                .setContentText(albumService.getBookController().getPlayingBook() == null ? "免费看书100年" : albumService.getBookController().getPlayingBook().getBookChapterName())
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .build();
        // FLAG_NO_CLEAR stops the user's clear-all action from removing the notification, so it
        // goes away through stopNotification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * 初始化数据
     */
    public final void init() {
        LogCat.d(TAG, "ttsvoice initNotify ");
        notificationManager = (NotificationManager) albumService.getSystemService(Context.NOTIFICATION_SERVICE);
        String pkgName = albumService.getPackageName();
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // action before making a new one. Each Intent is limited to this app's package, so the
        // broadcast reaches only this app's receivers.
        pausePendingIntent = PendingIntent.getBroadcast(albumService, REQUEST_CODE, new Intent(ACTION_PAUSE).setPackage(pkgName),
                PendingIntent.FLAG_CANCEL_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(albumService, REQUEST_CODE, new Intent(ACTION_PLAY).setPackage(pkgName),
                PendingIntent.FLAG_CANCEL_CURRENT);

        nextPendingIntent = PendingIntent.getBroadcast(albumService, REQUEST_CODE, new Intent(ACTION_NEXT).setPackage(pkgName),
                PendingIntent.FLAG_CANCEL_CURRENT);


        clearPendingIntent = PendingIntent.getBroadcast(albumService, REQUEST_CODE, new Intent(ACTION_CLEAR).setPackage(pkgName),
                PendingIntent.FLAG_CANCEL_CURRENT);

        contentPendingIntent = PendingIntent.getBroadcast(albumService, REQUEST_CODE, new Intent(ACTION_CONTENT).setPackage(pkgName),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Registers this object for the six actions on the service context; stopNotification is
        // what unregisters it.
        registerReceiver();
    }

    public final void updateRemoteViews(boolean playing) {
        String pkgName = albumService.getPackageName();
        // The layout depends on whether the playing book is an audio book; with no playing book
        // the TTS layout and the fallback title and text are used.
        boolean isAlbumBook = albumService.getBookController().getPlayingBook() != null && albumService.getBookController().getPlayingBook().isAudioBook();
        remoteViews = new RemoteViews(pkgName, isAlbumBook ? R.layout.notification_music_album : R.layout.notification_music_tts);
        remoteViews.setTextViewText(R.id.music_title, albumService.getBookController().getPlayingBook() == null ? (appName + "免费小说") : albumService.getBookController().getPlayingBook().getBookName());
        remoteViews.setTextViewText(R.id.music_desc, albumService.getBookController().getPlayingBook() == null ? "免费看书100年" : albumService.getBookController().getPlayingBook().getBookChapterName());

        if (albumService.getBookController().getCoverBitmap() != null) {
            remoteViews.setBitmap(R.id.music_cover, "setImageBitmap", albumService.getBookController().getCoverBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.music_cover, R.drawable.book_cover_placeholder);
        }

        /**关闭**/
        remoteViews.setOnClickPendingIntent(R.id.music_close, clearPendingIntent);
        //播放暂停
        if (playing) {
            // While playing, the button shows the pause icon and sends ACTION_PAUSE; otherwise it
            // shows the play icon and sends ACTION_PLAY, so a tap always requests the opposite
            // state.
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_suspended);
            remoteViews.setOnClickPendingIntent(R.id.music_play, pausePendingIntent);
        } else {
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_play);
            remoteViews.setOnClickPendingIntent(R.id.music_play, playPendingIntent);
        }
        /** 下一个 **/
        if (albumService.getBookController().isLastChapter()) {
            // On the last chapter the next button gets the disabled icon and a null PendingIntent,
            // so tapping it sends nothing.
            remoteViews.setImageViewResource(R.id.music_next, R.drawable.icon_notification_btn_next_disabled);
            remoteViews.setOnClickPendingIntent(R.id.music_next, null);
        } else {
            remoteViews.setImageViewResource(R.id.music_next, R.drawable.icon_notification_btn_next);
            remoteViews.setOnClickPendingIntent(R.id.music_next, nextPendingIntent);
        }
    }

    public void startNotification() {
        // The first notification always shows the paused state; isForeground is set only if
        // startForeground does not throw.
        Notification notification = buildNotification(false);
        try {
            albumService.startForeground(NOTIFICATION_ID, notification);
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止通知栏
     */
    public void stopNotification() {
        LogCat.d(TAG, "ttsvoice stopNotification ");
        // Unregistering sits in its own try, so a receiver that is not registered still lets the
        // notification be cancelled below.
        try {
            albumService.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notificationManager.cancel(NOTIFICATION_ID);

            if (isForeground) {
                // stopForeground(true) also removes the notification, and the flag is cleared so a
                // second call skips this step.
                albumService.stopForeground(true);
                isForeground = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新通知栏的状态
     */
    public void updateNotificationView(boolean playing) {
        try {
            LogCat.d(TAG, "ttsvoice updateNotificationView ");
            Notification notification = buildNotification(playing);
            if (notification != null) {
                notification.contentIntent = contentPendingIntent;
                // Calling startForeground again with the same id replaces the shown notification,
                // which is how the play or pause state is refreshed; any failure is logged, not
                // rethrown.
                albumService.startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Throwable t) {
            LogCat.e(TAG, "updateNotificationView -- > " + "Exception: " + t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Taps that ClickFilter sees as too fast are dropped before any action runs.
        if (ClickFilter.isFastClick()) {
            return;
        }

        String action = intent.getAction();
        LogCat.d(TAG, "Received intent with action " + action);
        try {
            // A null action throws inside this try and, like any exception from the service calls,
            // stops the service and shows an error toast.
            switch (action) {
                case ACTION_PREV:
                    albumService.playPreviousChapter();
                    break;
                case ACTION_NEXT:
                    StatisticsTracker.trackEvent("listen_notifiplayer_nextchp_click");
                    albumService.playNextChapter();
                    break;
                case ACTION_PAUSE:
                    StatisticsTracker.trackEvent("listen_notifiplayer_pause_click");
                    albumService.pausePlayback();
                    // The notification is rebuilt right after pause and resume so the play button
                    // swaps icon and target; the next, previous and clear branches do not refresh
                    // it here.
                    updateNotificationView(false);
                    break;
                case ACTION_PLAY:
                    StatisticsTracker.trackEvent("listen_notifiplayer_play_click");
                    albumService.resumePlayback();
                    updateNotificationView(true);
                    break;
                case ACTION_CLEAR:
                    StatisticsTracker.trackEvent("listen_notifiplayer_close_click");
                    albumService.stopAlbumService();
                    break;
                case ACTION_CONTENT:
                    Intent playerIntent = new Intent(albumService, AlbumActivity.class);
                    playerIntent.putExtra("INTENT_PLAYER_BOOK", albumService.getCurrentBook());
                    playerIntent.putExtra("INTENT_PLAYER_SOURCE", "notification");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // service, which is not an activity context.
                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    albumService.startActivity(playerIntent);
                    break;
                default:
                    LogCat.w(TAG, "Unknown intent ignored. Action=", action);
            }

        } catch (Exception e) {
            albumService.stopAlbumService();
            SetToast.setToastStrLong(AppContext.getContext(), "播放器出错，请重新打开");
        }
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Listens for all six actions, ACTION_PREV included, and a failure to register is only
            // printed.
            intentFilter.addAction(ACTION_NEXT);
            intentFilter.addAction(ACTION_PAUSE);
            intentFilter.addAction(ACTION_PLAY);
            intentFilter.addAction(ACTION_PREV);
            intentFilter.addAction(ACTION_CLEAR);
            intentFilter.addAction(ACTION_CONTENT);
            albumService.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
