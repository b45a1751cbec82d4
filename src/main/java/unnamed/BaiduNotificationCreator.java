/*
 * Builds a push notification whose body is a custom RemoteViews layout showing the message title,
 * text, large icon and small icon. Icons come from the message handle. matches returns false for
 * every message.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.dalsavel.reader.umengpush.UmengMessageHandle;
import com.torlebex.push.R;
import com.umeng.message.entity.UMessage;

/**
 * 百度样式的通知
 */
public class BaiduNotificationCreator extends NotificationCreator {
    @Override
    public boolean matches(UMessage msg) {
        return false;
    }

    @Override
    public Notification createNotification(Context context, UmengMessageHandle handle, UMessage msg) {
        LogUtil.log("UNCHandle", "BaiduNotificationCreator  handle this msg");
        Notification.Builder builder;
        // On Android O and later, a builder must be given a channel id. The channel comes from
        // getNotificationChannel in the base creator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel(context);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }

        // The custom view replaces the standard content. Auto-cancel removes the notification once
        // it is tapped. The small icon id is used both for the status bar and inside the layout.
        builder.setContent(buildRemoteViews(context, handle, msg))
                .setSmallIcon(handle.getSmallIconId(context, msg))
                .setShowWhen(true)
                .setTicker(msg.ticker)
                .setAutoCancel(true);

        return builder.build();
    }

    /**
     * Fills the layout from the message: title and text as strings, the large icon as a bitmap
     * from the handle, and the small icon as a resource id.
     */
    public RemoteViews buildRemoteViews(Context context, UmengMessageHandle handle, UMessage msg) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.push_big_baidu_style_notifycation_layout);

        remoteView.setTextViewText(R.id.notification_title, msg.title);
        remoteView.setTextViewText(R.id.notification_text, msg.text);
        remoteView.setImageViewBitmap(R.id.notification_large_icon, handle.getLargeIcon(context, msg));
        remoteView.setImageViewResource(R.id.notification_small_icon, handle.getSmallIconId(context, msg));

        return remoteView;
    }
}
