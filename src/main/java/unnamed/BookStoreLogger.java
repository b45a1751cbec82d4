/*
 * Sends bookstore log lines to EventTracker4 under one module, each tagged with the caller's page
 * and tag. The method chosen sets only the log level (verbose, warning, info, debug or error), not
 * the content. Empty strings and null objects are dropped before any tracker call. logObjectEvent
 * first turns its object into JSON with the shared Gson.
 */
package unnamed;

import com.torlebex.qmutil.TextUtil;

public class BookStoreLogger {

    /**
     * Module name attached to every entry these methods write, so they all group under one module.
     */
    public static final String MODULE_NAME = "bookstore";

    public static void logTextEvent(String page, String tag, String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logVerbose(content);
    }

    /**
     * Logs at warning level, the same level logObjectEvent uses.
     */
    public static void logExtraEvent(String page, String tag, String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logWarning(content);
    }

    public static void logCountEvent(String page, String tag, String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logInfo(content);
    }

    public static void logStateEvent(String page, String tag, String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logDebug(content);
    }

    /**
     * Logs at error level.
     */
    public static void logRawEvent(String page, String tag, String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logError(content);
    }

    /**
     * A null obj returns early. Otherwise it is serialised with GsonProvider's Gson and logged at
     * warning level.
     */
    public static void logObjectEvent(String page, String tag, Object obj) {
        if (obj == null) {
            return;
        }
        EventTracker4.module(MODULE_NAME).page(page).tag(tag).logWarning(GsonProvider.getInstance().getGson().toJson(obj));
    }
}
