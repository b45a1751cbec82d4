package unnamed;

import android.content.Context;

import com.lorvelix.MartialAgent;

import java.util.HashMap;

/**
 * Hands statistic events to the app's own statistics (MartialAgent) with the given context.
 * Click events are counted with the others of the same id; {@link #report(Context, String,
 * HashMap)} and {@link #trackEventWithExtras} send the event on its own.
 */
public class EventReporter {

    public static void trackEvent(Context context, String eventId) {
        MartialAgent.aggregateEvent(context, eventId);
    }

    public static void trackEventWithMap(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.aggregateEvent(context, eventId, params);
    }

    public static void trackEventWithString(Context context, String eventId, String params) {
        MartialAgent.aggregateEvent(context, eventId, params);
    }

    public static void trackEventWithExtras(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.onEvent(context, eventId, params);
    }

    public static void onEvent(Context context, String eventId) {
        MartialAgent.aggregateEvent(context, eventId);
    }

    public static void onEventWithParams(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.aggregateEvent(context, eventId, params);
    }

    public static void report(Context context, String eventId) {
        MartialAgent.aggregateEvent(context, eventId);
    }

    public static void report(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.onEvent(context, eventId, params);
    }

    /**
     * Reports an event known by its numeric code, with its JSON parameters.
     */
    public static void report(int eventCode, String params) {
        EventTracker2.onClickEventWithParam(String.valueOf(eventCode), params);
    }

    /**
     * Reports a click with the application context.
     */
    public static void reportClick(String eventId) {
        EventTracker2.onClickEvent(eventId);
    }
}
