package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * Logging under the name some screens use; it goes through {@link LogCat} and its debug switch.
 */
public class LogUtil {

    public static boolean isDebug() {
        return LogCat.isLogDebug();
    }

    public static void log(String tag, String message) {
        LogCat.d(tag, message);
    }

    public static void d(String tag, String message) {
        LogCat.d(tag, message);
    }

    public static void debug(String message) {
        LogCat.d("LogUtil", message);
    }

    public static void info(String tag, String message) {
        LogCat.t(tag).d(message);
    }

    public static void e(String message) {
        LogCat.e("LogUtil", message);
    }

    public static void printError(String tag, String message, Throwable throwable) {
        LogCat.e(throwable, tag + ": " + message);
    }
}
