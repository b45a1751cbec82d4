package unnamed;

import java.util.HashMap;

/**
 * Click and show events of the reader, the shelf and the voice player. Reported the way
 * StatisticsReporter reports them.
 */
public class ClickEventReporter {

    public static void reportClick(String eventId) {
        StatisticsReporter.reportClick(eventId);
    }

    public static void reportClickWithParams(String eventId, HashMap<String, String> params) {
        StatisticsReporter.reportClickWithParams(eventId, params);
    }

    public static void reportEvent(String eventId) {
        StatisticsReporter.reportEvent(eventId);
    }

    public static void reportEventWithParams(String eventId, HashMap<String, String> params) {
        StatisticsReporter.reportClickWithParams(eventId, params);
    }

    public static void report(String eventId) {
        StatisticsReporter.reportClick(eventId);
    }

    public static void report(String eventId, HashMap<String, String> params) {
        StatisticsReporter.reportClickWithParams(eventId, params);
    }
}
