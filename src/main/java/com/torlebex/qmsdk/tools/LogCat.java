package com.torlebex.qmsdk.tools;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Printer;
import com.torlebex.qmutil.TextUtil;

import java.util.Random;

/**
 * Every logging method except log returns at once until init(true) has run, because logDebug
 * starts false.
 */
@Keep
public class LogCat {

    private static boolean logDebug = false;

    private static final String DEBUG_LOG_TAG = "KM_Debug";  // TAG 自定义
    private static final String INFO_LOG_TAG = "KM_Info";
    private static final String ERROR_LOG_TAG = "KM_Error";  // TAG 自定义

    public static void d() {

    }

    public static void init(final boolean enabled) {

        // Three settings objects are built, one per tag. Each one goes to its own adapter below,
        // so a line goes out under KM_Error, KM_Info or KM_Debug.
        PrettyFormatStrategy logErrorSettings = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .logStrategy(new RandomPrefixPrinter())
                .methodCount(4)
                .tag("KM_Error")
                .build();

        PrettyFormatStrategy logInfoSettings = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .logStrategy(new RandomPrefixPrinter())
                .methodCount(0)
                .tag("KM_Info")
                .build();
        PrettyFormatStrategy debugInfoSettings = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .logStrategy(new RandomPrefixPrinter())
                .methodCount(0)
                .tag("KM_Debug")
                .build();

        // 错误信息特殊处理
        Logger.addLogAdapter(new AndroidLogAdapter(logErrorSettings) {
            // Only ERROR goes through this adapter. The other levels are left to the two adapters
            // below, so each level is printed once when enabled.
            @Override
            public boolean isLoggable(int logLevel, String tag) {
                return logLevel == Log.ERROR ? enabled : false;
            }
        });
        // info 信息特殊处理
        Logger.addLogAdapter(new AndroidLogAdapter(logInfoSettings) {
            @Override
            public boolean isLoggable(int logLevel, String tag) {
                // VERBOSE shares the KM_Info tag with INFO.
                return logLevel == Log.INFO || logLevel == Log.VERBOSE ? enabled : false;
            }
        });
        // debug 信息特殊处理
        Logger.addLogAdapter(new AndroidLogAdapter(debugInfoSettings) {
            @Override
            public boolean isLoggable(int logLevel, @Nullable String tag) {
                // WARN and ASSERT are grouped with DEBUG under the KM_Debug tag. With enabled
                // false, all three adapters refuse every level.
                return logLevel == Log.DEBUG || logLevel == Log.WARN || logLevel == Log.ASSERT ? enabled : false;
            }
        });
        // The switch is set only after the adapters are registered.
        logDebug = enabled;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    public static void d(String tag, String content) {
        if (!logDebug) {
            return;
        }
        // Failures inside the logging call are printed and swallowed, so logging never throws into
        // the caller. Every method below does the same.
        try {
            t(tag).d(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String content) {
        if (!logDebug) {
            return;
        }
        try {
            // A null tag or content goes through TextUtil.replaceNullString, with ERROR_LOG_TAG
            // and "NULL" as the replacements.
            t(TextUtil.replaceNullString(tag, ERROR_LOG_TAG))
                    .e(TextUtil.replaceNullString(content, "NULL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(Object object) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.d(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            // A new Throwable is created here so the error line carries the stack of this call
            // site. All args are formatted into a single "%s".
            Logger.e(new Throwable("Error"), "Error --> %s", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message at {@link Log#ERROR} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void e(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.e(new Throwable("Error"), message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message and stack trace at {@link Log#ERROR} level.
     *
     * @param throwable An exception to log.
     */
    public static void e(Throwable throwable, String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.e(throwable, message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message at {@link Log#INFO} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void i(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.i(message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log a message at the {@link Log#ASSERT assert} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void wtf(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.wtf(message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message at {@link Log#DEBUG} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void d(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.d(message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message at {@link Log#VERBOSE} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void v(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.v(message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a message at {@link Log#WARN} level.
     *
     * @param message The message you would like logged.
     * @param args    Optional format args.
     */
    public static void w(String message, Object... args) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.w(message, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a message with the given priority and tag, regardless of the debug switch.
     */
    public static void log(int priority, String tag, String message, Throwable throwable) {
        // This method does not check logDebug, unlike the other methods.
        try {
            Logger.log(priority, tag, message, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the json content and print it.
     *
     * @param json the json content
     */
    public static void json(String json) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.json(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the xml content and print it.
     *
     * @param xml the xml content
     */
    public static void xml(String xml) {
        if (!logDebug) {
            return;
        }
        try {
            Logger.xml(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the printer for the given tag.
     *
     * @return Printer
     */
    public static Printer t(String tag) {
        return Logger.t(tag);
    }

    /**
     * 隨機前墜列印器
     */
    public static class RandomPrefixPrinter implements LogStrategy {
        public int lastDigit;

        /**
         * Returns a digit 0–9 that always differs from the one before. If the last digit was 3 and
         * 3 is drawn, the result is 4; after 9 it wraps to 0. Since lastDigit starts at 0, the
         * first prefix is never "0".
         */
        public final String nextPrefix() {
            int digit = new Random().nextInt(10);
            if (digit == lastDigit) {
                digit = (digit + 1) % 10;
            }
            lastDigit = digit;
            return String.valueOf(digit);
        }

        @Override
        public void log(int logLevel, String tag, String msg) {
            try {
                String prefix = nextPrefix();
                // The digit is put in front of the tag, so consecutive lines get different tags,
                // such as "4KM_Error" then "7KM_Error".
                Log.println(logLevel, prefix + tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
