/*
 * Keeps the voice service's playback notification in the foreground and acts on taps on its
 * buttons. The constructor reads the app name, builds package-limited broadcast intents for the
 * buttons and registers this object as their receiver, so stopNotification must later unregister
 * it. Each build recreates the channel and the RemoteViews from the service's current book, cover
 * and playing state. startForegroundNotification shows the notification first in the paused look,
 * and updateNotificationView reposts it under the same id. onReceive turns each action into a
 * VoiceService call and refreshes the view after play and pause.
 */
package com.torlebex.qmreader.voice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import unnamed.EventTracker;
import unnamed.ClickThrottle;

/**
 * 通知管理类
 */
@NBSInstrumented
public class BookVoiceNotificationManager extends BroadcastReceiver {
    public static final String TAG = "BookVoiceNotificationManager";
    // 通知ID
    public final static int NOTIFICATION_ID = 412;
    /**
     * Every build uses this one channel and every post uses NOTIFICATION_ID. Updates therefore
     * replace the single notification instead of adding more.
     */
    public static final String CHANNEL_ID = "reader_book";  // Notification channel id
    public final static int REQUEST_CODE = 100;
    // 跟通知相关的Action定义
    public final static String ACTION_PAUSE = "com.dalsavel.reader.book.pause";
    public final static String ACTION_PLAY = "com.dalsavel.reader.book.play";
    public final static String ACTION_PREV = "com.dalsavel.reader.book.prev";
    public final static String ACTION_NEXT = "com.dalsavel.reader.book.next";
    public final static String ACTION_CLEAR = "com.dalsavel.reader.book.clear";
    public final static String ACTION_CONTENT = "com.dalsavel.reader.book.content";

    /**
     * Static and set by each constructor call. If a channel is built before any instance exists,
     * the concatenated channel name starts with the text null.
     */
    public static String appName;
    public static String createNotificationChannel2(Context context) {
        try {
            // Channels exist only from API 26. Below that, or if creation throws, null is returned
            // and the builder gets a null channel id. The channel makes no sound, does not vibrate
            // and is private on the lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name = appName + "听书";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setSound(null, null);
                mChannel.enableVibration(false);
                // Register the notification channel.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                return CHANNEL_ID;
            }
        } catch (Exception e){

        }
        return null;
    }
    public final VoiceService voiceService;
    public NotificationManager notificationManager;
    public PendingIntent pausePendingIntent;
    public PendingIntent playPendingIntent;
    public PendingIntent nextPendingIntent;
    public PendingIntent clearPendingIntent;
    public PendingIntent contentPendingIntent;
    public boolean isForeground = false;

    // 通知栏自定义视图
    public RemoteViews remoteViews;

    public BookVoiceNotificationManager(VoiceService mService) {
        voiceService = mService;
        appName = mService.getString(R.string.reader_app_name);

        // Registering the receiver is a side effect here, so each new instance must be paired with
        // a stopNotification call.
        initPendingIntents();
    }

    public final Notification buildNotification(boolean isplaying) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(voiceService, createNotificationChannel2(voiceService));
        // Regenerates remoteViews before it is attached below, so the custom view reflects the
        // current book and the isplaying flag.
        updateRemoteViews(isplaying);

        int rcome = R.mipmap.ic_launcher;

        // Title and text fall back to the app name and slogan when there is no current book. The
        // large icon is decoded from the launcher image on every build.
        builder.setSmallIcon(rcome)
                .setUsesChronometer(false)
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(voiceService.getResources(), rcome))

                .setContent(remoteViews)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(voiceService.getVoiceManager().getCurrentBook() == null ? appName : voiceService.getVoiceManager().getCurrentBook().getBookName())
                .setContentText(voiceService.getVoiceManager().getCurrentBook() == null ? voiceService.getString(R.string.reader_slogan) : voiceService.getVoiceManager().getCurrentBook().getBookChapterName())

                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false);

        final Notification notification = builder.build();
        // Together with setOngoing, FLAG_NO_CLEAR keeps the user's clear-all action from removing
        // the entry.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public final void initPendingIntents() {
        LogCat.d(TAG, "ttsvoice initNotify ");
        notificationManager = (NotificationManager) voiceService.getSystemService(Context.NOTIFICATION_SERVICE);
        final String pkg = voiceService.getPackageName();
        // The five intents share REQUEST_CODE but carry different actions, so they stay distinct.
        // FLAG_CANCEL_CURRENT replaces any earlier intent with the same action. No intent is made
        // for ACTION_PREV, though the receiver still listens for it.
        pausePendingIntent = PendingIntent.getBroadcast(voiceService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(voiceService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        nextPendingIntent = PendingIntent.getBroadcast(voiceService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        clearPendingIntent = PendingIntent.getBroadcast(voiceService, REQUEST_CODE,
                new Intent(ACTION_CLEAR).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        // A tap on the notification body is also a broadcast; onReceive then opens the player
        // screen.
        contentPendingIntent = PendingIntent.getBroadcast(voiceService, REQUEST_CODE,
                new Intent(ACTION_CONTENT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        registerActionReceiver();
    }

    /**
     * 更新通知栏视图
     */
    public final void updateRemoteViews(boolean isplaying) {
        final String pkg = voiceService.getPackageName();
        // The notification_music_album layout is chosen only when the current book is an audio
        // book; every other case uses notification_music_tts.
        boolean haveCover = voiceService.getVoiceManager().getCurrentBook() != null && voiceService.getVoiceManager().getCurrentBook().isAudioBook();
        Resources resources = voiceService.getResources();


        // Looks the layout up by name in the service package. getIdentifier returns 0 when nothing
        // matches, and then the compiled R.layout id is used.
        int layoutId = resources.getIdentifier(haveCover ? "notification_music_album" : "notification_music_tts", "layout", voiceService.getPackageName());
        if (layoutId == 0) {
            layoutId = haveCover ? R.layout.notification_music_album : R.layout.notification_music_tts;
        }

        remoteViews = new RemoteViews(pkg, layoutId);
        remoteViews.setTextViewText(R.id.music_title, voiceService.getVoiceManager().getCurrentBook() == null ? appName : voiceService.getVoiceManager().getCurrentBook().getBookName());
        remoteViews.setTextViewText(R.id.music_desc, voiceService.getVoiceManager().getCurrentBook() == null ? voiceService.getString(R.string.reader_slogan) : voiceService.getVoiceManager().getCurrentBook().getBookChapterName());

        if (voiceService.getVoiceManager().getCover() != null) {
            remoteViews.setBitmap(R.id.music_cover, "setImageBitmap", voiceService.getVoiceManager().getCover());
        } else {
            remoteViews.setImageViewResource(R.id.music_cover, R.drawable.book_cover_placeholder);
        }

        remoteViews.setOnClickPendingIntent(R.id.music_close, clearPendingIntent);
        // While playing, the button shows the pause icon and sends ACTION_PAUSE. While paused, it
        // shows the play icon and sends ACTION_PLAY.
        if (isplaying) {
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_suspended);
            remoteViews.setOnClickPendingIntent(R.id.music_play, pausePendingIntent);
        } else {
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_play);
            remoteViews.setOnClickPendingIntent(R.id.music_play, playPendingIntent);
        }

        // On the last chapter, the next button gets the disabled icon and a null click intent, so
        // tapping it sends nothing.
        if (voiceService.getVoiceManager().isLastChapter()) {
            remoteViews.setImageViewResource(R.id.music_next, R.drawable.icon_notification_btn_next_disabled);
            remoteViews.setOnClickPendingIntent(R.id.music_next, null);
        } else {
            remoteViews.setImageViewResource(R.id.music_next, R.drawable.icon_notification_btn_next);
            remoteViews.setOnClickPendingIntent(R.id.music_next, nextPendingIntent);
        }
    }

    public void registerActionReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NEXT);
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PREV);
            filter.addAction(ACTION_CLEAR);
            filter.addAction(ACTION_CONTENT);

            // Any exception is printed and swallowed, and the constructor continues either way.
            voiceService.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动通知栏
     */
    public void startForegroundNotification() {
        // Built with isplaying false, so the first notification shows the play button.
        Notification notification = buildNotification(false);
        try {
            voiceService.startForeground(NOTIFICATION_ID, notification);
            // Set only once startForeground has succeeded. stopNotification reads it to decide
            // whether to leave the foreground state.
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopNotification() {
        LogCat.d(TAG, "ttsvoice stopNotification ");
        try {
            // Unregistering a receiver that was never registered throws. Each step is wrapped so
            // that the cancel and stopForeground still run.
            voiceService.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            notificationManager.cancel(NOTIFICATION_ID);
            if (isForeground) {
                // Passing true also removes the notification tied to the foreground state.
                voiceService.stopForeground(true);
                isForeground = false;
            }
        } catch (Exception e) {
        }
    }

    public void updateNotificationView(boolean isplaying) {
        try {
            LogCat.d(TAG, "ttsvoice updateNotificationView ");
            Notification notification = buildNotification(isplaying);
            if (notification != null) {
                notification.contentIntent = contentPendingIntent;// 内容点击，进入播放详情
                // Calling startForeground again with the same id swaps in the rebuilt
                // notification. Any Throwable is logged, not rethrown.
                voiceService.startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Throwable t) {
            LogCat.e(TAG, "updateNotificationView -- > Exception: " + t);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // When ClickThrottle.isFastClick() reports true, the broadcast is dropped and no action
        // runs for that tap.
        if(ClickThrottle.isFastClick()) {
            return;
        }

        String action = intent.getAction();
        LogCat.d(TAG, "Received intent with action " + action);
        try {
            // A null action makes the string switch throw NullPointerException. That lands in the
            // catch below, which stops playback.
            switch (action) {
                case ACTION_PAUSE:
                    EventTracker.trackEvent("listen_notifiplayer_pause_click");
                    voiceService.pause();
                    // Pause and play refresh the notification with the new state; next, clear and
                    // previous do not refresh it here.
                    updateNotificationView(false);
                    break;
                case ACTION_PLAY:
                    EventTracker.trackEvent("listen_notifiplayer_play_click");
                    voiceService.play();
                    updateNotificationView(true);
                    break;
                case ACTION_NEXT:
                    EventTracker.trackEvent("listen_notifiplayer_nextchp_click");
                    voiceService.skipToNext();
                    break;
                case ACTION_CLEAR:
                    EventTracker.trackEvent("listen_notifiplayer_close_click");
                    voiceService.stopPlaybackAndService();
                    break;
                case ACTION_PREV:
                    voiceService.skipToPrevious();
                    break;
                case ACTION_CONTENT:
                    Intent playerIntent = new Intent(voiceService, CommonVoiceActivityV2.class);
                    if (voiceService.getCurrentBook() != null) {
                        playerIntent.putExtra("IVB", voiceService.getCurrentBook());
                        // The same extra key carries lower-case notification for audio books and
                        // upper-case NOTIFICATION for other books, so the two cases differ only in
                        // letter case.
                        playerIntent.putExtra("VOICE_SOURCE", voiceService.getCurrentBook().isAudioBook() ? "notification" : "NOTIFICATION");
                    }
                    // NEW_TASK is needed because the activity is started from a service context,
                    // not from an activity.
                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    voiceService.startActivity(playerIntent);
                    break;
                default:
                    LogCat.w(TAG, "Unknown intent ignored. Action=", action);
                    break;
            }
        } catch (Exception e){
            // Any exception from a handler stops playback and the service, then shows a long toast
            // saying the player failed and should be reopened.
            voiceService.stopPlaybackAndService();
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "播放器出错，请重新打开");
        }
    }
}
