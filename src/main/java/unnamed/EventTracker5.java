package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;

/**
 * 事件统计上报.
 */
public class EventTracker5 {

    /**
     * 根据事件ID记录发生次数.
     *
     * @param eventid 事件 ID
     */
    public static void onEvent(String eventid) {
        // Always reports without parameters, so this goes through onClickEvent.
        dispatchEvent(eventid, null);
    }

    /**
     * 上报事件, 参数为空时不带参数上报, 否则带参数上报.
     *
     * @param eventid 事件 ID
     * @param params  自定义参数
     */
    public static void dispatchEvent(String eventid, HashMap<String, String> params) {
        // Only a null map picks the plain call. An empty but non-null map still goes through
        // onClickEventWithParams.
        if (params == null) {
            onClickEvent(eventid);
        } else {
            onClickEventWithParams(eventid, params);
        }
    }

    /**
     * 上报点击事件, 不带参数.
     *
     * @param eventid 事件 ID
     */
    public static void onClickEvent(String eventid) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s", eventid);
        StatisticsAgent.onEvent(AppEnv.getContext(), eventid);
    }

    /**
     * 上报统计事件, 带附加参数, 类似 {@link #dispatchEvent(String, HashMap)}.
     *
     * @param eventid    上报的事件ID
     * @param customVars 事件的附加参数。
     */
    public static void onClickEventWithParams(String eventid, HashMap<String, String> customVars) {
        // A null map is logged as an empty string, but the null itself is still passed on to
        // StatisticsAgent.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventid, customVars == null ? "" : customVars.toString());
        StatisticsAgent.onEventWithParams(AppEnv.getContext(), eventid, customVars);
    }

    /**
     * 上报事件, 带自定义内容.
     *
     * @param eventid 事件 ID
     * @param value   自定义内容
     */
    public static void onEventWithValue(String eventid, String value) {
        // This uses the same "OnClick Event" log text as click events, so the log does not tell
        // the two kinds apart.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventid, value);
        StatisticsAgent.onEventWithValue(AppEnv.getContext(), eventid, value);
    }

    /**
     * 上报事件, 带自定义参数.
     *
     * @param eventid   事件唯一 ID
     * @param customVar 自定义参数
     */
    public static void onCustomEvent(String eventid, HashMap<String, String> customVar) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", eventid, customVar == null ? "" : customVar.toString());
        StatisticsAgent.onCustomEvent(AppEnv.getContext(), eventid, customVar);
    }

    // The book module's pages report under the statistics agent's names; these hand on to it.

    public static void trackEvent(String eventid) {
        StatisticsAgent.trackEvent(eventid);
    }

    public static void trackEvent(String eventid, Object params) {
        StatisticsAgent.trackEvent(eventid, params);
    }

    public static void trackEventWithParams(String eventid, Object params) {
        StatisticsAgent.trackEventWithParams(eventid, params);
    }

    public static void trackEventWithMap(String eventid, HashMap<String, String> params) {
        StatisticsAgent.trackEventWithParams(eventid, params);
    }

    public static void track(String eventid) {
        StatisticsAgent.track(eventid);
    }

    public static void trackClick(String eventid) {
        StatisticsAgent.trackClick(eventid);
    }

    public static void report(String eventid) {
        StatisticsAgent.reportEvent(eventid);
    }

}
