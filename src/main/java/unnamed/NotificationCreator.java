package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

import com.dalsavel.reader.umengpush.UmengMessageHandle;
import com.umeng.message.entity.UMessage;

/**
 * A {@link PushNotificationBuilder} for one style of push message: it takes the messages that
 * {@link #canHandle} or {@link #matches} accepts and builds their notification.
 */
public abstract class NotificationCreator extends PushNotificationBuilder {

    public abstract Notification createNotification(Context context, UmengMessageHandle handle, UMessage msg);

    /**
     * Whether this creator builds the message's notification; none by default.
     */
    public boolean canHandle(UMessage msg) {
        return false;
    }

    public boolean matches(UMessage msg) {
        return false;
    }

    public NotificationChannel getNotificationChannel(Context context) {
        return createChannel(context);
    }

    @Override
    public boolean canShowNotification(UMessage umengMessage) {
        return canHandle(umengMessage) || matches(umengMessage);
    }

    @Override
    public Notification buildCustomNotification(Context ctx, UmengMessageHandle handle, UMessage umengMessage) {
        return createNotification(ctx, handle, umengMessage);
    }
}
