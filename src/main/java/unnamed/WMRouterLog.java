/*
 * A static logging front end. Each call forwards to the installed LogPrinter and does nothing
 * while none is set. The logEnabled and debugEnabled flags are only stored and read here, and the
 * forwarding methods do not check them.
 */
package unnamed;

import androidx.annotation.Nullable;

public class WMRouterLog {
    @Nullable
    public static LogPrinter logger = null;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    public static final String TAG = "WMRouter";

    public interface LogPrinter {
        void verbose(String msg, Object... args);

        void debug(String msg, Object... args);

        void info(String msg, Object... args);

        void warn(String msg, Object... args);

        void error(String msg, Object... args);

        void verboseThrowable(Throwable t);

        void debugThrowable(Throwable t);

        void errorThrowable(Throwable t);
    }

    /**
     * The varargs reach the printer as one array, unformatted, so any formatting happens in the
     * printer.
     */
    public static void verbose(String msg, Object... args) {
        if (logger != null) {
            logger.verbose(msg, args);
        }
    }

    public static void debug(String msg, Object... args) {
        if (logger != null) {
            logger.debug(msg, args);
        }
    }

    public static void info(String msg, Object... args) {
        if (logger != null) {
            logger.info(msg, args);
        }
    }

    public static void warn(String msg, Object... args) {
        if (logger != null) {
            logger.warn(msg, args);
        }
    }

    public static void error(String msg, Object... args) {
        if (logger != null) {
            logger.error(msg, args);
        }
    }

    public static void verboseThrowable(Throwable t) {
        if (logger != null) {
            logger.verboseThrowable(t);
        }
    }

    public static void debugThrowable(Throwable t) {
        if (logger != null) {
            logger.debugThrowable(t);
        }
    }

    public static void errorThrowable(Throwable t) {
        if (logger != null) {
            logger.errorThrowable(t);
        }
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Reports only whether a printer is installed, independent of the two flags.
     */
    public static boolean isLoggerSet() {
        return logger != null;
    }

    public static void setLogEnabled(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static void setDebugEnabled(boolean enableDebug) {
        debugEnabled = enableDebug;
    }

    public static void setLogger(LogPrinter logger) {
        WMRouterLog.logger = logger;
    }
}
