package unnamed;

import com.torlebex.qmad.qmsdk.dispatch.AdDispatchEventStatistic;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad module's event reports under the names its callers use: a plain event, an event with
 * its parameters (both reported as AdEventStatistic reports them), an ad slot's event (the
 * "adpoll" report of the slot), and an ad's exposure and click (reported as a native ad's are).
 */
public class AdStatistics {

    // A plain event.

    public static void onEvent(String eventId) {
        AdEventStatistic.reportOnClick(eventId);
    }

    public static void reportEvent(String eventId) {
        onEvent(eventId);
    }

    public static void track(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackClick(String eventId) {
        onEvent(eventId);
    }

    // An event with its parameters.

    public static void onEvent(String eventId, Map<String, String> params) {
        AdEventStatistic.reportEvent(eventId, params == null || params instanceof HashMap
                ? (HashMap<String, String>) params : new HashMap<>(params));
    }

    public static void reportEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void report(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportEventWithParams(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportAdEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportAggregateEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportClickEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportSucceedEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportTimeEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void reportWillExposeFail(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void trackWithParams(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    public static void trackTrace(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    // An ad slot's event ("adrender", "adimage", "adskip"...).

    public static void report(String eventType, QMAdBaseSlot slot) {
        if (slot != null) {
            AdEventStatistic.reportAdPoll(eventType, slot);
        }
    }

    public static void reportEvent(String eventType, QMAdBaseSlot slot) {
        report(eventType, slot);
    }

    public static void onEvent(String eventType, QMAdBaseSlot slot) {
        report(eventType, slot);
    }

    public static void reportRender(String renderType, QMAdBaseSlot slot) {
        report(renderType, slot);
    }

    // An ad's exposure and click.

    public static void reportExpose(AdResponseWrapper wrapper) {
        AdDispatchEventStatistic.getEventNativeAdListener(wrapper).onADExposed();
    }

    public static void reportClick(AdResponseWrapper wrapper) {
        AdDispatchEventStatistic.getEventNativeAdListener(wrapper).onAdClick(null);
    }
}
