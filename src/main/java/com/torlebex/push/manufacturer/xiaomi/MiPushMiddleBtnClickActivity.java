/*
 * An activity for a notification button, built on QMPushActivity. It clears callback before the
 * base onCreate runs. Then, on a background executor, it parses getIntent() with an
 * XiaomiMsgParser2 and passes the map to onPushMessage through dispatchMessage. A parse failure is
 * logged under the same tag as the button base class, and onPushMessage still runs with a null
 * map. A handler failure is only logged.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torlebex.push.QMPushActivity;

import java.util.HashMap;

import unnamed.AppLogger;
import unnamed.BackgroundExecutor;
import unnamed.XiaomiMsgParser2;

public class MiPushMiddleBtnClickActivity extends QMPushActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Nulled before super.onCreate so the field is already empty while the base class
        // initialises.
        callback = null;
        super.onCreate(savedInstanceState);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                @Nullable HashMap<String, String> message = null;
                try {
                    Intent intent = getIntent();
                    if (intent != null) {
                        message = new XiaomiMsgParser2().parseMsgFromIntent(intent);
                    }
                } catch (Throwable ext) {
                    AppLogger.logError("qmaccs.BaseNotifyClick", "buildMessage error:" + ext.getMessage());
                } finally {
                    try {
                        // This call happens inside the executor task, so it may run after onCreate
                        // has returned and off the main thread.
                        MiPushMiddleBtnClickActivity.dispatchMessage(MiPushMiddleBtnClickActivity.this, message);
                    } catch (Throwable ext) {
                        AppLogger.logError("qmaccs.BaseNotifyClick", "onMessage error:" + ext.getMessage());
                    }
                }
            }
        });
    }

    public static void dispatchMessage(MiPushMiddleBtnClickActivity receiver, HashMap<String, String> map) {
        receiver.onPushMessage(map);
    }
}
