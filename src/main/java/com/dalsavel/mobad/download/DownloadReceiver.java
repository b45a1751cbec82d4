/*
 * Reacts to a broadcast carrying a notification id. It finds that notification's download and
 * pauses it if it is running, opens or installs the app if the download is complete, or restarts
 * it if it is idle.
 */
package com.dalsavel.mobad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsavel.mobad.entity.DownloadEntity;
import com.dalsavel.mobad.entity.NotificationEntity;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.DownloadNotificationUtils;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    public DownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int notifyId = intent.getIntExtra("notity_id", -1);
        // Ids of 0 or less are ignored, including the -1 default for a missing extra; the extra is
        // read under the key "notity_id" as spelled.
        if (notifyId > 0) {
            NotificationEntity notificationEntity = DownloadNotificationUtils.getInstance(context).getDownloadEntitySparseArray().get
                    (notifyId);
            if (notificationEntity != null) {
                DownloadEntity downloadEntity = notificationEntity.getDownloadEntity();
                // PENDING and UNKNOWN statuses match no case, so nothing happens for them.
                switch (downloadEntity.getStatus()) {
                    case RUNNING:
                        AppDownloadManagerImpl.getInstance(context).pause(downloadEntity.getUrl());
                        break;
                    case COMPLETED:
                        DownloadNotificationUtils.getInstance(context).cancel(false, false, notificationEntity.getNotificationId());
                        // Makes the same open-or-install choice as AppDownloadManagerImpl.taskEnd,
                        // but only after dismissing the notification, and it goes through
                        // AppManagerUtils.startActivity.
                        if (AppManagerUtils.isApkInstalled(context, downloadEntity.getPageName())) {
                            AppManagerUtils.startApp(context, downloadEntity.getPageName(), null);
                        } else {
                            if (new File(downloadEntity.getFilePath()).exists()) {
                                Intent intent2 = AppManagerUtils.getInstallIntent(context, new File(downloadEntity.getFilePath()));
                                AppManagerUtils.startActivity(context, intent2);
                            }
                        }
                        break;
                    case IDLE:
                        AppDownloadManagerImpl.getInstance(context).reStart(downloadEntity);
                        break;
                }
            }
        }
    }

}
