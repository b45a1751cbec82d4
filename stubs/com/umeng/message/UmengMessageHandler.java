// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// The SDK's message handler: the app's handler overrides how a message becomes a notification.
// Icons come from the app itself; the SDK would download a message's images, which this
// stand-in doesn't, so a message has no bar image or large icon.
// A message that arrives (handleMessage) is posted as its notification; tapping it opens the
// app's push click screen (its UmengNotifyClickActivity) with the message's JSON under "body",
// as a maker's push channel does.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * What the push channel calls when a message arrives.
     */
    public void handleMessage(Context context, UMessage msg) {
        dealWithNotificationMessage(context, msg);
    }

    /**
     * Posts the message's notification: the app's own (getNotification), else a plain one with
     * the message's title and text.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            manager.createNotificationChannel(new NotificationChannel("umeng", "Default", NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, "umeng")
                    .setSmallIcon(getSmallIconId(context, msg))
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setAutoCancel(true)
                    .build();
        }
        int id = NEXT_ID.getAndIncrement();
        if (notification.contentIntent == null) {
            Intent click = clickIntent(context, msg);
            if (click != null) {
                notification.contentIntent = PendingIntent.getActivity(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        }
        manager.notify(id, notification);
    }

    /**
     * The app's push click screen, started with the message as JSON; null when it has none.
     */
    private static Intent clickIntent(Context context, UMessage msg) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                if (isClickScreen(info.name)) {
                    JSONObject body = new JSONObject()
                            .put("title", msg.title)
                            .put("text", msg.text)
                            .put("extra", msg.extra == null ? new JSONObject() : new JSONObject(msg.extra));
                    return new Intent().setClassName(context, info.name)
                            .putExtra("body", body.toString())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } catch (Exception e) {
            // no click screen: the notification only shows
        }
        return null;
    }

    private static boolean isClickScreen(String name) {
        try {
            return UmengNotifyClickActivity.class.isAssignableFrom(Class.forName(name));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Null lets the SDK build its default notification.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }

    public Bitmap getBarImage(Context context, UMessage msg) {
        return null;
    }
}
