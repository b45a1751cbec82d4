package unnamed;

import android.text.TextUtils;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.Map;

/**
 * The ad module's event log: each entry names the ad scene (launch, shelf, reader_bottom...), what
 * happened (req_ad, req_ad_fail, ad_expose...) and its parameters, and is written to the log under
 * the tag "AdLog" while debug logging is on.
 */
public class AdLog {

    public static final String TAG = "AdLog";

    /**
     * Writes one entry: scene, action and params.
     */
    public static void record(String scene, String action, Map<String, ?> params) {
        if (!LogCat.isLogDebug()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(scene);
        if (!TextUtils.isEmpty(action)) {
            line.append(" | ").append(action);
        }
        if (params != null && !params.isEmpty()) {
            line.append(" | ").append(params);
        }
        LogCat.d(TAG, line.toString());
    }

    public static void log(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    public static void onEvent(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    public static void report(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    public static void track(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    public static void logEvent(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    public static void printParams(String scene, String action, Map<String, ?> params) {
        record(scene, action, params);
    }

    /**
     * An entry whose detail is one message.
     */
    public static void print(String scene, String action, String message) {
        if (!LogCat.isLogDebug()) {
            return;
        }
        LogCat.d(TAG, scene + " | " + action + " | " + message);
    }

    public static void write(String scene, String action, String message) {
        print(scene, action, message);
    }

    /**
     * An entry from a class of the ad module: its name and what happened.
     */
    public static void info(String className, String message) {
        print(className, message, "");
    }

    public static void commitStart(String className, String message) {
        print(className, message, "");
    }

    /**
     * The key that names an ad's entries: its network type and its ad type, e.g. "3_inner".
     */
    public static String buildAdKey(String advType, String type) {
        return advType + "_" + type;
    }
}
