package com.dalsavel.reader.umengpush;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import unnamed.BaiduNotificationCreator;
import unnamed.BigPictureNotificationCreator;
import unnamed.PushNotificationBuilder;

/**
 * Turns a push message into a notification: the first of the app's styles (big picture, then
 * Baidu) that takes the message builds it; a message no style takes gets the push SDK's default.
 */
public class UmengMessageHandle extends UmengMessageHandler {

    public final PushNotificationBuilder[] builders = {
            new BigPictureNotificationCreator(),
            new BaiduNotificationCreator()
    };

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        for (PushNotificationBuilder builder : builders) {
            Notification notification = builder.buildNotification(context, this, msg, 0);
            if (notification != null) {
                return notification;
            }
        }
        return super.getNotification(context, msg);
    }
}
