/*
 * Shows a notification through NotificationService at once if the service reports ready; otherwise
 * it queues a task that shows it later with the same id and notification.
 */
package unnamed;

import android.app.Notification;

public class NotificationPoster {
    /**
     * @return true： 直接发送  false:进入队列等待
     *
     * */
    public boolean postNotification(final int notificatinId, final Notification notification) {
        if (NotificationService.getInstance().isReady()) {
            NotificationService.getInstance().showNotification(notificatinId,notification);
            return true;
        } else {
            // The Runnable captures the final parameters so the queued call uses the same values.
            NotificationService.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    NotificationService.getInstance().showNotification(notificatinId,notification);
                }
            });
            return false;
        }
    }
}
