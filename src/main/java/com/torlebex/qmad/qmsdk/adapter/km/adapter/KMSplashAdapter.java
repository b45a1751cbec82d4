/*
 * Loads a splash ad for one slot and records bidding data from the ad's response. initAdParameter
 * builds the KMAdSlot with request context and a size that leaves a margin below the ad. requestAd
 * uses that slot to create and fetch the SplashAD, then wraps it in a KMSplashAD. Results arrive
 * through an anonymous SplashAdListener; on success, the onLoadSuccess override copies bid fields
 * into the slot before the base handling runs. The request, success and failure are each reported
 * as statistics events, and destroy releases the SplashAD.
 */
package com.torlebex.qmad.qmsdk.adapter.km.adapter;

import android.text.TextUtils;

import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.core.ssp.splash.SplashAdListener;
import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.km.KMSplashAD;
import com.torlebex.qmad.qmsdk.adapter.km.KmSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.AppContextHolder;

public class KMSplashAdapter extends BaseAdAdapter<BaseSplashAd> {
    /**
     * Built in initAdParameter and passed to loadSplashAd in requestAd, so it must be set before
     * any request.
     */
    public KMAdSlot kmAdSlot;
    /**
     * Wraps splashAD and is created in requestAd; onLoadSuccess and onSplashAdLoad both read it.
     */
    public KMSplashAD kmSplashAD;
    public volatile SplashAD splashAD;

    public KMSplashAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Released only if a request has already created the splash ad.
        if (splashAD != null) {
            splashAD.onDestroy();
        }
    }

    @Override
    public void initAdParameter() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("order", slot.getOrder());
        map.put("request_id", slot.getRequestId());
        map.put("ad_unit_id", slot.getAdUnitId());
        map.put("ad_format", slot.getAdFormat());
        map.put("flow_group_id", slot.getFlowGroupId());
        map.put("abtest_group_id", slot.getAbTestGroupId());
        map.put("canary_group_id", slot.getCanaryGroupId());
        map.put("policy_id", slot.getPolicyIds());
        map.put("scene", slot.getScene());
        map.put("match_ab", slot.getMatchAb());
        map.put("carrier", slot.getCarrier());
        // A cold boot is sent as "2" and a return from the background as "1"; setIsFromBackToFront
        // below carries the same condition inverted.
        map.put("start_mode", slot.isColdBoot() ? "2" : "1");
        map.put("app_version", AppContextHolder.getAppVersion());
        map.put("user_activate_day", slot.getUserActivateDay());
        map.put("gender", slot.getGender());
        // Example: a real screen height of 2400 px, with dp_110 resolving to 330 px, gives an
        // accepted height of 2070 px at full screen width.
        int viewHeight = KMScreenUtil.getRealScreenHeight(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dp_110);
        kmAdSlot = new KMAdSlot.Builder()
                .setCodeId(slot.getTagId())
                .setAdPosition(slot.getAdUnitId())
                .setIsFromBackToFront(!slot.isColdBoot())
                .setExtraParams(map)
                .setAdSkipTime(slot.getAdSkipTime())
                .setTokens("")
                .setImageAcceptedSize(KMScreenUtil.getRealScreenWidth(AppContextHolder.getContext()), viewHeight)
                .build();
    }

    @Override
    public void initSDK(InitListener initListener) {
        KmSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KmSdkInit.isInit();
    }

    @Override
    public synchronized void onLoadSuccess(List<BaseSplashAd> list) {
        if (AppContextHolder.isDebug()) {
            LogCat.d("KMSplashAdapter splashAD===> onLoadSuccess");
        }
        // Bid fields are copied only when both the ad and its response exist; otherwise the slot's
        // bid is left unchanged.
        SplashAD splashAD = (SplashAD) this.kmSplashAD.getOriginAd();
        if (splashAD != null && splashAD.getAdResponse() != null) {
            AdResponse adResponse = splashAD.getAdResponse();
            BiddingParameters biddingParameters = new BiddingParameters();
            try {
                // A partner code that is not an integer is left unset, while the remaining fields
                // are still copied.
                biddingParameters.setPartnerCode(Integer.parseInt(adResponse.getPartnerCode()));
            } catch (Exception ignored) {
            }
            biddingParameters.setPartnerId(adResponse.getPartnerId());
            biddingParameters.setTagId(adResponse.getTagId());
            biddingParameters.setFactor(adResponse.getP1Factor());
            // The format is always recorded as "2" for this adapter.
            biddingParameters.setFormat("2");
            biddingParameters.setP1(adResponse.getP1());
            biddingParameters.setP2(adResponse.getP2());
            biddingParameters.setBidP1(adResponse.getBidP1());
            biddingParameters.setBidP2(adResponse.getBidP2());
            biddingParameters.setInteractType(adResponse.getInteractType());
            biddingParameters.setCooperationMode(adResponse.getCooperationMode());
            biddingParameters.setAccessMode(adResponse.getAccessMode());
            biddingParameters.setAdxPrice(adResponse.getSettlementPrice());
            biddingParameters.setSourceForm(adResponse.getSourceFrom());
            slot.setBid(biddingParameters);
        }
        // Base handling runs whether or not bid data was found, after the slot's bid has been
        // updated.
        super.onLoadSuccess(list);
    }

    @Override
    public void requestAd() {
        KMAdNative adNative = KMAdSdk.getAdManager().createAdNative(AppContextHolder.getContext());
        // The returned SplashAD is kept so that fetchAdOnly, the wrapper and destroy can all use
        // it.
        this.splashAD = adNative.loadSplashAd(this.kmAdSlot, new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                // Delivers the wrapper that was built right after fetchAdOnly.
                onLoadSuccess(KMSplashAdapter.this.kmSplashAD);
                eventPollStatistic("everypages_interface_ad_requestsucc", "");
            }

            @Override
            public void onError(int i, String s) {
                // The load error keeps the SDK's code and message. The statistic instead sends
                // 100002 for SDK code 300005 and 120000 for any other code.
                onLoadError(new QMAdError(i, s, true));
                if (i == 300005){
                    eventPollStatistic("everypages_interface_ad_fail", String.valueOf(100002));
                }else {
                    eventPollStatistic("everypages_interface_ad_fail", String.valueOf(120000));
                }
            }

            @Override
            public void onSplashAdLoad(KMSplashAd kmSplashAd) {
                KMSplashAdapter.this.onSplashAdLoad(kmSplashAd);
            }

            @Override
            public void onTimeout() {
                // A timeout is reported as 100002, and no statistic event is sent for it.
                onLoadError(AdErrorCode.getQMAdError(100002));
            }
        });
        // Starts fetching only; the wrapper is created afterwards, and then the request event is
        // reported.
        splashAD.fetchAdOnly();
        this.kmSplashAD = new KMSplashAD(slot, splashAD);
        eventPollStatistic("everypages_interface_ad_request","");
    }

    /**
     * Reports a statistics event with statid "4" plus the slot's identifiers. Each identifier, and
     * errorCode, is added only when non-empty, so request and success events carry no adecode.
     */
    private void eventPollStatistic(String statuType, String errorCode){
        HashMap<String, String> map = new HashMap<>();
        map.put("statid", "4");
        if (!TextUtils.isEmpty(slot.getAdUnitId())){
            map.put("adunitid", slot.getAdUnitId());
        }
        if (!TextUtils.isEmpty(slot.getAbTestGroupId())){
            map.put("abtestgroupid", slot.getAbTestGroupId());
        }
        if (!TextUtils.isEmpty(slot.getCanaryGroupId())){
            map.put("canarygroupid", slot.getCanaryGroupId());
        }
        if (!TextUtils.isEmpty(slot.getPolicyIds())){
            map.put("policyid", slot.getPolicyIds());
        }
        if (!TextUtils.isEmpty(slot.getFlowGroupId())){
            map.put("flowgroupid", slot.getFlowGroupId());
        }
        if (!TextUtils.isEmpty(errorCode)){
            map.put("adecode", errorCode);
        }
        AdEventStatistic.reportEvent(statuType, map);
    }

    /**
     * Forwarded only once requestAd has created the wrapper; a call made before that is ignored.
     */
    public void onSplashAdLoad(KMSplashAd kmSplashAd) {
        if (kmSplashAD != null) {
            kmSplashAD.onSplashAdLoad(kmSplashAd);
        }
    }
}
