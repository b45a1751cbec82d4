package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hears from the push channels: the result of an alias or tag request through
 * {@link #onMessage(boolean, String)}, and a push message that opened (or reopened) an activity
 * through {@link #onMessage(HashMap)}.
 * <p>
 * A message comes in the opening intent: read by a maker's registered parser, else its extras and
 * the query of its data URI, read as text; an intent without any gives an empty message.
 */
public class PushCallback extends BaseNotifyClickHandler implements TagResultCallback {

    /**
     * The result of an alias or tag request.
     */
    @Override
    public void onMessage(boolean success, String message) {
    }

    /**
     * A push message, as key/value pairs.
     */
    public void onMessage(HashMap<String, String> message) {
    }

    /**
     * The activity was started by a push.
     */
    public void onLaunch(Context context, Intent intent) {
        new NotifyClickRunnable(this, intent).run();
    }

    /**
     * The running activity got a new push intent.
     */
    public void onNew(Context context, Intent intent) {
        new NotifyClickRunnable(this, intent).run();
    }

    @Override
    public HashMap<String, String> parseIntent(Intent intent) {
        HashMap<String, String> message = super.parseIntent(intent);
        return message.isEmpty() ? parseMessage(intent) : message;
    }

    @Override
    public void onMsgParsed(HashMap<String, String> message) {
        onMessage(message);
    }

    /**
     * The message an intent carries.
     */
    public HashMap<String, String> parseMessage(Intent intent) {
        HashMap<String, String> message = new HashMap<>();
        if (intent == null) {
            return message;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                if (value != null) {
                    message.put(key, value);
                }
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    message.put(key, String.valueOf(value));
                }
            }
        }
        return message;
    }
}
