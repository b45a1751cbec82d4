/*
 * Records analytics events. Each method first writes a debug line under the "EventStatistic" tag,
 * then hands the event id, with any parameters, to the agent along with the context from
 * AppContextHolder.
 */
package unnamed;

import com.lorvelix.MartialAgent;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;

public class EventTracker2 {
    public static void onClickEvent(String id) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s", id);
        MartialAgent.aggregateEvent(AppContextHolder.getContext(), id);
    }

    public static void onClickEventWithParams(String id, HashMap<String, String> params) {
        // A null map is logged as an empty string, and the map itself is still passed on as given.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", id, params == null ? "" : params.toString());
        MartialAgent.aggregateEvent(AppContextHolder.getContext(), id, params);
    }

    public static void onClickEventWithParam(String id, String param) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", id, param);
        MartialAgent.aggregateEvent(AppContextHolder.getContext(), id, param);
    }

    public static void onEventWithParams(String id, HashMap<String, String> params) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", id, params == null ? "" : params.toString());
        // Unlike the click methods, this one reports through onEvent instead of aggregateEvent,
        // although its log line still says OnClick.
        MartialAgent.onEvent(AppContextHolder.getContext(), id, params);
    }
}
