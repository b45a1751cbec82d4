package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The mini-game center's events.
 */
public class MiniGameReporter {

    /**
     * The center was opened; the entry it came from is sent along when known.
     */
    public static void reportEntry(String fromSource) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(fromSource)) {
            params.put("from", fromSource);
        }
        AdStatistics.reportEvent("minigame_#_#_open", params);
    }

    /**
     * How long, in seconds, the games were played on one visit.
     */
    public static void reportDuration(int duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(duration));
        AdStatistics.reportEvent("minigame_#_#_duration", params);
    }
}
