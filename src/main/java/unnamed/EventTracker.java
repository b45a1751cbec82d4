package unnamed;

/**
 * Statistic events of the reader pages, reported to the app's own statistics through
 * {@link StatisticsAgent}. The second argument is a parameter map, a "stat_params" JSON string
 * or null.
 */
public class EventTracker {

    public static void track(String eventId) {
        StatisticsAgent.onEvent(eventId);
    }

    public static void track(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    public static void trackWithParams(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    public static void trackEvent(String eventId) {
        StatisticsAgent.onEvent(eventId);
    }

    public static void trackEvent(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    public static void trackEventWithParams(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    public static void onEvent(String eventId) {
        StatisticsAgent.onEvent(eventId);
    }

    public static void onEvent(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    public static void onEventWithParams(String eventId, Object params) {
        StatisticsAgent.onEvent(eventId, params);
    }

    /**
     * A log builder for the module; see {@link LogEventFactory}.
     */
    public static LogEventFactory create(String module) {
        return LogEventFactory.create(module);
    }
}
