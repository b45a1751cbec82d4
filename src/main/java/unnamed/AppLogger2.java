package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's test and tracking switches: the event-track switch, the speech time record and the
 * deliberate crashes that test the safe mode.
 */
public class AppLogger2 {
    public static final String PREFS = "app_logger";
    public static final String KEY_EVENT_TRACK = "KEY_SHOW_EVENT_TRACK";
    public static final String KEY_SPEECH_TIME = "KEY_READER_SPEECH_TIME";

    public static volatile boolean eventTrackEnabled;
    private static Context appContext;

    /**
     * Keeps the application context and reads back the event-track switch.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        eventTrackEnabled = prefs(appContext).getBoolean(KEY_EVENT_TRACK, false);
    }

    /**
     * A test crash: throws on the calling thread with the message.
     */
    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void triggerSafeModeCrash(String crashInfo) {
        throw new IllegalStateException("safe mode test crash: " + crashInfo);
    }

    public static void setEventTrackEnabled(Context context, boolean enabled) {
        eventTrackEnabled = enabled;
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_EVENT_TRACK, enabled).apply();
        }
    }

    public static boolean isEventTrackEnabled() {
        return eventTrackEnabled;
    }

    /**
     * Records now as the last time the reader's speech was used.
     */
    public static void recordSpeechTime(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx != null) {
            prefs(ctx).edit().putLong(KEY_SPEECH_TIME, System.currentTimeMillis()).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
