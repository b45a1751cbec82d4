package unnamed;

import java.util.HashMap;

/**
 * The event log of ads and payments (AdTrackerUtil) under the names the ad loaders and the user
 * pages use: a page, a tag and either a text or key/value pairs.
 */
public class AdLogger extends AdTrackerUtil {

    public static void logEvent(String page, String tag, String content) {
        logStringEvent(page, tag, content);
    }

    public static void logEvent(String page, String tag, HashMap<String, String> params) {
        logMapEvent(page, tag, params);
    }

    public static void log(String page, String tag, String content) {
        logStringEvent(page, tag, content);
    }

    public static void error(String page, String tag, String content) {
        logStringEvent(page, tag, content);
    }
}
