/*
 * Converts ad data between the shapes the SDK passes around: an AdResponse becomes a live
 * IChainData view (transformData) whose getters are copied into a ChainData, and either an
 * AdResponse or a flat string map becomes an AdEventBean. Tracking URLs become a MonitorEventBean,
 * either from an AdSelfOperateEntity or from a map. The download, install and attribution tracking
 * lists travel as one JSON string. buildThirdUrlJsonString writes that string, the IChainData view
 * exposes it as getThirdUrls, and buildMonitorData(Map) parses the same five keys back out of the
 * map's "third_urls" entry. Every method is static and no state is shared between calls.
 */
package com.dalsavel.mobad.util;

import android.text.TextUtils;

import com.dalsavel.mobad.ads.ChainData;
import com.dalsavel.mobad.ads.IChainData;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.ThirdTrackUrls;
import com.dalsavel.mobad.statistics.MonitorEventBean;
import com.dalsavel.mobad.util.encryption.AdEventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static conversion helpers. Each method builds a new object from its argument
 * and keeps no reference to it.
 */
public class DataTransform {
    /**
     * Calls every getter of the source exactly once and hands the value to the matching builder
     * setter, so the ChainData is a snapshot taken at this moment. When the source is the lazy
     * view from transformData, that view is evaluated here. Getter and setter names do not always
     * line up: getMarketUrl feeds setMarkUrl and getAbtestGroupId feeds setAbTestGroupId. A null
     * argument throws a NullPointerException on the first getter.
     */
    public static ChainData buildChainData(IChainData chainData) {
        return new ChainData.Builder()
                .setAppIcon(chainData.getAppIcon())
                .setAdSource(chainData.getAdSource())
                .setAppName(chainData.getAppName())
                .setAppletPath(chainData.getAppletPath())
                .setAppletOriginalId(chainData.getAppletOriginalId())
                .setPackageName(chainData.getPackageName())
                .setAppVersion(chainData.getAppVersion())
                .setButtonTargetUrl(chainData.getButtonTargetUrl())
                .setTargetUrl(chainData.getTargetUrl())
                .setDeeplinkUrl(chainData.getDeeplinkUrl())
                .setPermissionList(chainData.getPermissionList())
                .setPrivacyPolicy(chainData.getPrivacyPolicy())
                .setDescription(chainData.getDescription())
                .setDownloadUrl(chainData.getDownloadUrl())
                .setAdUnitId(chainData.getAdUnitId())
                .setDealId(chainData.getDealId())
                .setPartnerCode(chainData.getPartnerCode())
                .setPartnerId(chainData.getPartnerId())
                .setTagId(chainData.getTagId())
                .setButtonDeeplinkUrl(chainData.getButtonDeeplinkUrl())
                .setAppFunctionDesc(chainData.getAppFunctionDesc())
                .setMarkUrl(chainData.getMarketUrl())
                .setAbTestGroupId(chainData.getAbtestGroupId())
                .setCanaryGroupId(chainData.getCanaryGroupId())
                .setFlowGroupId(chainData.getFlowGroupId())
                .setPolicyId(chainData.getPolicyId())
                .setAppMd5(chainData.getAppMd5())
                .setRequestId(chainData.getRequestId())
                .setCooperationMode(chainData.getCooperationMode())
                .setAccessMode(chainData.getAccessMode())
                .setScene(chainData.getScene())
                .setAdFormat(chainData.getAdFormat())
                .setFormatId(chainData.getFormatId())
                .setMatchAb(chainData.getMatchAb())
                .setAdType(chainData.getAdType())
                .setInterceptType(chainData.getInterceptType())
                .setP1(chainData.getP1())
                .setBidP1(chainData.getBidP1())
                .setSettlementPrice(chainData.getSettlementPrice())
                .setSettlementType(chainData.getSettlementType())
                .setBookId(chainData.getBookId())
                .setStartMode(chainData.getStartMode())
                .setCreativeId(chainData.getCreativeId())
                .setMediaReqId(chainData.getMediaReqId())
                .setDealId(chainData.getDealId())
                .setThirdUrls(chainData.getThirdUrls())
                .setThirdAttributionUrls(chainData.getThirdAttributionUrls())
                .build();
    }

    /**
     * Wraps the response in the lazy view and snapshots it at once. Every view getter runs during
     * this call, including getAppletPath and getThirdUrls, so the response's ads entity and that
     * entity's app, applet and third-track objects must all be non-null here. getThirdUrls also
     * serializes the tracking lists into the JSON string stored on the ChainData.
     */
    public static ChainData buildChainData(AdResponse adResponse) {
        return buildChainData(transformData(adResponse));
    }

    /**
     * Copies the reporting fields straight from the response rather than going through IChainData.
     * interactType, p1, bidP1 and settlementPrice are turned into text with String.valueOf, while
     * f1 and bidF1 are passed as they are. The package name is read through getAds().getApp(), so
     * both must be non-null.
     */
    public static AdEventBean buildEventData(AdResponse adResponse) {
        return new AdEventBean.Builder()
                .requestId(adResponse.getRequestId())
                .tagId(adResponse.getTagId())
                .adUnitId(adResponse.getAdUnitId())
                .partnerCode(adResponse.getPartnerCode())
                .cooperationMode(adResponse.getCooperationMode())
                .abTestGroupId(adResponse.getAbTestGroupId())
                .canaryGroupId(adResponse.getCanaryGroupId())
                .policyId(adResponse.getPolicyId())
                .flowGroupId(adResponse.getFlowGroupId())
                .accessMode(adResponse.getAccessMode())
                .scene(adResponse.getScene())
                .adFormat(adResponse.getAdFormat())
                .formatId(adResponse.getFormatId())
                .matchAb(adResponse.getMatchAb())
                .partnerId(adResponse.getPartnerId())
                .adType(adResponse.getAdtype())
                .interactType(String.valueOf(adResponse.getInteractType()))
                .p1(String.valueOf(adResponse.getP1()))
                .bidP1(String.valueOf(adResponse.getBidP1()))
                .f1(adResponse.getF1())
                .bidF1(adResponse.getBidF1())
                .settlementPrice(String.valueOf(adResponse.getSettlementPrice()))
                .settlementType(adResponse.getSettlementType())
                .bookId(adResponse.getBookId())
                .startMode(adResponse.getStartMode())
                .creativeId(adResponse.getCreativeId())
                .mediaReqId(adResponse.getMediaReqId())
                .packageName(adResponse.getAds().getApp().getPackageName())
                .dealId(adResponse.getDealId())
                .build();
    }

    /**
     * Rebuilds an event bean from a flat map keyed by snake_case names. A key that is missing
     * gives null for that field. Unlike the AdResponse overload, this overload sets no bookId, f1
     * or bidF1 from the map.
     */
    public static AdEventBean buildEventData(Map<String, String> oldData) {
        AdEventBean.Builder builder = new AdEventBean.Builder();
        // A null map is allowed and skips every setter, so the caller still gets a bean with only
        // the builder's defaults.
        if (oldData != null) {
            // The interactType field is filled from the "intercept_type" key, which matches
            // ChainData's setInterceptType naming rather than interactType.
            builder.requestId(oldData.get("request_id"))
                    .tagId(oldData.get("tag_id"))
                    .adUnitId(oldData.get("ad_unit_id"))
                    .partnerCode(oldData.get("partner_code"))
                    .cooperationMode(oldData.get("cooperation_mode"))
                    .abTestGroupId(oldData.get("ab_test_group_id"))
                    .canaryGroupId(oldData.get("canary_group_id"))
                    .policyId(oldData.get("policy_id"))
                    .flowGroupId(oldData.get("flow_group_id"))
                    .accessMode(oldData.get("access_mode"))
                    .scene(oldData.get("scene"))
                    .adFormat(oldData.get("ad_format"))
                    .formatId(oldData.get("format_id"))
                    .matchAb(oldData.get("match_ab"))
                    .partnerId(oldData.get("partner_id"))
                    .adType(oldData.get("ad_type"))
                    .interactType(oldData.get("intercept_type"))
                    .p1(oldData.get("p1"))
                    .bidP1(oldData.get("bid_p1"))
                    .settlementPrice(oldData.get("settlement_price"))
                    .settlementType(oldData.get("settlement_type"))
                    .startMode(oldData.get("start_mode"))
                    .creativeId(oldData.get("creative_id"))
                    .mediaReqId(oldData.get("media_req_id"))
                    .packageName((oldData.get("package_name")))
                    .dealId(oldData.get("deal_id"));
        }

        // Built in both branches, so this method never returns null.
        return builder.build();
    }

    /**
     * Copies every third-party tracking list from the entity's ThirdTrackUrls, covering click,
     * expose, deeplink, applet, market, video and install. getThirdTrackUrls must return non-null
     * or the first setter call throws.
     */
    public static MonitorEventBean buildMonitorData(AdSelfOperateEntity adSelfOperateEntity) {
        ThirdTrackUrls thirdTrackUrls = adSelfOperateEntity.getThirdTrackUrls();
        return new MonitorEventBean.Builder()
                .setAppletCallUpFail(thirdTrackUrls.getAppletCallUpFail())
                .setAppletCallUpSuccess(thirdTrackUrls.getAppletCallUpSuccess())
                .setThirdClick(thirdTrackUrls.getThirdClick())
                .setThirdClickLinked(thirdTrackUrls.getThirdClickLinked())
                .setThirdDeeplinkFail(thirdTrackUrls.getThirdDeeplinkFail())
                .setThirdDeeplinkSuccess(thirdTrackUrls.getThirdDeeplinkSuccess())
                .setThirdDownloadComplete(thirdTrackUrls.getThirdDownloadComplete())
                .setThirdExpose(thirdTrackUrls.getThirdExpose())
                .setThirdExposeLinked(thirdTrackUrls.getThirdExposeLinked())
                .setThirdInstallStart(thirdTrackUrls.getThirdInstallStart())
                .setThirdDownloadStart(thirdTrackUrls.getThirdDownloadStart())
                .setThirdVideoAward(thirdTrackUrls.getThirdVideoAward())
                .setThirdVideoPlay0(thirdTrackUrls.getThirdVideoPlay0())
                .setThirdVideoPlay1(thirdTrackUrls.getThirdVideoPlay1())
                .setThirdVideoPlay2(thirdTrackUrls.getThirdVideoPlay2())
                .setThirdVideoPlay3(thirdTrackUrls.getThirdVideoPlay3())
                .setThirdVideoPlay4(thirdTrackUrls.getThirdVideoPlay4())
                .setThirdVideoSkip(thirdTrackUrls.getThirdVideoSkip())
                .setThirdInstallComplete(thirdTrackUrls.getThirdInstallComplete())
                .setThirdMarketSuccess(thirdTrackUrls.getThirdMarketSuccess())
                .setThirdMarketFail(thirdTrackUrls.getThirdMarketFail())
                .setThirdAttribution(thirdTrackUrls.getThirdAttribution())
                .build();
    }

    /**
     * The inverse of buildThirdUrlJsonString. Only the five lists stored in the JSON string can be
     * restored, so click, expose, video and the other lists are left at the builder defaults.
     */
    public static MonitorEventBean buildMonitorData(Map<String, String> oldData) {
        MonitorEventBean.Builder builder = new MonitorEventBean.Builder();
        // A null or empty map gives a bean with no lists set instead of failing.
        if (oldData != null && !oldData.isEmpty()) {
            String thirdUrlJsonString = oldData.get("third_urls");

            // TextUtils.isEmpty is true for both null and "", so a map without a "third_urls"
            // entry falls through to the default bean.
            if (!TextUtils.isEmpty(thirdUrlJsonString)) {
                // One try block covers all five keys, and getJSONArray throws when a key is absent
                // or not an array. A failure part-way keeps the lists already set and drops the
                // rest. For example, if "third_install_start" is missing, the download start and
                // download complete lists are set but install start, install complete and
                // attribution are not.
                try {
                    JSONObject json = new JSONObject(thirdUrlJsonString);
                    JSONArray downloadStartJsonArray;
                    // The key names must match those written by buildThirdUrlJsonString exactly.
                    downloadStartJsonArray = json.getJSONArray("third_download_start");
                    ArrayList<String> downloadStartList = new ArrayList<>();
                    for (int i = 0; i < downloadStartJsonArray.length(); i++) {
                        // Elements are copied in array order into a fresh ArrayList, so the bean
                        // gets its own list and not the JSONArray.
                        downloadStartList.add(downloadStartJsonArray.getString(i));
                    }
                    builder.setThirdDownloadStart(downloadStartList);

                    JSONArray downloadCompleteJsonArray = json.getJSONArray("third_download_complete");
                    ArrayList<String> downloadCompleteList = new ArrayList<>();
                    for (int i = 0; i < downloadCompleteJsonArray.length(); i++) {
                        downloadCompleteList.add(downloadCompleteJsonArray.getString(i));
                    }
                    builder.setThirdDownloadComplete(downloadCompleteList);

                    JSONArray installStartJsonArray = json.getJSONArray("third_install_start");
                    ArrayList<String> installStartList = new ArrayList<>();
                    for (int i = 0; i < installStartJsonArray.length(); i++) {
                        installStartList.add(installStartJsonArray.getString(i));
                    }
                    builder.setThirdInstallStart(installStartList);

                    JSONArray installCompleteJsonArray = json.getJSONArray("third_install_complete");
                    ArrayList<String> installCompleteList = new ArrayList<>();
                    for (int i = 0; i < installCompleteJsonArray.length(); i++) {
                        installCompleteList.add(installCompleteJsonArray.getString(i));
                    }
                    builder.setThirdInstallComplete(installCompleteList);

                    // Stored under "third_install_attribution" but set as the bean's plain
                    // third-attribution list, matching the name the writer uses.
                    JSONArray thirdAttribution = json.getJSONArray("third_install_attribution");
                    ArrayList<String> attributionList = new ArrayList<>();
                    for (int i = 0; i < thirdAttribution.length(); i++) {
                        attributionList.add(thirdAttribution.getString(i));
                    }
                    builder.setThirdAttribution(attributionList);
                } catch (JSONException e) {
                }
            }
        }
        // A JSONException is swallowed above, so parse problems surface only as missing lists,
        // never as an exception to the caller.
        return builder.build();
    }

    /**
     * JSON格式的第三方URl，通过chaindata存储时使用，解析成MonitorEventBean时使用
     *
     * @param downloadStartList         开始下载
     * @param downloadCompleteList      下载完成
     * @param installStartList          开始安装
     * @param installCompleteList       安装完成
     * @param thirdInstallAttributionList 安装归因
     * @return JSON字符串
     */
    public static String buildThirdUrlJsonString(List<String> downloadStartList,
                                                 List<String> downloadCompleteList,
                                                 List<String> installStartList,
                                                 List<String> installCompleteList,
                                                 List<String> thirdInstallAttributionList) {
        // Writes all five keys, and a null or empty input list becomes an empty array. Because of
        // that, the reader's getJSONArray finds every key in output from this method. For example,
        // downloadStartList ["a","b"] with all other lists null gives third_download_start
        // ["a","b"] and empty arrays for the four other keys.
        JSONObject json = new JSONObject();
        try {
            JSONArray downloadStartJsonArray = new JSONArray();
            // The null check keeps the for-each loop from throwing on a null list. The isEmpty
            // check only skips a loop that would do nothing.
            if(downloadStartList != null&& !downloadStartList.isEmpty()) {
                for (String s : downloadStartList) {
                    // Strings are appended in list order, and duplicates are kept as separate
                    // entries.
                    downloadStartJsonArray.put(s);
                }
            }
            // JSONObject.put with a constant non-null name and a JSONArray value does not trip the
            // name or number checks that raise JSONException.
            json.put("third_download_start", downloadStartJsonArray);

            JSONArray downloadCompleteJsonArray = new JSONArray();
            if(downloadCompleteList != null && !downloadCompleteList.isEmpty()) {
                for (String s : downloadCompleteList) {
                    downloadCompleteJsonArray.put(s);
                }
            }
            json.put("third_download_complete", downloadCompleteJsonArray);

            JSONArray installStartJsonArray = new JSONArray();
            if(installStartList != null && !installStartList.isEmpty()) {
                for (String s : installStartList) {
                    installStartJsonArray.put(s);
                }
            }

            json.put("third_install_start", installStartJsonArray);

            JSONArray installCompleteJsonArray = new JSONArray();
            if(installCompleteList != null && !installCompleteList.isEmpty()) {
                for (String s : installCompleteList) {
                    installCompleteJsonArray.put(s);
                }
            }
            json.put("third_install_complete", installCompleteJsonArray);

            JSONArray installAttributionJsonArray = new JSONArray();
            if(thirdInstallAttributionList != null && !thirdInstallAttributionList.isEmpty()) {
                for (String s : thirdInstallAttributionList) {
                    installAttributionJsonArray.put(s);
                }
            }
            json.put("third_install_attribution", installAttributionJsonArray);

        } catch (JSONException e) {
        }
        // Always returns a JSON object string, even when every input is null, in which case each
        // of the five keys holds an empty array.
        return json.toString();
    }

    /**
     * Returns an IChainData view that reads from the response each time a getter is called,
     * instead of copying values. Later changes to the response show through, and a getter only
     * fails when it is actually called. buildChainData(IChainData) calls all of the getters at
     * once to freeze the values.
     */
    public static IChainData transformData(final AdResponse adResponse) {
        // The ads entity is fetched once and captured, so most app, applet and URL getters read
        // from this same object even if the response later returns a different one.
        final AdSelfOperateEntity adEntity = adResponse.getAds();
        return new IChainData() {
            @Override
            public String getAdFormat() {
                return adResponse.getAdFormat();
            }

            @Override
            public String getAdSource(){
                // The ad source comes from the app object's appSource, not from a field on the
                // response.
                return adEntity.getApp().getAppSource();
            }

            @Override
            public String getAdType() {
                return adResponse.getAdtype();
            }

            @Override
            public String getAdUnitId() {
                return adResponse.getAdUnitId();
            }

            @Override
            public String getAppFunctionDesc() {
                return adEntity.getApp().getAppFunctionDesc();
            }

            @Override
            public String getAppIcon() {
                return adEntity.getApp().getAppIcon();
            }

            @Override
            public String getAppMd5() {
                return adEntity.getApp().getAppMd5();
            }

            @Override
            public String getAppName() {
                return adEntity.getApp().getAppName();
            }

            @Override
            public String getAppVersion() {
                return adEntity.getApp().getAppVersion();
            }

            @Override
            public String getAppletOriginalId() {
                // Applet getters dereference getApplet(), so they throw when the ad has no applet
                // object.
                return adEntity.getApplet().getOriginalId();
            }

            @Override
            public String getAppletPath() {
                return adEntity.getApplet().getPath();
            }

            @Override
            public String getBidP1() {
                // Numeric-looking response values are returned as text through String.valueOf,
                // because the interface returns Strings.
                return String.valueOf(adResponse.getBidP1());
            }

            @Override
            public String getButtonDeeplinkUrl() {
                return adEntity.getApp().getButtonDeeplink();
            }

            @Override
            public String getButtonTargetUrl() {
                return adEntity.getButtonTargetUrl();
            }

            @Override
            public String getDeeplinkUrl() {
                return adEntity.getApp().getDeeplink();
            }

            @Override
            public String getDescription() {
                return adEntity.getDescription();
            }

            @Override
            public String getDownloadUrl() {
                return adEntity.getApp().getDownloadUrl();
            }

            @Override
            public String getInterceptType() {
                // The interface's intercept type is filled from the response's interact type.
                return String.valueOf(adResponse.getInteractType());
            }

            @Override
            public String getMarketUrl() {
                return adEntity.getMarketUrl();
            }

            @Override
            public String getP1() {
                return String.valueOf(adResponse.getP1());
            }

            @Override
            public String getPackageName() {
                return adEntity.getApp().getPackageName();
            }

            @Override
            public String getPermissionList() {
                return adEntity.getApp().getPermissionList();
            }

            @Override
            public String getPrivacyPolicy() {
                return adEntity.getApp().getPrivacyPolicy();
            }

            @Override
            public String getTargetUrl() {
                return adEntity.getTargetUrl();
            }

            @Override
            public ArrayList<String> getThirdAttributionUrls() {
                // Re-reads getAds() from the response instead of using the captured adEntity, so
                // this one getter follows the response if its ads object changes.
                return adResponse.getAds().getThirdTrackUrls().getThirdAttribution();
            }

            @Override
            public String getThirdUrls() {
                // Builds a new JSON string on every call from the entity's five download, install
                // and attribution lists. This is the string form that buildMonitorData(Map) parses
                // under "third_urls".
                return buildThirdUrlJsonString(adEntity.getThirdTrackUrls().getThirdDownloadStart(),
                        adEntity.getThirdTrackUrls().getThirdDownloadComplete(),
                        adEntity.getThirdTrackUrls().getThirdInstallStart(),
                        adEntity.getThirdTrackUrls().getThirdInstallComplete(),
                        adEntity.getThirdTrackUrls().getThirdAttribution());
            }

            @Override
            public String getRequestId() {
                return adResponse.getRequestId();
            }

            @Override
            public String getTagId() {
                return adResponse.getTagId();
            }

            @Override
            public String getPartnerId() {
                return adResponse.getPartnerId();
            }

            @Override
            public String getPartnerCode() {
                return adResponse.getPartnerCode();
            }

            @Override
            public String getAbtestGroupId(){
                return adResponse.getAbTestGroupId();
            }

            @Override
            public String getCanaryGroupId(){
                return adResponse.getCanaryGroupId();
            }

            @Override
            public String getFlowGroupId(){
                return adResponse.getFlowGroupId();
            }

            @Override
            public String getPolicyId(){
                return adResponse.getPolicyId();
            }

            @Override
            public String getCooperationMode(){
               return adResponse.getCooperationMode();
            }

            @Override
            public String getAccessMode(){
                return adResponse.getAccessMode();
            }

            @Override
            public String getScene(){
                return adResponse.getScene();
            }

            @Override
            public String getFormatId(){
                return adResponse.getFormatId();
            }

            @Override
            public String getMatchAb(){
                return adResponse.getMatchAb();
            }

            @Override
            public String getSettlementPrice(){
                return String.valueOf(adResponse.getSettlementPrice());
            }

            @Override
            public String getSettlementType(){
                return adResponse.getSettlementType();
            }


            @Override
            public String getBookId(){
                return adResponse.getBookId();
            }

            @Override
            public String getStartMode(){
               return adResponse.getStartMode();
            }

            @Override
            public String getCreativeId(){
               return adResponse.getCreativeId();
            }

            @Override
            public String getMediaReqId(){
                return adResponse.getMediaReqId();
            }

            @Override
            public String getDealId(){
                return adResponse.getDealId();
            }
        };
    }
}
