package unnamed;

import android.content.Context;

/**
 * Test switches that make the app fail on purpose at named places (to test the safe mode), set on
 * a test device in the "feature-switch" store. setEnabled(false) turns them all off.
 */
public class FeatureSwitch2 {
    public static final String STORE = "feature-switch";
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled(Context context, String key) {
        if (!enabled || context == null) {
            return false;
        }
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean isSwitchOn(Context context, String key) {
        return isEnabled(context, key);
    }
}
