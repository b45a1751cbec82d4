/*
 * Base class for notification-button activities. It bypasses the push callback and parses each
 * launch or new intent on a background executor with the subclass's parseMessage, then passes the
 * map to onPushMessage. The window is made full screen before the base onCreate runs. A parse
 * failure is logged and the handler still runs with a null message, and handler failures are only
 * logged.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.torlebex.push.agoo.QMBasePushActivity;

import java.util.HashMap;

import unnamed.AppLogger;
import unnamed.BackgroundExecutor;

public abstract class MiBaseBtnClickActivity extends QMBasePushActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // With the field null, the inherited onMessage path can no longer reach onPushMessage for
        // this activity, so processIntent is the only route.
        callback = null;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    public abstract HashMap<String, String> parseMessage(Intent intent);

    @Override
    public void handleLaunchIntent(Intent intent) {
        // This reads getIntent() rather than the argument. The base onCreate passes getIntent(),
        // so both are the same object there.
        processIntent(getIntent());
    }

    @Override
    public void handleNewIntent(Intent intent) {
        processIntent(intent);
    }

    public static void deliverMessage(MiBaseBtnClickActivity receiver, HashMap<String, String> map) {
        receiver.onPushMessage(map);
    }

    public void processIntent(final Intent intent) {

        // Parsed on a background thread; the message is delivered even when parsing fails
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                @Nullable HashMap<String, String> message = null;
                try {
                    if (intent != null) {
                        message = parseMessage(intent);
                    }
                } catch (Throwable ext) {
                    AppLogger.logError("qmaccs.BaseNotifyClick", "buildMessage error:" + ext.getMessage());
                } finally {
                    try {
                        // This runs on the executor's thread, so onPushMessage implementations
                        // must move any view work back to the main thread.
                        MiBaseBtnClickActivity.deliverMessage(MiBaseBtnClickActivity.this, message);
                    } catch (Throwable ext) {
                        AppLogger.logError("qmaccs.BaseNotifyClick", "onMessage error:" + ext.getMessage());
                    }
                }
            }
        });
    }

}
