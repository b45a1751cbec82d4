/*
 * Base for Umeng push notifications. Subclasses decide whether a message may be shown and build
 * its Notification. buildNotification returns null whenever canShowNotification refuses the
 * message.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dalsavel.reader.umengpush.UmengMessageHandle;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public abstract class PushNotificationBuilder {

    public Notification buildNotification(Context ctx, UmengMessageHandle handle, UMessage umengMessage, int notificationId) {
        if (canShowNotification(umengMessage)) {
            Notification notification = buildCustomNotification(ctx, handle, umengMessage);

            return notification;
        } else {
            return null;
        }
    }

    public abstract boolean canShowNotification(UMessage umengMessage);

    public abstract Notification buildCustomNotification(Context ctx, UmengMessageHandle handle, UMessage umengMessage);

    /**
     * Returns the existing "custom" channel when one is registered, so repeated calls do not
     * re-create it. Otherwise it creates the channel with the Umeng default channel name at
     * default importance.
     */
    public NotificationChannel createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager
                    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("custom");
            if (channel != null) {
                return channel;
            }

            channel = new NotificationChannel("custom",
                    PushAgent.getInstance(context).getNotificationChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            return channel;
        }
        // Below Android O channels do not exist, so callers get null there.
        return null;
    }


}
