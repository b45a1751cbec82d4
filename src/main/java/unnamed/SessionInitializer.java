package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Starts a session of the device id service: a new session id for this start, kept with the
 * channel it was made for, while the service is enabled.
 */
public class SessionInitializer {
    public static final String PREFS = "device_identity_session";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_SESSION_CHANNEL = "session_channel";
    public static final String KEY_SESSION_START = "session_start";

    public final Context context;
    public final SdkConfig2 config;

    public SessionInitializer(Context context, SdkConfig2 config) {
        this.context = context;
        this.config = config;
    }

    public void init() {
        if (context == null || config == null || !config.enabled) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putString(KEY_SESSION_ID, UUID.randomUUID().toString())
                .putString(KEY_SESSION_CHANNEL, config.channel == null ? "" : config.channel)
                .putLong(KEY_SESSION_START, System.currentTimeMillis())
                .apply();
    }
}
