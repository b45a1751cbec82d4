/*
 * Turns taps on the download notification's buttons into download manager calls. A pause action
 * pauses the download named by its URL and notification id, and a resume action starts that URL's
 * download again.
 */
package com.dalsavel.mobad.util.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.util.KMAdLogCat;

public class DownNotifyBroadcast extends BroadcastReceiver {

    /**
     * Extra keys under which NotificationUtils puts the notification id and download URL when it
     * builds the button intents.
     */
    public static final String DOWN_NOTIFY_ID = "DOWN_NOTIFY_ID";
    public static final String DOWN_URL = "DOWN_URL";

    /**
     * These action strings must match the ones set on the button intents, which are limited to
     * this app's package.
     */
    public static final String ACTION_PAUSE = "com.dalsavel.ad.down.pause";
    public static final String ACTION_RESUME = "com.dalsavel.ad.down.resume";
    public static final String ACTION_PREV = "com.dalsavel.ad.down.prev";


    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String action = intent.getAction();
            String downUrl = intent.getStringExtra(DOWN_URL);
            // If the extra is absent, the id falls back to 0.
            int notifyId = intent.getIntExtra(DOWN_NOTIFY_ID, 0);
            KMAdLogCat.d(action);
            KMAdLogCat.d(notifyId);
            KMAdLogCat.d(this);
            // A null action makes this switch throw, and the catch below logs it, as it does any
            // failure from the download manager.
            switch (action) {

                case ACTION_PAUSE:

                    AppDownloadManagerImpl.getInstance(context).pause(downUrl, notifyId);

                    break;

                case ACTION_RESUME:

                    // Resuming is a fresh start call that passes only the URL, with the other
                    // arguments empty or null.
                    AppDownloadManagerImpl.getInstance(context).startDownload(downUrl, "", "", "", null);

                    break;
                case ACTION_PREV:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
