/*
 * An abstract Activity that routes push events through a shared PushCallback. On creation it hands
 * the launch intent to callback.onLaunch, and on each later intent it calls callback.onNew. When
 * the callback reports a message, the subclass's onPushMessage runs. Subclasses that set callback
 * to null before super.onCreate skip both hand-offs.
 */
package com.torlebex.push.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashMap;

import unnamed.PushCallback;

public abstract class QMBasePushActivity extends Activity {

    public PushCallback callback = new PushCallback() {

        @Override
        public void onMessage(HashMap<String, String> msg) {
            super.onMessage(msg);
            // A message that arrives after finish() is dropped. Anything thrown by the subclass
            // handler is printed and not rethrown.
            if (isFinishing()) return;
            try {
                onPushMessage(msg);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    };

    public void handleLaunchIntent(Intent intent) {
        if (callback != null) {
            callback.onLaunch(this, intent);
        }
    }

    public void handleNewIntent(Intent intent) {
        if (callback != null) {
            callback.onNew(this, intent);
        }
    }

    public abstract void onPushMessage(@Nullable HashMap<String, String> message);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLaunchIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }
}
