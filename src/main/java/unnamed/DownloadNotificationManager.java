/*
 * Shows a download notification built from RemoteViews, moves its progress bar forward, and when a
 * download with a local path finishes, attaches an install intent, clears the notification and
 * hands the APK to ApkInstaller. showNotification must run first. It builds the shared
 * NotificationController and caches the views under the notify id. updateNotification returns
 * early while the controller is null, and otherwise edits the cached views so each change lands on
 * the same layout. cancelNotification drops the cached views and removes the notification. The
 * single instance comes from InstanceHolder, and the view cache is static, so every caller shares
 * both.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.torlebex.qmsdk.R;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.rom.RomUtil;

import java.io.File;
import java.util.HashMap;

public class DownloadNotificationManager {
    /**
     * Only one controller is held: it belongs to the most recent showNotification, and every
     * update goes through it whatever notify id is passed.
     */
    public NotificationController notificationController;
    /**
     * Maps notify id to views. An entry is added in showNotification and removed in
     * cancelNotification, so a cancelled download does not keep its views.
     */
    public static HashMap<Integer, RemoteViews> remoteViewsCache = new HashMap<>();

    public static DownloadNotificationManager getInstance() {
        return DownloadNotificationManager.InstanceHolder.getInstance();
    }

    public void release() {
    }

    /**
     * 显示下载通知
     *
     * @param context
     * @param downloadNotification
     */
    public void showNotification(Context context, DownloadNotification downloadNotification) {
        if (context == null || downloadNotification == null) {
            return;
        }
        RemoteViews remoteViews;
        // One device model on a ROM that RomUtil recognises gets its own layout. Both layouts must
        // contain content_view_text1, content_view_text2 and content_view_progress, because the
        // code writes to those ids whichever layout is chosen.
        if ("Redmi Note 4X".equals(Build.MODEL) && RomUtil.checkIsMiuiRom()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.km_util_download_notify_hongmi);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.km_util_download_notify);
        }
        remoteViews.setTextViewText(R.id.content_view_text1, downloadNotification.getTitle());
        // Below API 24 the title is turned white whenever ViewUtil judges the notification
        // background not similar to black. Otherwise the layout's own colour stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 低版本系统下根据通知背景色调整文字颜色
            int notificationBackColor = ViewUtil.getNotificationColor(context);
            if (!ViewUtil.isSimilarColor(Color.BLACK, notificationBackColor)) {
                remoteViews.setTextColor(R.id.content_view_text1, Color.WHITE);
            }
        }
        // The bar is determinate, runs from 0 to 100 and starts at 0. updateNotification later
        // feeds percentages on the same scale.
        remoteViews.setProgressBar(R.id.content_view_progress, 100, 0, false);
        remoteViews.setViewVisibility(R.id.content_view_progress, View.VISIBLE);
        notificationController = new NotificationController.NotificationBuilder().setContext(context).setNotifyId(downloadNotification.getNotifyId()).setRemoteViews(remoteViews).setTicker(downloadNotification.getTicker()).setSmallIcon(downloadNotification.getSmallIcon()).setChannelId(downloadNotification.getChannelId()).build();
        // Caching these views lets updateNotification edit this exact layout instead of inflating
        // a new one on every progress tick.
        remoteViewsCache.put(downloadNotification.getNotifyId(), remoteViews);
        notificationController.show();
    }

    /**
     * 更新下载通知
     *
     * @param context
     * @param downloadNotification
     */
    public void updateNotification(Context context, DownloadNotification downloadNotification) {
        // An update that arrives before any showNotification is dropped, because there is no
        // controller to post it through.
        if (context == null || downloadNotification == null || notificationController == null) {
            return;
        }

        RemoteViews remoteViews = remoteViewsCache.get(downloadNotification.getNotifyId());
        int downloadStatus = downloadNotification.getStatus();
        //下载进度
        int downloadPercent = downloadNotification.getProgress();
        //本地路径
        String localPath = downloadNotification.getLocalPath();
        //镜像地址
        String mirrorUrl = downloadNotification.getMirrorUrl();
        //原地址
        String originUrl = downloadNotification.getOriginUrl();
        // This runs when views for the id are missing, either never shown or already cancelled. A
        // fresh layout is built, but it is not cached, so its edits last only for this call.
        if (remoteViews == null) {
            if ("Redmi Note 4X".equals(Build.MODEL) && RomUtil.checkIsMiuiRom()) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.km_util_download_notify_hongmi);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.km_util_download_notify);
            }
        }
        // Status 0 is the normal path, split by progress: 100 or more counts as finished, anything
        // lower as still downloading. Any other status is treated as a failure.
        if (downloadStatus == 0) {
            if (downloadPercent >= 100) {
                // The tap action is only attached when a local path exists. Without one the
                // notification still takes its finished look, but nothing is installed.
                if (!TextUtils.isEmpty(localPath)){
                    File file = new File(localPath);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // 这里必须加FLAG_ACTIVITY_NEW_TASK标签，否则会报错 android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    // 适配安卓N系统
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                        // 这里加FLAG_GRANT_READ_URI_PERMISSION标签，是给APK读的权限
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Newer Android versions require a PendingIntent to state whether it is
                    // mutable, and this one is immutable.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                    notificationController.setContentIntent(pendingIntent);
                }
                // 下载完成
                remoteViews.setViewVisibility(R.id.content_view_progress, View.GONE);
                remoteViews.setTextViewText(R.id.content_view_text1, downloadNotification.getTitle());
                remoteViews.setTextViewText(R.id.content_view_text2, downloadNotification.getContent());
                // The controller is given state codes: 1 for finished here, -1 while downloading
                // and 2 on failure.
                notificationController.updateState(1, downloadNotification.getNotifyId());
                handleApkPath(originUrl);
                if (!TextUtils.isEmpty(localPath)) {
                    // The notification is cancelled before the APK check. If verification fails,
                    // the notification is already gone and only the toast is left.
                    cancelNotification(context, downloadNotification.getNotifyId());
                    //准备安装
                    if (downloadNotification.needVerifyApk()) {
                        // Verification runs only when the caller asks for it. An invalid APK stops
                        // here with a short toast, and install is skipped.
                        if (!ApkFileChecker.isValidApk(context, localPath)) {
                            SetToast.setToastStrShort(context, context.getString(R.string.update_package_error));
                            return;
                        }
                    }
                    ApkInstaller.install(context, localPath);
                }
            } else {
                // 正在下载
                remoteViews.setTextViewText(R.id.content_view_text1, downloadNotification.getTitle());
                // The same colour rule as in showNotification is applied again, because the views
                // may be the fresh, unstyled layout built above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // 低版本系统下根据通知背景色调整文字颜色
                    int notificationBackColor = ViewUtil.getNotificationColor(context);
                    if (!ViewUtil.isSimilarColor(Color.BLACK, notificationBackColor)) {
                        remoteViews.setTextColor(R.id.content_view_text1, Color.WHITE);
                    }
                }
                remoteViews.setTextViewText(R.id.content_view_text2, downloadNotification.getContent());
                // The percent goes straight to the bar; for example, 42 draws it 42 percent full.
                remoteViews.setProgressBar(R.id.content_view_progress, 100, downloadPercent, false);
                // 下载中
                notificationController.updateState(-1, downloadNotification.getNotifyId());
            }
        } else {
            // 下载出现问题
            remoteViews.setViewVisibility(R.id.content_view_progress, View.GONE);
            remoteViews.setTextViewText(R.id.content_view_text2, downloadNotification.getContent());
            notificationController.updateState(2, downloadNotification.getNotifyId());
        }
    }

    public final void handleApkPath(String originUrl) {
    }

    public void cancelAllNotifications(Context context) {
        // Passes -1 as the id, where cancelNotification passes a real notify id.
        NotificationController.clearNotification(context, -1);
    }

    /**
     * Clears the notification through the static helper and again through an instance controller.
     * If nothing was ever shown, a controller is created from the context. Removing the cached
     * views means a later update for the same id builds a fresh layout.
     */
    public void cancelNotification(Context context, int notifyId) {
        NotificationController.clearNotification(context, notifyId);
        if (notificationController == null) {
            notificationController = new NotificationController(context);
        }
        if (remoteViewsCache != null) {
            remoteViewsCache.remove(notifyId);
        }
        notificationController.removeNotification(notifyId);
    }

    /**
     * The instance is created once, when this holder class is first initialised, so every caller
     * gets the same object.
     */
    public static class InstanceHolder {
        public static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();

        public static DownloadNotificationManager getInstance() {
            return INSTANCE;
        }
    }
}
