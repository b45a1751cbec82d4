/*
 * Drives one splash-ad request: loadAd hands an AdEntity to a SplashAdLoader with this object as
 * listener, and the loader answers through onLoadSuccess or onAdLoadedFail. On success the first
 * wrapper in the list becomes the ad to show, and the rest of the list is mined for competing
 * prices. initAdxInfo then decides whether the ADX price result is sent at once or deferred to an
 * AdxDelayReportHelper. showSplashAd must come after a successful load; it reports the request,
 * dispatches the ad and forwards show, click, skip and dialog callbacks to the
 * IKMSplashAdListener. onDestroy detaches the listener and releases the ad, so callbacks that
 * arrive later do nothing.
 */
package com.torlebex.qmad.qmsdk.splash;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.ad.ISplashAd;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.dispatch.QMAdDispatch;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.splash.adx.AdxCompetitiveResult;
import com.torlebex.qmad.qmsdk.splash.adx.AdxDelayReportHelper;
import com.torlebex.qmad.qmsdk.splash.adx.KmAdSplashEvent;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;
import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.StatusBarUtil;
import unnamed.AdListUtil;
import unnamed.AppContextHolder;
import unnamed.SplashAdLoader;
import unnamed.NetworkUtil;

/**
 * One instance serves one request at a time: loadAd resets the per-request state, and the
 * callbacks overwrite it.
 */
public class SplashAdEntrance implements QMAdLoadListener<AdResponseWrapper> {

    public static final String TAG = "SplashAdEntrance ";
    /**
     * Set by onDestroy and cleared by loadAd; a load result that arrives while it is true is
     * reported as no-ad code "4" and dropped.
     */
    private boolean isDestory;

    /**
     * Winner of the last successful load (element 0 of the loaded list); null before a load and
     * after onDestroy.
     */
    private AdResponseWrapper adResponseWrapper;
    public IKMSplashAdListener kmAdListener;
    /**
     * elapsedRealtime at loadAd, so the no-ad "duration" is immune to wall-clock changes; 0 means
     * no request has been made yet.
     */
    private long adReqTime = 0;
    /**
     * Price data about the rival of the winner: the first non-ADX entry when an ADX ad won, the
     * first ADX ad otherwise; stays null if the list holds no such rival.
     */
    private AdxCompetitiveResult adxCompetitiveResult;
    /**
     * Second-price data gathered from the whole list by getSecondPrice and read by
     * adRequestsuccessStatic.
     */
    private AdxCompetitiveResult resultSuccess;
    /**
     * True only when an ADX second-price winner's rival w1 exceeds the ADX P2 bid; it moves
     * reporting from load time to expose and click time.
     */
    private boolean delayReport;
    /**
     * Created only for an ADX winner; it gets the delay flag in showSplashAd and the show and
     * click events.
     */
    private KmAdSplashEvent kmAdSplashEvent;
    private boolean mFromBackToFront;
    /**
     * Non-null only when initDelayReport ran with delayReport set; receives expose and click
     * events from the show listener.
     */
    private AdxDelayReportHelper adxDelayReportHelper;

    public SplashAdEntrance(IKMSplashAdListener kmAdSplashListener) {
        this.kmAdListener = kmAdSplashListener;
    }

    public AdResponseWrapper getAdData() {
        return adResponseWrapper;
    }

    public long getAdReqTime() {
        return adReqTime;
    }

    /**
     * Adds "pricesec" (price) and "bidpricesec" (bid price) to the slot, picked by whichever
     * second-price candidate is strictly larger and positive. If both are equal or non-positive,
     * both are written as 0.
     */
    private void adRequestsuccessStatic() {
        // ADX winner: compare the rival's bid_w1 with the ADX P2; for example bid_w1=400 and
        // P2=350 gives the rival's W1 and 400.
        if(adResponseWrapper.isADX()){
            if (resultSuccess != null) {
                adResponseWrapper.getQmAdBaseSlot().putEvent("interacttype", String.valueOf(resultSuccess.getInteractType()));
                int p, pr;
                if (resultSuccess.getBid_w1() > 0
                        && resultSuccess.getBid_w1() > resultSuccess.getP2()) {
                    p = resultSuccess.getW1();
                    pr = resultSuccess.getBid_w1();

                }else if (resultSuccess.getP2() > 0
                        && resultSuccess.getP2() > resultSuccess.getBid_w1()) {
                    p = resultSuccess.getAdxPrice2();
                    pr = resultSuccess.getP2();
                } else {
                    // Reached on ties as well, such as bid_w1 == P2 == 300.
                    p = pr = 0;
                }
                adResponseWrapper.getQmAdBaseSlot().putEvent("pricesec", String.valueOf(p));
                adResponseWrapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(pr));
            }
        }else{
            // Non-ADX winner: compare bid_w2 with P2, then P1 with bid_w2, taking the ADX price
            // fields in the second case.
            if (resultSuccess != null) {
                int p, pr;
                if (resultSuccess.getBid_w2() > 0
                        && resultSuccess.getBid_w2() > resultSuccess.getP2()) {
                    p = resultSuccess.getW2();
                    pr = resultSuccess.getBid_w2();

                }else if (resultSuccess.getP1() > 0
                        && resultSuccess.getP1() > resultSuccess.getBid_w2()) {
                    p = resultSuccess.getAdxPrice();
                    pr = resultSuccess.getP1();
                } else {
                    p = pr = 0;
                }
                adResponseWrapper.getQmAdBaseSlot().putEvent("pricesec", String.valueOf(p));
                adResponseWrapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(pr));
            }

        }
        // Both fields are in the slot only for the length of this report.
        AdEventStatistic.reportAdPoll("requestsucc", adResponseWrapper.getQmAdBaseSlot());
        //上报后重置一下 上报情况
        adResponseWrapper.getQmAdBaseSlot().putEvent("pricesec", "");
        adResponseWrapper.getQmAdBaseSlot().putEvent("bidpricesec", "");
    }


    /**
     * Runs on every non-empty successful load before initAdxInfo, which reads the
     * adxCompetitiveResult built here.
     */
    private void getSecondPrice(List<AdResponseWrapper> adResponseWrappers) {
        if (adResponseWrappers != null && adResponseWrappers.size() > 0) {
            int interactType = 0;
            // The local variable shadows the field, which onLoadSuccess has already set to this
            // same element.
            AdResponseWrapper adResponseWrapper = adResponseWrappers.get(0);
            // The break keeps only the first matching rival; with no match, the field keeps the
            // null that loadAd set.
            if (adResponseWrapper != null && adResponseWrapper.isADX()) {
                // 第一个为adx时，取第一个非adx的出价
                for (AdResponseWrapper adw : adResponseWrappers) {
                    if (!adw.isADX()) {
                        int ecpm = adw.getECPM();
                        int price = adw.getBiddingPrice();
                        int partner_code = adw.getPartnerCode();
                        adxCompetitiveResult = new AdxCompetitiveResult(ecpm, price, partner_code);
                        break;
                    }
                }
            } else {// 第一个非adx时，取第一个adx的原始广告
                for (AdResponseWrapper adResponse : adResponseWrappers) {
                    if (adResponse.isADX()) {
                        adxCompetitiveResult = new AdxCompetitiveResult(adResponse.getQMAd().getOriginAd());
                        break;
                    }
                }
            }
            // p/bp and p2/bp2 take ECPM and bidding price of the first and second non-ADX entries;
            // the other variables hold ADX bid fields.
            int p = 0;
            int bp = 0;
            int p2 = 0;
            int bp2 = 0;
            int bp1 = 0;
            int bp22 = 0;
            int p_1 = 0;
            int p_2 = 0;
            // Example: [ADX, A(ecpm 500, bid 480), B(ecpm 300, bid 290)] gives p=500, bp=480,
            // p2=300, bp2=290, with the bid fields taken from the ADX entry.
            for (AdResponseWrapper adResponseWrapper1 : adResponseWrappers) {
                // If several entries are ADX, the last one read wins; a failure in the bid lookup
                // is swallowed, so those values keep what the previous ADX entry set, or 0.
                if (adResponseWrapper1.isADX()) {
                    try {
                        bp1 = adResponseWrapper1.getQmAdBaseSlot().getBid().getBidP1();
                        bp22 = adResponseWrapper1.getQmAdBaseSlot().getBid().getBidP2();
                        p_1 = adResponseWrapper1.getQmAdBaseSlot().getBid().getP1();
                        p_2 = adResponseWrapper1.getQmAdBaseSlot().getBid().getP2();
                        interactType = adResponseWrapper1.getQmAdBaseSlot().getBid().getInteractType();
                    } catch (Exception ignored) {
                    }
                } else if (p == 0) {
                    // An entry whose ECPM is 0 leaves p at 0, so the next non-ADX entry takes the
                    // first slot instead.
                    p = adResponseWrapper1.getECPM();
                    bp = adResponseWrapper1.getBiddingPrice();
                } else if (p > 0 && p2 == 0) {
                    // Any later non-ADX entries are ignored once both slots are filled.
                    p2 = adResponseWrapper1.getECPM();
                    bp2 = adResponseWrapper1.getBiddingPrice();
                }
            }
            // p_2 is not part of the constructor and is set separately below, together with the
            // interaction type.
            resultSuccess = new AdxCompetitiveResult(p, bp, p2, bp2, bp1, bp22, p_1);
            resultSuccess.setInteractType(interactType);
            resultSuccess.setAdxPrice2(p_2);
            if (AppContextHolder.debugEnabled) {
                LogCat.d("SplashAdEntrance  splashAD===> onclick getSecondPrice result " + resultSuccess);
            }

        }
    }

    /**
     * Reports "launch_noad_#_show" with the reason code, startmode "2" for back-to-front and "1"
     * otherwise, and the elapsed ms since loadAd when a request time exists.
     */
    private void noAdStatic(String code, boolean mFromBackToFront) {
        HashMap<String, String> extendMap = new HashMap<>();
        extendMap.put("adecode", code);
        extendMap.put("startmode", mFromBackToFront ? "2" : "1");
        if (getAdReqTime() > 0) {
            extendMap.put("duration", String.valueOf(SystemClock.elapsedRealtime() - getAdReqTime()));
        }
        AdEventStatistic.reportEvent("launch_noad_#_show", extendMap);
    }


    /**
     * Each call clears the previous request's ADX state but not adResponseWrapper, resultSuccess
     * or delayReport, which are overwritten only when a load succeeds.
     */
    public void loadAd(AdEntity adDataConfig, boolean mFromBackToFront) {
        this.mFromBackToFront = mFromBackToFront;
        adReqTime = SystemClock.elapsedRealtime();
        if (AppContextHolder.debugEnabled) {
            LogCat.d("SplashAdEntrance  splashAD===>  load ad");
        }
        isDestory = false;
        adxDelayReportHelper = null;
        adxCompetitiveResult = null;
        kmAdSplashEvent = null;
        // This object is the loader's listener, so the result arrives through onLoadSuccess or
        // onAdLoadedFail.
        SplashAdLoader adLoader = new SplashAdLoader(null, mFromBackToFront);
        adLoader.setLoadListener(this);
        adLoader.initAdEntity(adDataConfig);
    }

    /**
     * The listener hears onNoAD before the statistic is sent, and the statistic is sent even after
     * onDestroy.
     */
    @Override
    public void onAdLoadedFail(@NonNull QMAdError adError) {
        if (AppContextHolder.debugEnabled) {
            LogCat.d("SplashAdEntrance  splashAD===>  onAdError");
        }
        if (kmAdListener != null) {
            kmAdListener.onNoAD();
        }
        HashMap<String, String> extendMap = new HashMap<>();

        // Reason codes: "8" for error 100002, otherwise "0" with network available and "3"
        // without.
        if (100002 == adError.getErrorCode()) {
            noAdStatic("8", mFromBackToFront);
        } else if (NetworkUtil.isNetworkAvailable()) {
            noAdStatic("0", mFromBackToFront);
        } else {
            noAdStatic("3", mFromBackToFront);
        }
    }

    /**
     * Clearing the listener first silences any show callbacks that arrive later.
     */
    public void onDestroy() {
        isDestory = true;
        kmAdListener = null;
        if (AppContextHolder.debugEnabled) {
            LogCat.d("SplashAdEntrance  splashAD===> onDestroy");
        }
        if (adResponseWrapper == null) {
            return;
        }
        // The underlying ad is destroyed only for an ADX ad implementing ISplashAd or for partner
        // code 3; other partners' ads are just dropped with the wrapper.
        if (adResponseWrapper.isADX()) {
            if (adResponseWrapper != null && adResponseWrapper.getQMAd() instanceof ISplashAd) {
                adResponseWrapper.getQMAd().destroy();
            }
        } else if (adResponseWrapper.getPartnerCode() == 3) {
            if (adResponseWrapper != null && adResponseWrapper.getQMAd() != null) {
                adResponseWrapper.getQMAd().destroy();
            }
        }
        adResponseWrapper = null;
    }

    /**
     * Order matters: getSecondPrice builds adxCompetitiveResult, initAdxInfo reads it and sets
     * delayReport, and sendAdxPriceCompetitiveResult depends on that flag.
     */
    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> t) {
        // Null, empty and post-destroy results all count as no-ad code "4", and the listener is
        // not told.
        if (t == null || t.isEmpty() || isDestory) {
            if (AppContextHolder.debugEnabled) {
                LogCat.d("SplashAdEntrance  splashAD===>  onAdSuccess but data is null or isDestory = " + isDestory);
            }
            noAdStatic("4", mFromBackToFront);
            return;
        }
        this.adResponseWrapper = t.get(0);
        getSecondPrice(t);
        if (AppContextHolder.debugEnabled) {
            LogCat.d("SplashAdEntrance  splashAD===> onAdSuccess  isadx -->" + adResponseWrapper.isADX());
        }
        initAdxInfo();
        sendAdxPriceCompetitiveResult();
        if (kmAdListener != null) {
            kmAdListener.onADLoadSuccess();
        }
    }


    /**
     * When the report is delayed, nothing is sent here; the data goes instead to
     * adxDelayReportHelper, built in initDelayReport.
     */
    public void sendAdxPriceCompetitiveResult() {
        if (AppContextHolder.isDebug()) {
            LogCat.d("SplashAdEntrance  splashAD===> sendAdxPriceCompetitiveResult " + isDelayReport());
        }
        if(!isDelayReport()){
            if (adResponseWrapper != null) {
                AdListUtil.sendCompetitiveResult(adResponseWrapper, adxCompetitiveResult);
            }
        }
    }

    public boolean isDelayReport() {
        return delayReport;
    }

    /**
     * Only an ADX winner can set delayReport; every other path clears it.
     */
    private void initAdxInfo() {
        if (adResponseWrapper == null) {
            return;
        }
        if (adResponseWrapper.isADX()) {
            kmAdSplashEvent = new KmAdSplashEvent(adResponseWrapper.getAdDataConfig(),
                    adResponseWrapper.getQmAdBaseSlot(), false, mFromBackToFront);
            SplashAD sp = ((SplashAD) adResponseWrapper.getQMAd().getOriginAd());
            // On this early return the event exists without prices, and delayReport is not
            // reassigned.
            if (sp == null) {
                return;
            }
            // Second-price ADX: the rival's w1 is compared with the ADX P2 bid; for example w1=500
            // and bidP2=450 sets delayReport, while w1=450 and bidP2=450 does not.
            if (sp.isP2Price()) {
                int bidP2Price = ((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).getBidP2Price();
                int w1 = 0, bid_w1 = 0, w1_partner_code = 0;
                // With no rival, w1 stays 0, so delayReport ends up false for any P2 bid of 0 or
                // more.
                if(adxCompetitiveResult != null){
                    w1 = adxCompetitiveResult.getW1();
                    bid_w1 = adxCompetitiveResult.getBid_w1();
                    w1_partner_code = adxCompetitiveResult.getW1_partner_code();
                    adxCompetitiveResult.setP2(bidP2Price);
                }
                if (AppContextHolder.isDebug()) {
                    LogCat.d("SplashAdEntrance  splashAD===> initAdxInfo " + "二价"
                            + " w1=" + w1
                            + " ,bid_w1=" + bid_w1
                            + " ,w1_partner_code=" + w1_partner_code
                            + " ,bid_p2=" + bidP2Price);
                }
                if (w1 > bidP2Price) {
                    delayReport = true;
                } else {
                    delayReport = false;
                }
                // Passes the settlement price as a string and the origin ad's response, whose P1
                // becomes the delayed result's price.
                initDelayReport(w1, bid_w1, w1_partner_code, String.valueOf(((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).getSettlementPrice()), ((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).getAdResponse(),((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).isP2Price(),bidP2Price);

            } else {
                delayReport = false;
            }
            // Filled for every ADX winner with a SplashAD origin, whether or not its price is a
            // second price.
            kmAdSplashEvent.setP2Price(((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).isP2Price());
            kmAdSplashEvent.setPrice(String.valueOf(((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).getAdResponse().getP1()));
            kmAdSplashEvent.setBidprice(String.valueOf(adResponseWrapper.getBiddingPrice()));
            kmAdSplashEvent.setSetprice(String.valueOf(((SplashAD) adResponseWrapper.getQMAd().getOriginAd()).getSettlementPrice()));
        } else {
            delayReport = false;
        }
    }

    /**
     * Builds a separate local result, so the field read by sendAdxPriceCompetitiveResult is left
     * unchanged.
     */
    private void initDelayReport(int w1, int bid_w1, int w1_partner_code, String settlement_price,AdResponse adResponse,boolean p2Price,int bid_p2) {

        if (isDelayReport()) {
            AdxCompetitiveResult adxCompetitiveResult = new AdxCompetitiveResult(w1, bid_w1, w1_partner_code, settlement_price);
            adxCompetitiveResult.setP2Price(p2Price);
            adxCompetitiveResult.setPrice(String.valueOf(adResponse.getP1()));
            adxCompetitiveResult.setBidprice(String.valueOf(adResponseWrapper.getBiddingPrice()));
            adxCompetitiveResult.setP2(bid_p2);
            if (AppContextHolder.isDebug()) {
                LogCat.d("SplashAdEntrance  splashAD===> onclick 延迟上报 " + adxCompetitiveResult);
            }
            // The helper is left null when reporting is not delayed, which the show callbacks
            // check.
            adxDelayReportHelper = new AdxDelayReportHelper(adResponseWrapper.getAdDataConfig(), adResponseWrapper.getQmAdBaseSlot(), mFromBackToFront, adxCompetitiveResult, adResponse);
        } else {
            if (AppContextHolder.isDebug()) {
                LogCat.d("SplashAdEntrance  splashAD===> " + "非延迟上报" + " 或者" + " splash is null " + isDelayReport());
            }
        }
    }

    /**
     * Sends an "adskip" poll for the current slot; nothing is sent after onDestroy or without a
     * slot.
     */
    public void adSkipStatistic() {
        if (adResponseWrapper == null || adResponseWrapper.getQmAdBaseSlot() == null) {
            return;
        }
        AdEventStatistic.reportAdPoll("adskip", adResponseWrapper.getQmAdBaseSlot());
    }

    /**
     * Does nothing unless a load has succeeded and onDestroy has not run since.
     */
    public void showSplashAd(FrameLayout mAdContainer) {
        if (AppContextHolder.debugEnabled) {
            LogCat.d("SplashAdEntrance  splashAD===>  show SplashAd begin ");
        }
        if (adResponseWrapper == null) {
            return;
        }
        // Partner 2 on a notched screen is pushed down by the status-bar height; the cast requires
        // the container's layout params to be RelativeLayout.LayoutParams, or a ClassCastException
        // is thrown.
        if (adResponseWrapper.getPartnerCode() == 2) {
            // 刘海屏上广点通开屏按状态栏高度下移
            if (StatusBarUtil.hasNotch(AppContextHolder.getContext())) {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext());
                if (statusBarHeight > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdContainer.getLayoutParams();
                    params.setMargins(0, statusBarHeight, 0, 0);
                    mAdContainer.setLayoutParams(params);
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("splashAD===>", "SplashAdEntrance  广点通开屏下移 " + statusBarHeight);
                    }
                }
            }
        } else if (adResponseWrapper.isADX()) {
            if (kmAdSplashEvent != null) {
                kmAdSplashEvent.setDelayReport(isDelayReport());
            }
        }
        // The delay flag travels with the slot, so later slot reports carry it too.
        adResponseWrapper.getQmAdBaseSlot().putExtraMessage("delayReport", isDelayReport());
        // The request-success poll with second prices is sent here only when reporting is not
        // delayed.
        if(!isDelayReport()){
            adRequestsuccessStatic();
        }
        // The callbacks read the fields at call time, so after onDestroy the null listener and
        // wrapper stop most of them.
        QMAdDispatch.showSplash(adResponseWrapper, mAdContainer, new QMSplashAdListener() {
            @Override
            public void onAdClicked(View clickView) {
                //广告被点击
                if (kmAdListener != null) {
                    kmAdListener.onAdClicked();
                }
                // The partner code is passed as a string built from the int.
                if (adResponseWrapper != null && adxDelayReportHelper != null) {
                    adxDelayReportHelper.onAdClicked(clickView, adResponseWrapper.getPartnerCode() + "");
                }
                if (kmAdSplashEvent != null) {
                    kmAdSplashEvent.onAdClicked();
                }
            }

            @Override
            public void onAdDismiss() {
                //广告关闭
                if (kmAdListener != null) {
                    kmAdListener.onAdDismiss();
                }
            }

            // A skip counts as a dismissal only for ADX ads; other partners rely on onAdDismiss.
            @Override
            public void onAdSkip() {
                //广告跳过
                if (adResponseWrapper == null) {
                    return;
                }
                if (adResponseWrapper.isADX()) {
                    adSkipStatistic();
                    if (kmAdListener != null) {
                        kmAdListener.onAdDismiss();
                    }
                }
            }

            // For partners 3 and 4 only, a dialog opening or closing sends status 1 or 3 to
            // skipBottomStatus.
            @Override
            public void onDialogShow() {
                if (adResponseWrapper != null && (adResponseWrapper.getPartnerCode() == 3
                        || adResponseWrapper.getPartnerCode() == 4)) {
                    if (kmAdListener != null) {
                        kmAdListener.skipBottomStatus(1, null);
                    }
                }
            }

            @Override
            public void onDialogHide() {
                if (adResponseWrapper != null && (adResponseWrapper.getPartnerCode() == 3
                        || adResponseWrapper.getPartnerCode() == 4)) {
                    if (kmAdListener != null) {
                        kmAdListener.skipBottomStatus(3, null);
                    }
                }
            }

            // Only partner 4 turns a show failure into onNoAD; for other partners the failure is
            // not forwarded.
            @Override
            public void onAdShowFail(@NonNull QMAdError adError) {
                if (adResponseWrapper != null && adResponseWrapper.getPartnerCode() == 4) {
                    if (kmAdListener != null) {
                        kmAdListener.onNoAD();
                    }
                }
            }

            // Expose goes to the app listener first, then to the delayed reporter and the ADX
            // event when they exist.
            @Override
            public void onAdExpose(View adView) {
                //广告曝光
                if (kmAdListener != null) {
                    kmAdListener.onAdExpose();
                }
                if (adxDelayReportHelper != null) {
                    adxDelayReportHelper.onADPresent(adView);
                }
                if (kmAdSplashEvent != null) {
                    kmAdSplashEvent.onAdShow();
                }
            }

            // Left empty; exposure is handled in onAdExpose.
            @Override
            public void onAdShow() {

            }
        });
    }
}
