// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// The SDK's message handler: the app's handler overrides how a message becomes a notification.
// Icons come from the app itself; the SDK would download a message's images, which this
// stand-in doesn't, so a message has no bar image or large icon.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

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
