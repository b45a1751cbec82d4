/*
 * Sends WMRouter log lines to Android Log under one tag, at each level only when WMRouterLog
 * reports logging enabled. error and verboseThrowable also rethrow as a RuntimeException when
 * WMRouterLog reports debug enabled, whether or not logging is on. INSTANCE is a shared ready-made
 * printer.
 */
package unnamed;

import android.util.Log;

/**
 * 如果开启了Log，则显示路由Log信息
 *
 */
public class WmRouterLogger implements WMRouterLog.LogPrinter {
    private static final String TAG = "WMRouter";
    public static final WmRouterLogger INSTANCE = new WmRouterLogger();

    @Override
    public void verbose(String format, Object... args) {
        // Verbose messages are written at info level.
        if (WMRouterLog.isLogEnabled()) {
            Log.i(TAG, formatMessage(format, args));
        }
    }

    @Override
    public void debug(String format, Object... args) {
        if (WMRouterLog.isLogEnabled()) {
            Log.d(TAG, formatMessage(format, args));
        }
    }

    @Override
    public void info(String format, Object... args) {
        if (WMRouterLog.isLogEnabled()) {
            Log.i(TAG, formatMessage(format, args));
        }
    }

    @Override
    public void warn(String format, Object... args) {
        if (WMRouterLog.isLogEnabled()) {
            Log.w(TAG, formatMessage(format, args));
        }
    }

    @Override
    public void error(String format, Object... args) {
        if (WMRouterLog.isLogEnabled()) {
            Log.e(TAG, formatMessage(format, args));
        }
        // The message is formatted a second time, so the thrown exception carries the logged text.
        rethrowIfEnabled(new RuntimeException(formatMessage(format, args)));
    }

    @Override
    public void verboseThrowable(Throwable e) {
        if (WMRouterLog.isLogEnabled()) {
            Log.e(TAG, "", e);
        }
        rethrowIfEnabled(e);
    }

    @Override
    public void debugThrowable(Throwable e) {
        if (WMRouterLog.isLogEnabled()) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Throwables at this level go out at warn level and are never rethrown.
     */
    @Override
    public void errorThrowable(Throwable e) {
        if (WMRouterLog.isLogEnabled()) {
            Log.w(TAG, e);
        }
    }

    /**
     * Formatting happens only when arguments are given, so a format string containing % with no
     * args comes back unchanged. A formatting error is logged through debugThrowable, and the raw
     * format is returned.
     */
    public String formatMessage(String format, Object... args) {
        try {
            if (args != null && args.length > 0) {
                return String.format(format, args);
            }
        } catch (Throwable e) {
            debugThrowable(e);
        }
        return format;
    }

    /**
     * A RuntimeException is thrown as it is; other throwables are wrapped in one.
     */
    public void rethrowIfEnabled(Throwable e) {
        if (WMRouterLog.isDebugEnabled()) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }
}
