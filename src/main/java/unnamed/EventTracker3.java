package unnamed;

/**
 * The analytics events of StatisticsEventTracker, under the names the user and comment pages use.
 */
public class EventTracker3 extends StatisticsEventTracker {

    public static void onEvent(String eventId) {
        trackClick(eventId);
    }

    public static void reportEvent(String eventId) {
        trackClick(eventId);
    }
}
