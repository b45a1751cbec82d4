package unnamed;

import java.util.HashMap;

/**
 * The analytics events of StatisticsEventTracker, under the names the coin and sign views use.
 */
public class StatisticsUtil extends StatisticsEventTracker {

    public static void onEvent(String eventId) {
        trackClick(eventId);
    }

    public static void track(String eventId, HashMap<String, String> params) {
        trackClickWithParams(eventId, params);
    }
}
