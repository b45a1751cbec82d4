/*
 * Sends info-level log lines tagged Dispatcher unless the shared static enabled flag, on by
 * default, is cleared.
 */
package unnamed;

import android.util.Log;

public class DispatcherLog {
    public static boolean enabled = true;

    public static void log(String log) {
        if (!enabled) return;
        Log.i("Dispatcher", log);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DispatcherLog.enabled = enabled;
    }
}
