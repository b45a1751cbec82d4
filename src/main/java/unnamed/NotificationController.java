/*
 * Posts a notification built on custom RemoteViews and posts it again under an id each time the
 * work's state changes. NotificationBuilder fills the fields before build(). show() then posts the
 * running state under notifyId, and updateState does the same for any id and state. shownIds
 * records each id posted. The static clearNotification cancels through the system service and
 * leaves every controller's set as it is.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows a notification built on custom views (a download's progress) and changes it as the work
 * goes on: ongoing while it runs (state -1), dismissable once done (1) or failed (2).
 */
public class NotificationController {

    /**
     * Used when channelId is null or empty; on first creation it is also the channel's visible
     * name.
     */
    public static final String DEFAULT_CHANNEL_ID = "download";

    public final Context context;
    public int notifyId;
    public RemoteViews remoteViews;
    public String ticker;
    public int smallIcon;
    public String channelId;
    public PendingIntent contentIntent;
    /**
     * The ids this controller has shown and not yet removed.
     */
    public final Set<Integer> shownIds = new HashSet<>();

    public NotificationController(Context context) {
        // Only the application context is kept, so a controller does not hold on to an activity; a
        // null context throws here.
        this.context = context.getApplicationContext();
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void show() {
        // notifyId stays 0 unless the builder set it.
        updateState(-1, notifyId);
    }

    /**
     * Posts the notification again under the id: -1 while the work runs, 1 when it is done, 2
     * when it failed.
     */
    public void updateState(int state, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without views there is nothing to show, so nothing is posted and shownIds stays
        // unchanged.
        if (manager == null || remoteViews == null) {
            return;
        }
        String channel = TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL_ID : channelId;
        // Channels exist from Android O on: the channel is created once, named by its id, at low
        // importance, and later calls find it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
        }
        // Example: state 1 or 2 gives running false, so the notification can be swiped away and is
        // removed on tap; -1 keeps it ongoing. Any other value acts like done.
        boolean running = state == -1;
        // A small icon of 0 falls back to the app's icon. Only-alert-once keeps repeated progress
        // posts under one id from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContent(remoteViews)
                .setTicker(ticker)
                .setOngoing(running)
                .setAutoCancel(!running)
                .setOnlyAlertOnce(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        // Posting under an id already shown replaces that notification, so progress updates change
        // one entry.
        manager.notify(id, notification);
        shownIds.add(id);
    }

    public void removeNotification(int id) {
        // Only the record changes: the posted notification stays until clearNotification cancels
        // it or the user dismisses it.
        shownIds.remove(id);
    }

    /**
     * Takes the notification with the id off the screen; -1 takes off all the app's.
     */
    public static void clearNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // -1 is a marker for all of the app's notifications, never a real id here.
        if (id == -1) {
            manager.cancelAll();
        } else {
            manager.cancel(id);
        }
    }

    public static class NotificationBuilder {
        public Context context;
        public int notifyId;
        public RemoteViews remoteViews;
        public String ticker;
        public int smallIcon;
        public String channelId;

        public NotificationBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NotificationBuilder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public NotificationBuilder setRemoteViews(RemoteViews remoteViews) {
            this.remoteViews = remoteViews;
            return this;
        }

        public NotificationBuilder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationBuilder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public NotificationBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Context must be set first, since the constructor calls getApplicationContext on it;
         * contentIntent is set afterwards through setContentIntent.
         */
        public NotificationController build() {
            NotificationController controller = new NotificationController(context);
            controller.notifyId = notifyId;
            controller.remoteViews = remoteViews;
            controller.ticker = ticker;
            controller.smallIcon = smallIcon;
            controller.channelId = channelId;
            return controller;
        }
    }
}
