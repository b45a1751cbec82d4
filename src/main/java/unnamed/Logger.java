package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * Tagged debug log of the push, network, route and web-view parts. It goes through {@link LogCat}
 * and writes only while LogCat's debug switch is on.
 */
public class Logger {

    public static boolean isDebug() {
        return LogCat.isLogDebug();
    }

    public static void log(String tag, String msg) {
        LogCat.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogCat.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogCat.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogCat.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogCat.e(tag, msg);
    }
}
