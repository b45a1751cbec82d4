/*
 * Builds the notification for push messages that have builder id 0 and a non-empty bar image,
 * showing that image in a custom RemoteViews layout. The builder is created with a channel on
 * Android O and later. It is given the ticker, the small icon and auto-cancel, and receives the
 * custom view through the API that matches the running Android version.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.dalsavel.reader.umengpush.UmengMessageHandle;
import com.torlebex.push.R;
import com.torlebex.qmutil.TextUtil;
import com.umeng.message.entity.UMessage;

public class BigPictureNotificationCreator extends NotificationCreator {

    @Override
    public Notification createNotification(Context context, UmengMessageHandle umengMessageHandler, UMessage msg) {
        LogUtil.log("UNCHandle", "BigPictureStyleNotificationCreator  handle this msg");

        Notification.Builder builder = null;
        // From Android O a notification must be tied to a channel, so the channel from
        // getNotificationChannel supplies its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create notification channel
            NotificationChannel channel = getNotificationChannel(context);
            builder = new Notification.Builder(context,
                    channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }

        RemoteViews remoteViews = buildBigPictureViews(context, umengMessageHandler, msg);

        builder
                .setTicker(msg.ticker)
                .setSmallIcon(umengMessageHandler.getSmallIconId(context, msg))
                .setAutoCancel(true);

        // setCustomContentView exists from Android N; older versions take the same views through
        // setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews);
        } else {
            builder.setContent(remoteViews);
        }

        return builder.build();
    }

    public RemoteViews buildBigPictureViews(Context context, UmengMessageHandle umengMessageHandler, UMessage message) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_big_pic_style_notifycation_layout);

        views.setImageViewBitmap(R.id.notification_small_icon, umengMessageHandler.getBarImage(context, message));
        return views;

    }

    @Override
    public boolean canHandle(UMessage umengHandleMessage) {
        // Both conditions must hold: a message with builder id 1, or with an empty bar image, is
        // rejected.
        return 0 == umengHandleMessage.builder_id && TextUtil.isNotEmpty(umengHandleMessage.bar_image);
    }

}
