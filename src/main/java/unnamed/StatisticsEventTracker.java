/*
 * Static helpers that log each event under the EventStatistic tag and then forward it to
 * EventReporter together with the application context. track and trackEvent are aliases of
 * trackClick, and trackEventWithParams is an alias of trackClickWithParams. The map, string and
 * extras variants each call a different EventReporter method.
 */
package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;

/**
 * All analytics event statistics are counted here
 */
public class StatisticsEventTracker {

    /**
     * 记录点击事件
     */
    public static void trackClick(String eventId) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s", eventId);
        EventReporter.trackEvent(AppContextHolder.getContext(), eventId);
    }

    public static void track(String eventId) {
        trackClick(eventId);
    }

    public static void trackEvent(String eventId) {
        trackClick(eventId);
    }

    /**
     * 记录自定义事件，需要上传一个map参数
     */
    public static void trackClickWithParams(String eventId, HashMap<String, String> map) {
        // A null map is logged as an empty string but still handed to the reporter unchanged.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventId, map == null ? "" : map.toString());
        EventReporter.trackEventWithMap(AppContextHolder.getContext(), eventId, map);
    }

    public static void trackEventWithParams(String eventId, HashMap<String, String> map) {
        trackClickWithParams(eventId, map);
    }

    /**
     * 记录自定义事件，需要上传一个参数
     */
    public static void trackClickWithString(String eventId, String params) {
        // The single parameter is logged and forwarded as it is, null included.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventId, params);
        EventReporter.trackEventWithString(AppContextHolder.getContext(), eventId, params);
    }

    /**
     * 记录自定义事件，需要上传一个Extras参数
     */
    public static void trackClickWithExtras(String eventId, HashMap<String, String> map) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventId, map == null ? "" : map.toString());
        // Same logging as the map variant, but the reporter's extras method receives the map.
        EventReporter.trackEventWithExtras(AppContextHolder.getContext(), eventId, map);
    }
}
