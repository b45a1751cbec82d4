package com.torlebex.qmsdk.tools;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.torlebex.qmutil.TextUtil;

import java.util.Random;

import unnamed.ee1;
import unnamed.je1;
import unnamed.jy0;
import unnamed.k5;
import unnamed.ty0;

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
        ee1 logErrorSettings = ee1.j()
                .e(true)
                .b(new RandomPrefixPrinter())
                .c(4)
                .f("KM_Error")
                .a();

        ee1 logInfoSettings = ee1.j()
                .e(false)
                .b(new RandomPrefixPrinter())
                .c(0)
                .f("KM_Info")
                .a();
        ee1 debugInfoSettings = ee1.j()
                .e(false)
                .b(new RandomPrefixPrinter())
                .c(0)
                .f("KM_Debug")
                .a();

        // 错误信息特殊处理
        ty0.a(new k5(logErrorSettings) {
            // Only ERROR goes through this adapter. The other levels are left to the two adapters
            // below, so each level is printed once when enabled.
            @Override
            public boolean a(int logLevel, String tag) {
                return logLevel == Log.ERROR ? enabled : false;
            }
        });
        // info 信息特殊处理
        ty0.a(new k5(logInfoSettings) {
            @Override
            public boolean a(int logLevel, String tag) {
                // VERBOSE shares the KM_Info tag with INFO.
                return logLevel == Log.INFO || logLevel == Log.VERBOSE ? enabled : false;
            }
        });
        // debug 信息特殊处理
        ty0.a(new k5(debugInfoSettings) {
            @Override
            public boolean a(int logLevel, @Nullable String tag) {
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
                    .c(TextUtil.replaceNullString(content, "NULL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(Object object) {
        if (!logDebug) {
            return;
        }
        try {
            ty0.c(object);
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
            ty0.f(new Throwable("Error"), "Error --> %s", args);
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
            ty0.f(new Throwable("Error"), message, args);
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
            ty0.f(throwable, message, args);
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
            ty0.g(message, args);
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
            ty0.n(message, args);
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
            ty0.d(message, args);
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
            ty0.l(message, args);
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
            ty0.m(message, args);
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
            ty0.i(priority, tag, message, throwable);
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
            ty0.h(json);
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
            ty0.o(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the printer for the given tag.
     *
     * @return Printer
     */
    public static je1 t(String tag) {
        return ty0.k(tag);
    }

    /**
     * 隨機前墜列印器
     */
    public static class RandomPrefixPrinter implements jy0 {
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
