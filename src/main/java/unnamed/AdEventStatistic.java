/*
 * Turns the state of an ad slot into a flat string map and sends it as a named analytics event
 * through reportEvent. reportEvent writes a debug log when that is on, then hands the event to
 * EventReporter with the app context. reportAdPoll and reportAdPollWithStartMode start from
 * buildEventParams and add keys that depend on the format, while reportAdPollEvent and
 * reportEveryPagesAd build smaller maps from scratch. A key is added only when its value is
 * non-empty, so missing fields are left out of the event rather than sent blank. Wherever partner
 * and tag ids are read, they come from the slot's bid when it has one and from the slot itself
 * otherwise.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdEventStatistic {
    /**
     * Same as reportAdPollWithStartMode with a null ad code, so no adecode key is added.
     */
    public static void reportAdPoll(String eventID, QMAdBaseSlot slot) {
        reportAdPollWithStartMode(eventID, slot, null);
    }

    /**
     * Builds a fresh map, separate from the slot's event map, holding the slot's unit, grouping,
     * scene and format ids. Only when eventID is "requestfail" does it also add the ad code,
     * setprice, partner and tag ids, interacttype and formatid. The event name is "adpoll_#_#_"
     * plus eventID, so "requestfail" is sent as "adpoll_#_#_requestfail".
     */
    public static void reportAdPollEvent(String eventID, QMAdBaseSlot slot, String qmAdCode) {
        HashMap<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(slot.getAdUnitId())) {
            eventParams.put("adunitid", slot.getAdUnitId());
        }
        if (!TextUtils.isEmpty(slot.getAbTestGroupId())) {
            eventParams.put("abtestgroupid", slot.getAbTestGroupId());
        }
        if (!TextUtils.isEmpty(slot.getCanaryGroupId())) {
            eventParams.put("canarygroupid", slot.getCanaryGroupId());
        }
        if (!TextUtils.isEmpty(slot.getPolicyIds())) {
            eventParams.put("policyid", slot.getPolicyIds());
        }
        if (!TextUtils.isEmpty(slot.getFlowGroupId())) {
            eventParams.put("flowgroupid", slot.getFlowGroupId());
        }
        if (!TextUtils.isEmpty(slot.getScene())) {
            eventParams.put("scene", slot.getScene());
        }
        if (!TextUtils.isEmpty(slot.getAdFormat())) {
            eventParams.put("adformat", slot.getAdFormat());
        }
        if (!TextUtils.isEmpty(slot.getMatchAb())) {
            eventParams.put("matchab", slot.getMatchAb());
        }
        if (!TextUtil.isEmpty(slot.getBookId())) {
            eventParams.put("bookid", slot.getBookId());
        }
        if ("requestfail".equals(eventID)) {
            if (!TextUtils.isEmpty(qmAdCode)) {
                eventParams.put("adecode", qmAdCode);
            }
            if (!TextUtils.isEmpty(slot.getEvent("setprice"))) {
                eventParams.put("setprice", slot.getEvent("setprice"));
            }
            // A bid on the slot takes precedence for all three values; they are read from the slot
            // only when getBid() returns null.
            int partnerCode = slot.getBid() != null ? slot.getBid().getPartnerCode() : slot.getPartnerCode();
            String tagId = slot.getBid() != null ? slot.getBid().getTagId() : slot.getTagId();
            String partnerId = slot.getBid() != null ? slot.getBid().getPartnerId() : slot.getPartnerId();
            if (!TextUtils.isEmpty(tagId)) {
                eventParams.put("tagid", tagId);
            }
            if (!TextUtils.isEmpty(partnerId)) {
                eventParams.put("partnerid", partnerId);
            }
            // A partner code of 0 counts as unset and is left out, so a bid with code 0 adds no
            // partnercode key.
            if (partnerCode != 0) {
                eventParams.put("partnercode", String.valueOf(partnerCode));
            }
            if (!TextUtils.isEmpty(slot.getEvent("interacttype"))) {
                eventParams.put("interacttype", slot.getEvent("interacttype"));
            }
            if (!TextUtils.isEmpty(slot.getFormat())) {
                eventParams.put("formatid", slot.getFormat());
            }
        }
        reportEvent("adpoll_#_#_" + eventID, eventParams);
    }

    /**
     * Edits and returns a copy of the map that getEventMap gives back, so the slot's own events
     * stay as they were for later reports. A new map is used when getEventMap returns null.
     */
    public static HashMap<String, String> buildEventParams(String eventID, QMAdBaseSlot adBaseSlot, String qmAdCode) {
        HashMap<String, String> campaignMethodParameters = adBaseSlot.getEventMap();
        // With no event map there is nothing to copy or prune, so the build starts from an empty
        // map.
        if (campaignMethodParameters == null) {
            campaignMethodParameters = new HashMap<>();
        } else {
            campaignMethodParameters = new HashMap<>(campaignMethodParameters);
            HashMap<String, String> eventParams = campaignMethodParameters;
            // Entries are removed through the iterator because removing through the map while
            // walking its entry set would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, String>> iterator = eventParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.isEmpty(entry.getValue())) {
                    iterator.remove();
                } else if (!"adplay".equals(eventID) && "rate".equals(entry.getKey())) {
                    iterator.remove();
                }
            }
        }
        // Slot fields are put after the pruning, so they replace any keys of the same name copied
        // from the event map and are never removed by it.
        HashMap<String, String> eventParams = campaignMethodParameters;
        if (!TextUtils.isEmpty(adBaseSlot.getAdUnitId())) {
            eventParams.put("adunitid", adBaseSlot.getAdUnitId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getAbTestGroupId())) {
            eventParams.put("abtestgroupid", adBaseSlot.getAbTestGroupId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getCanaryGroupId())) {
            eventParams.put("canarygroupid", adBaseSlot.getCanaryGroupId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getPolicyIds())) {
            eventParams.put("policyid", adBaseSlot.getPolicyIds());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getFlowGroupId())) {
            eventParams.put("flowgroupid", adBaseSlot.getFlowGroupId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getScene())) {
            eventParams.put("scene", adBaseSlot.getScene());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getAdFormat())) {
            eventParams.put("adformat", adBaseSlot.getAdFormat());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getFormat())) {
            eventParams.put("formatid", adBaseSlot.getFormat());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getMatchAb())) {
            eventParams.put("matchab", adBaseSlot.getMatchAb());
        }
        // The same bid-over-slot rule as in reportAdPollEvent, here also covering the cooperation
        // and access modes.
        int partnerCode = adBaseSlot.getBid() != null ? adBaseSlot.getBid().getPartnerCode() : adBaseSlot.getPartnerCode();
        String tagId = adBaseSlot.getBid() != null ? adBaseSlot.getBid().getTagId() : adBaseSlot.getTagId();
        String partnerId = adBaseSlot.getBid() != null ? adBaseSlot.getBid().getPartnerId() : adBaseSlot.getPartnerId();
        String cooperationMode = adBaseSlot.getBid() != null ? adBaseSlot.getBid().getCooperationMode() : adBaseSlot.getCooperationMode();
        String accessMode = adBaseSlot.getBid() != null ? adBaseSlot.getBid().getAccessMode() : adBaseSlot.getAccessMode();
        if (partnerCode != 0) {
            eventParams.put("partnercode", String.valueOf(partnerCode));
        }
        if (!TextUtils.isEmpty(tagId)) {
            eventParams.put("tagid", tagId);
        }
        if (!TextUtils.isEmpty(partnerId)) {
            eventParams.put("partnerid", partnerId);
        }
        if (!TextUtils.isEmpty(cooperationMode)) {
            eventParams.put("cooperationmode", cooperationMode);
        }
        if (!TextUtils.isEmpty(accessMode)) {
            eventParams.put("accessmode", accessMode);
        }
        if (!TextUtil.isEmpty(adBaseSlot.getBookId())) {
            eventParams.put("bookid", adBaseSlot.getBookId());
        }
        // Unlike reportAdPollEvent, the ad code is added here for every event ID, not only for
        // requestfail.
        if (!TextUtils.isEmpty(qmAdCode)) {
            eventParams.put("adecode", qmAdCode);
        }
        // Each remaining key is copied, under the same name, from the slot's getEvent lookup, and
        // only when that value is non-empty.
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("interacttype"))) {
            eventParams.put("interacttype", adBaseSlot.getEvent("interacttype"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("number"))) {
            eventParams.put("number", adBaseSlot.getEvent("number"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("adtype"))) {
            eventParams.put("adtype", adBaseSlot.getEvent("adtype"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("videourl"))) {
            eventParams.put("videourl", adBaseSlot.getEvent("videourl"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("imgurl"))) {
            eventParams.put("imgurl", adBaseSlot.getEvent("imgurl"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("price"))) {
            eventParams.put("price", adBaseSlot.getEvent("price"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("bidprice"))) {
            eventParams.put("bidprice", adBaseSlot.getEvent("bidprice"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("setprice"))) {
            eventParams.put("setprice", adBaseSlot.getEvent("setprice"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("statid"))) {
            eventParams.put("statid", adBaseSlot.getEvent("statid"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("showduration"))) {
            eventParams.put("showduration", adBaseSlot.getEvent("showduration"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("duration"))) {
            eventParams.put("duration", adBaseSlot.getEvent("duration"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("singleduration"))) {
            eventParams.put("singleduration", adBaseSlot.getEvent("singleduration"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("speed"))) {
            eventParams.put("speed", adBaseSlot.getEvent("speed"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("pricesec"))) {
            eventParams.put("pricesec", adBaseSlot.getEvent("pricesec"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("bidpricesec"))) {
            eventParams.put("bidpricesec", adBaseSlot.getEvent("bidpricesec"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("title"))) {
            eventParams.put("title", adBaseSlot.getEvent("title"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("desc"))) {
            eventParams.put("desc", adBaseSlot.getEvent("desc"));
        }
        if (!TextUtil.isEmpty(adBaseSlot.getEvent("brandname"))) {
            eventParams.put("brandname", adBaseSlot.getEvent("brandname"));
        }
        return eventParams;
    }


    /**
     * Sends the buildEventParams map with extra keys chosen by the slot's format string; formats
     * other than "2" and "3" add nothing.
     */
    public static void reportAdPollWithStartMode(String eventID, QMAdBaseSlot adBaseSlot, String qmAdCode) {
        HashMap<String, String> campaignMethodParameters = buildEventParams(eventID, adBaseSlot, qmAdCode);
        String format = adBaseSlot.getFormat();
        // The emptiness check also guards the switch, which would throw NullPointerException on a
        // null format string.
        if (!TextUtils.isEmpty(format)) {
            switch (format) {
                case "2":
                    // Format "2" always gets a startmode key: "2" when the slot reports a cold
                    // boot, "1" otherwise.
                    campaignMethodParameters.put("startmode", adBaseSlot.isColdBoot() ? "2" : "1");
                    break;
                case "3":
                    // Format "3" adds sortid only for adclick and adexpose events, and only when
                    // the slot has a non-empty sortid.
                    if ("adclick".equals(eventID) || "adexpose".equals(eventID)) {
                        if (TextUtil.isNotEmpty(adBaseSlot.getEvent("sortid"))) {
                            campaignMethodParameters.put("sortid", adBaseSlot.getEvent("sortid"));
                        }
                    }
                    break;
            }
        }
        reportEvent("adpoll_#_#_" + eventID, campaignMethodParameters);
    }


    /**
     * Sends a narrower map under the "everypages_interface_ad_" prefix: statid, the unit and
     * grouping ids and the ad code, with no partner, format or price data.
     */
    public static void reportEveryPagesAd(String eventCode, QMAdBaseSlot adBaseSlot, String qmAdCode) {
        HashMap<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(adBaseSlot.getEvent("statid"))) {
            eventParams.put("statid", adBaseSlot.getEvent("statid"));
        }
        if (!TextUtils.isEmpty(adBaseSlot.getAdUnitId())) {
            eventParams.put("adunitid", adBaseSlot.getAdUnitId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getAbTestGroupId())) {
            eventParams.put("abtestgroupid", adBaseSlot.getAbTestGroupId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getCanaryGroupId())) {
            eventParams.put("canarygroupid", adBaseSlot.getCanaryGroupId());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getPolicyIds())) {
            eventParams.put("policyid", adBaseSlot.getPolicyIds());
        }
        if (!TextUtils.isEmpty(adBaseSlot.getFlowGroupId())) {
            eventParams.put("flowgroupid", adBaseSlot.getFlowGroupId());
        }
        if (!TextUtils.isEmpty(qmAdCode)) {
            eventParams.put("adecode", qmAdCode);
        }
        reportEvent("everypages_interface_ad_" + eventCode, eventParams);
    }

    /**
     * Collects the class name and, for a non-null config, its tag id under onlyId; any exception
     * raised while doing so is caught and dropped.
     */
    public static void logAdConfigClass(AdDataConfig adDataConfig, String name) {
        try {
            HashMap<String, String> apiParam = new HashMap<>();
            apiParam.put("class", name);
            if (adDataConfig != null) {
                apiParam.put("onlyId", adDataConfig.getTagId());
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 上报点击事件日志
     *
     * @param type 参数type
     */

    public static void reportOnClick(String type) {
        // The debug log is written first, and the report is sent whether or not debug logging is
        // on.
        if (LogCat.isLogDebug()) {
            LogCat.t("EventStatistic").d(" OnClick Event ---> %s", type);
        }
        EventReporter.onEvent(AppContextHolder.getContext(), type);
    }

    /**
     * 事件上报日志
     *
     * @param type 参数type
     */

    public static void reportEvent(String type, HashMap<String, String> apiParam) {
        // A null param map is logged as an empty string but is passed to EventReporter unchanged.
        if (LogCat.isLogDebug()) {
            LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", type, (null == apiParam ? "" : apiParam.toString()));
        }
        EventReporter.onEventWithParams(AppContextHolder.getContext(), type, apiParam);
    }

}
