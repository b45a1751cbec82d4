package unnamed;

import android.content.Context;

import com.lorvelix.MartialAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistic events of the book pages. Every event goes to the app's own statistics
 * (MartialAgent), which queues it and uploads it to the statistics backend.
 * <p>
 * The String forms log the event and report it with the application context through
 * {@link EventTracker2}. Their second argument is what the page carries: a parameter map, the
 * "stat_params" JSON string of an entity, or null for none.
 * The Context forms hand the event straight to MartialAgent.
 */
public class StatisticsAgent {

    /**
     * Reports an event without parameters.
     */
    public static void onEvent(String eventId) {
        EventTracker2.onClickEvent(eventId);
    }

    /**
     * Reports an event with parameters: a map is sent as the event's parameters, a String as its
     * JSON parameters, and null reports the event alone.
     */
    public static void onEvent(String eventId, Object params) {
        if (params instanceof HashMap) {
            //noinspection unchecked
            EventTracker2.onClickEventWithParams(eventId, (HashMap<String, String>) params);
        } else if (params instanceof Map) {
            //noinspection unchecked
            EventTracker2.onClickEventWithParams(eventId, new HashMap<>((Map<String, String>) params));
        } else if (params != null) {
            EventTracker2.onClickEventWithParam(eventId, params.toString());
        } else {
            EventTracker2.onClickEvent(eventId);
        }
    }

    public static void onEventWithParams(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void onEventJson(String eventId, String paramsJson) {
        onEvent(eventId, paramsJson);
    }

    public static void onEventNew(String eventId) {
        onEvent(eventId);
    }

    public static void onExposure(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void onExtraEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onMapEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void onPageEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onParamEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void onSimpleEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onStatCodeEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void logEvent(String eventId) {
        onEvent(eventId);
    }

    public static void logEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void reportAction(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void reportEvent(String eventId) {
        onEvent(eventId);
    }

    public static void reportEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void reportPage(String eventId) {
        onEvent(eventId);
    }

    public static void sendEvent(String eventId) {
        onEvent(eventId);
    }

    public static void sendEventWithParams(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void statistics(String eventId) {
        onEvent(eventId);
    }

    public static void track(String eventId) {
        onEvent(eventId);
    }

    public static void track(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackAction(String eventId) {
        onEvent(eventId);
    }

    public static void trackClick(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackEventWithParams(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackRefreshEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackShow(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackStat(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackStatEvent(String eventId, Object params) {
        onEvent(eventId, params);
    }

    public static void trackWithParams(String eventId, Object params) {
        onEvent(eventId, params);
    }

    /**
     * Counts an event.
     */
    public static void onEvent(Context context, String eventId) {
        MartialAgent.aggregateEvent(context, eventId);
    }

    /**
     * Counts an event with its parameters; null parameters count the event alone.
     */
    public static void onEventWithParams(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.aggregateEvent(context, eventId, params);
    }

    /**
     * Counts an event with one value.
     */
    public static void onEventWithValue(Context context, String eventId, String value) {
        MartialAgent.aggregateEvent(context, eventId, value);
    }

    /**
     * Sends a single event with its parameters, not counted with others.
     */
    public static void onCustomEvent(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.onEvent(context, eventId, params);
    }
}
