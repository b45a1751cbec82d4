/*
 * Reports ad events to several sinks. reportEventToBigDataServer builds a JSON record from an
 * AdResponse, encrypts it and posts it, then hands the same event to eventPollStatistic.
 * eventPollStatistic fills a flat stat map and, for most event kinds, sends it through
 * onAggregateEvent to MartialAgent. The two reportEventToDspServer overloads fill macros in
 * monitoring links and fire each resulting URL as a GET whose reply is not read. The request
 * success and failure helpers go straight to onAggregateEvent with a small map.
 */
package com.dalsavel.mobad.util;

import com.torlebex.qmutil.TextUtil;
import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.adlog.MacroReplaceUrlHelper;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.encryption.EncryptionUtil;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AdEventUtil {
    /**
     * 记录统一事件上报
     *
     * @param eventName
     * @param adResponse
     */
    public static void reportEventToBigDataServer(String eventName, AdResponse adResponse, String... params) {
        // Defaults onaAggregate to true, so eventPollStatistic also sends the aggregate event for
        // the kinds it forwards.
        reportEventToBigDataServer(eventName, adResponse, true, params);
    }

    /**
     * The JSON is filled only when adResponse is present. With a null response an empty object is
     * still logged and encrypted but not posted, and eventPollStatistic returns at once. The post
     * is skipped for "adskip", for responses whose isZhiKe is true, and for play events whose ad
     * format is "1".
     */
    public static void reportEventToBigDataServer(String eventName, AdResponse adResponse, boolean onaAggregate,
                                                  String... params) {
        JSONObject obj_data = new JSONObject();
        // Only the adplay branch below clears this. Every other event is posted whenever the
        // remaining conditions hold.
        boolean reportBigData = true;
        if (adResponse != null) {
            try {
                obj_data.put("requestid", adResponse.getRequestId());
                obj_data.put("appversion", InitHelper.getInstance().getApp_ver());
                obj_data.put("appversioncode", CommonUtil.getVersionCode());
                // extraParams may be null or empty. The project tag is added only when
                // DEPENDENT_APP_TAG holds non-empty text, and the channel whenever the CHANNEL_ID
                // key exists.
                Map<String, String> extraParams = InitHelper.getInstance().getExtraParams();
                if (extraParams != null && extraParams.size() > 0) {
                    if (extraParams.containsKey("DEPENDENT_APP_TAG")) {
                        String project = extraParams.get("DEPENDENT_APP_TAG");
                        if (TextUtil.isNotEmpty(project)) {
                            obj_data.put("project", project);
                        }
                    }
                }
                obj_data.put("os", "android");
                if (extraParams != null && extraParams.containsKey("CHANNEL_ID")) {
                    obj_data.put("channel", extraParams.get("CHANNEL_ID"));
                }

                /*****************************identity*********************************************/
                JSONObject obj_identity = new JSONObject();
                obj_identity.put("imei", InitHelper.getInstance().getImei());
                obj_identity.put("oaid", InitHelper.getInstance().getOaid());
                obj_identity.put("trustedid", InitHelper.getInstance().getTrusted_id());
                obj_identity.put("uid", InitHelper.getInstance().getUid());
                obj_data.put("identity", obj_identity);

                /*****************************detail*********************************************/
                JSONObject obj_detail = new JSONObject();

                if ("deeplinkfail".equals(eventName)) {
                    // The first extra parameter is the error code. With no params the code is "1".
                    obj_detail.put("adecode", params.length > 0 ? params[0] : "1");
                }

                // All play milestones share eventtype "adplay" and eventid "adpoll_#_#_adplay" and
                // differ only by rate, so "adplay75" yields rate "75". A name that starts with
                // adplay but matches none of the five gets no rate.
                if (eventName.startsWith("adplay")) {
                    if ("adplay".equals(eventName)) {
                        obj_detail.put("rate", "0");
                    } else if ("adplay25".equals(eventName)) {
                        obj_detail.put("rate", "25");
                    } else if ("adplay50".equals(eventName)) {
                        obj_detail.put("rate", "50");
                    } else if ("adplay75".equals(eventName)) {
                        obj_detail.put("rate", "75");
                    } else if ("adplay100".equals(eventName)) {
                        obj_detail.put("rate", "100");
                    }
                    obj_detail.put("eventtype", "adplay");
                    obj_detail.put("eventid", "adpoll_#_#_adplay");
                    // Play events with ad format "1" are not posted to the big-data endpoint,
                    // though eventPollStatistic still sees them.
                    reportBigData = !"1".equals(adResponse.getAdFormat());
                } else {
                    // Other events use their own name, so "adclick" gives eventid
                    // "adpoll_#_#_adclick".
                    obj_detail.put("eventtype", eventName);
                    obj_detail.put("eventid", "adpoll_#_#_" + eventName);
                }

                obj_detail.put("tagid", adResponse.getTagId());
                obj_detail.put("adunitid", adResponse.getAdUnitId());

                obj_detail.put("adtype", adResponse.getAdtype());
                obj_detail.put("partnerid", adResponse.getPartnerId());
                obj_detail.put("partnercode", String.valueOf(adResponse.getPartnerCode()));
                obj_detail.put("cooperationmode", adResponse.getCooperationMode());
                obj_detail.put("price", String.valueOf(adResponse.getP1()));
                obj_detail.put("bidprice", String.valueOf(adResponse.getBidP1()));

                obj_detail.put("setprice", String.valueOf(adResponse.getSettlementPrice()));
                obj_detail.put("abtestgroupid", adResponse.getAbTestGroupId());
                obj_detail.put("canarygroupid", adResponse.getCanaryGroupId());
                obj_detail.put("policyid", adResponse.getPolicyId());
                obj_detail.put("flowgroupid", adResponse.getFlowGroupId());
                obj_detail.put("accessmode", adResponse.getAccessMode());

                obj_detail.put("scene", adResponse.getScene());
                obj_detail.put("adformat", adResponse.getAdFormat());
                obj_detail.put("formatid", adResponse.getFormatId());
                obj_detail.put("interacttype", adResponse.getInteractType());
                obj_detail.put("bookid", adResponse.getBookId());
                obj_detail.put("matchab", adResponse.getMatchAb());


                obj_detail.put("settlementtype", adResponse.getSettlementType());
                obj_detail.put("creativeid", adResponse.getCreativeId());
                obj_detail.put("mediareqid", adResponse.getMediaReqId());


                // Each record carries a single event, so count is fixed at "1" and the array below
                // holds only this detail object.
                obj_detail.put("count", "1");
                obj_detail.put("startmode", adResponse.getStartMode());

                JSONArray jSONArray = new JSONArray();
                jSONArray.put(obj_detail);

                obj_data.put("event", jSONArray);
            } catch (JSONException e) {
                // After a JSON failure obj_data stays partly filled, and that partial object is
                // still encrypted and, when the conditions below hold, posted.
                e.printStackTrace();
            }
        }
        KMAdLogCat.d("上报大数据 OnClick--> ", NBSJSONObjectInstrumentation.toString(obj_data));
        HashMap<String, String> requestParams = new HashMap<>();
        // The whole record travels encrypted in the single "data" form field.
        requestParams.put("data", EncryptionUtil.encrypt(NBSJSONObjectInstrumentation.toString(obj_data), true));
        if (!"adskip".equals(eventName) && adResponse != null && !adResponse.isZhiKe() && reportBigData) {
            OkhttpUtils.getInstance().postRequest("https://data.example/api/ad/union/sdk/v1/data",
                    requestParams, false, null
            );
        }

        // Runs whether or not the post above went out, so aggregate stats also cover skipped
        // events, isZhiKe responses and format "1" play events.
        eventPollStatistic(eventName, adResponse, onaAggregate);
    }


    /**
     * The helper and its macro bean must be non-null, because the bean is logged first. Click and
     * expose links use their own macro rules, and every other event, play events included, uses
     * otherReplace. Each returned URL is requested once.
     */
    public static void reportEventToDspServer(String eventName, DspMacroReplaceUrlHelper helper, List<String> urls) {

        KMAdLogCat.d("zjw", helper.getMacroBean().toString());
        List<String> replaces;
        if ("adclick".equals(eventName)) {
            replaces = helper.clickReplace(urls);
        } else if ("adexpose".equals(eventName)) {
            replaces = helper.exposeRePlace(urls);
        } else {
            replaces = helper.otherReplace(urls);
        }
        if (!replaces.isEmpty()) {
            for (String item : replaces
            ) {
                OkhttpUtils.getInstance().getRequestNoResponse(item, null, null, false,
                        null
                );
            }
        }
    }


    /**
     * The same report for the third-party links of an ad network: the macros are filled by the
     * partner's rules (MacroReplaceUrlHelper); play events (adplay*) take the play macros, events
     * other than click and expose the other macros.
     */
    public static void reportEventToDspServer(String eventName, ThirdMonitorMacroBean macroBean, List<String> urls) {
        List<String> replaces;
        if ("adclick".equals(eventName)) {
            replaces = MacroReplaceUrlHelper.clickReplace(urls, macroBean);
        } else if ("adexpose".equals(eventName)) {
            replaces = MacroReplaceUrlHelper.exposeRePlace(urls, macroBean);
        } else if (eventName != null && eventName.startsWith("adplay")) {
            // A null eventName fails every check above and falls through to otherReplace rather
            // than throwing.
            replaces = MacroReplaceUrlHelper.videoPlayRePlace(urls, macroBean);
        } else {
            replaces = MacroReplaceUrlHelper.otherReplace(urls, macroBean);
        }
        for (String item : replaces) {
            OkhttpUtils.getInstance().getRequestNoResponse(item, null, null, false, null);
        }
    }

    /**
     * 记录广告请求失败埋点
     *
     * @param eventName
     * @param adId
     * @param errorCode
     */
    public static void requestResultFailEvent(String eventName, String adId, int errorCode) {
        // The error code goes as decimal text, so -1 becomes "-1". The event name is passed
        // through unchanged, so the caller chooses it.
        HashMap<String, String> map = new HashMap<>();
        map.put("adid", adId);//广告id
        map.put("adecode", String.valueOf(errorCode));//广告请求错误码
        onAggregateEvent(eventName, map);
    }

    /**
     * 记录广告请求成功埋点
     *
     * @param eventName
     * @param adId
     * @param duration
     */
    public static void requestResultSuccesstEvent(String eventName, String adId, long duration) {
        HashMap<String, String> map = new HashMap<>();
        // The ad id goes under sortid here, unlike adid in the failure event.
        map.put("sortid", adId);//广告id
        // A duration of 0 or less leaves the key out, so 0 sends only sortid.
        if (duration > 0) {
            map.put("duration", String.valueOf(duration));//广告请求时长
        }
        onAggregateEvent(eventName, map);
    }


    /***
     * 统一收集广告事件
     *
     * @param eventName
     * @param map
     */
    public static void onAggregateEvent(String eventName, HashMap<String, String> map) {
        KMAdLogCat.d("OnClick Event ---> " + eventName + " " + "params" + "--->" + map.toString());
        // The map is handed over as it is, with the application context taken from MartialAgent
        // itself.
        MartialAgent.aggregateEvent(MartialAgent.getApplication(), eventName, map);
    }

    /**
     * Builds the flat stat map for one event and returns it, or an empty map when adResponse is
     * null. It starts from the slot's getmStatCodeMap when the response has a slot, otherwise from
     * a new map, and writes the event fields into it.
     */
    private static HashMap eventPollStatistic(String eventName, AdResponse adResponse, boolean onaAggregate) {

        HashMap<String, String> statCode1;
        if (adResponse == null) {
            return new HashMap<>();
        }
        StringBuilder eventNamebuilder = new StringBuilder("adpoll_#_#_");

        if (adResponse.getKmAdSlot() != null) {
            statCode1 = adResponse.getKmAdSlot().getmStatCodeMap();
        } else {
            statCode1 = new HashMap<>();
        }

        // Drops any rate entry already in the map, so only the play branches below leave one.
        statCode1.remove("rate");
        // Known event names are appended as they are. Any other name leaves the bare prefix
        // "adpoll_#_#_", which is still aggregated when onaAggregate is true.
        if ("adclick".equals(eventName)) {
            eventNamebuilder.append("adclick");
        } else if ("adexpose".equals(eventName)) {
            eventNamebuilder.append("adexpose");
        } else if ("windowshow".equals(eventName)) {
            eventNamebuilder.append("windowshow");
        } else if ("download".equals(eventName)) {
            eventNamebuilder.append("download");
        } else if ("downloadsucc".equals(eventName)) {
            eventNamebuilder.append("downloadsucc");
        } else if ("install".equals(eventName)) {
            eventNamebuilder.append("install");
        } else if ("installsucc".equals(eventName)) {
            eventNamebuilder.append("installsucc");
        } else if ("deeplinksucc".equals(eventName)) {
            eventNamebuilder.append("deeplinksucc");
        } else if ("deeplinkfail".equals(eventName)) {
            eventNamebuilder.append("deeplinkfail");
        } else if ("adaward".equals(eventName)) {
            eventNamebuilder.append("adaward");
        } else if ("adskip".equals(eventName)) {
            eventNamebuilder.append("adskip");
        }


        else if ("adplay".equals(eventName)) { //如果埋点是播放，那么需要针对播放事件做一层区分
            // All five play milestones map to "adpoll_#_#_adplay" with their percentage as rate,
            // so "adplay25" gives rate "25".
            statCode1.put("rate", "0");
            eventNamebuilder.append("adplay");
        } else if ("adplay25".equals(eventName)) {
            statCode1.put("rate", "25");
            eventNamebuilder.append("adplay");
        } else if ("adplay50".equals(eventName)) {
            statCode1.put("rate", "50");
            eventNamebuilder.append("adplay");
        } else if ("adplay75".equals(eventName)) {
            statCode1.put("rate", "75");
            eventNamebuilder.append("adplay");
        } else if ("adplay100".equals(eventName)) {
            statCode1.put("rate", "100");
            eventNamebuilder.append("adplay");
        }
        statCode1.put("tagid", adResponse.getTagId());
        statCode1.put("adunitid", adResponse.getAdUnitId());
        statCode1.put("partnercode", String.valueOf(adResponse.getPartnerCode()));
        statCode1.put("cooperationmode", adResponse.getCooperationMode());
        statCode1.put("abtestgroupid", adResponse.getAbTestGroupId());
        statCode1.put("canarygroupid", adResponse.getCanaryGroupId());
        statCode1.put("policyid", adResponse.getPolicyId());
        statCode1.put("flowgroupid", adResponse.getFlowGroupId());
        statCode1.put("accessmode", adResponse.getAccessMode());
        statCode1.put("scene", adResponse.getScene());
        statCode1.put("adformat", adResponse.getAdFormat());
        statCode1.put("formatid", adResponse.getFormatId());
        statCode1.put("matchab", adResponse.getMatchAb());
        statCode1.put("partnerid", adResponse.getPartnerId());

        statCode1.put("adtype", adResponse.getAdtype());
        statCode1.put("interacttype", String.valueOf(adResponse.getInteractType()));

        // These checks test the string form, so a price is added whenever String.valueOf produces
        // non-empty text.
        if (!TextUtils.isEmpty(String.valueOf(adResponse.getP1()))) {
            statCode1.put("price", String.valueOf(adResponse.getP1()));
        }
        if (!TextUtils.isEmpty(String.valueOf(adResponse.getBidP1()))) {
            statCode1.put("bidprice", String.valueOf(adResponse.getBidP1()));
        }
        if (!TextUtils.isEmpty(String.valueOf(adResponse.getSettlementPrice()))) {
            statCode1.put("setprice", String.valueOf(adResponse.getSettlementPrice()));
        }
        if (!TextUtils.isEmpty(adResponse.getTagId())) {
            statCode1.put("tagid", adResponse.getTagId());
        }
        if (!TextUtils.isEmpty(adResponse.getBookId())) {
            statCode1.put("bookid", adResponse.getBookId());//书id
        }
        if (!TextUtils.isEmpty(adResponse.getStartMode())) {
            statCode1.put("startmode", adResponse.getStartMode());//启动方式;
        }
        // Click, expose, award and skip are not aggregated here, and the other events only when
        // onaAggregate is true. The map is returned in either case.
        if (!"adclick".equals(eventName)
                && !"adexpose".equals(eventName)
                && !"adaward".equals(eventName)
                && !"adskip".equals(eventName)) {
            if (onaAggregate) {
                onAggregateEvent(eventNamebuilder.toString(), statCode1);
            }
        }
        return statCode1;
    }
}
