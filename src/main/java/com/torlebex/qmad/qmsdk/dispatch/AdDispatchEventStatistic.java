/*
 * Turns ad lifecycle callbacks into analytics reports. Static factories wrap either a request slot
 * or a loaded ad response in a listener, one listener type each for splash, rewarded video, native
 * (feed) ads and loading. On each callback the listener writes string event fields onto the
 * QMAdBaseSlot with putEvent, then passes the slot to AdEventStatistic, BuglyADReport and
 * AdTrackerUtil. Because the fields stay on the shared slot, a listener writes them before the
 * report call that should carry them and clears temporary ones such as videourl afterwards. ADX
 * and non-ADX slots go to different report methods.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.report.BuglyADReport;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.Map;

import unnamed.AdEventStatistic;
import unnamed.AdTimeTracker;
import unnamed.AdTrackerUtil;
import unnamed.AppContextHolder;
import unnamed.RewardStatus;

/**
 * Has no state of its own, and each factory call returns a new listener bound to the slot or
 * response it was given.
 */
public class AdDispatchEventStatistic {


    /**
     * 广告请求监听
     */
    public static QMTimeOutLoadListener getAdLoadEventListener(QMAdBaseSlot qmAdBaseSlot) {
        // The listener keeps this slot and writes price, bid and ad type fields from the first
        // loaded ad onto it, so later display listeners on the same slot report with those values.
        return new EventTimeOutLoadListener(qmAdBaseSlot);
    }

    /**
     * 开屏广告埋点
     */
    public static QMSplashAdListener getEventSplashAdListener(AdResponseWrapper qmAdData) {
        return new EventSplashAdListener(qmAdData);
    }


    /**
     * 视频广告埋点
     */
    public static QMRewardedAdListener getEventRewardedAdListener(AdResponseWrapper qmAdData) {
        return new EventRewardedAdListener(qmAdData);
    }


    /**
     * 信息流广告埋点
     */
    public static QMNativeAdListener getEventNativeAdListener(AdResponseWrapper qmAdData) {
        return new EventNativeAdListener(qmAdData);
    }

    /**
     * Splash listener that tags the slot with adtype "11" on click, exposure and show, and only
     * logs skip and dismiss in debug builds.
     */
    public static class EventSplashAdListener implements QMSplashAdListener {

        public AdResponseWrapper qmAdData;

        public EventSplashAdListener(AdResponseWrapper qmAdData) {
            this.qmAdData = qmAdData;
        }

        @Override
        public void onAdClicked(View adView) {
            // Written first so that the slot carries adtype "11" when the report and tracker calls
            // below run.
            qmAdData.getQmAdBaseSlot().putEvent("adtype", "11");
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告点击 " + qmAdData.toString());
            }

            // A click is recorded against the ad unit id only when a data config exists; without
            // one it is just reported.
            if (qmAdData.getAdDataConfig() != null) {
                AdUtil.recordAdClick(qmAdData.getAdDataConfig().getAdUnitId());
            }

            // Poll reports go out only for non-ADX responses, while the Bugly memory record and
            // tracker log run for both kinds.
            if (!qmAdData.isADX()) {
                AdEventStatistic.reportAdPoll("adclick", qmAdData.getQmAdBaseSlot());
            }
            BuglyADReport.putADInfoToMemory("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());

        }

        @Override
        public void onAdExpose(View adView) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告曝光 " + qmAdData.toString());
            }
            qmAdData.getQmAdBaseSlot().putEvent("adtype", "11");
            if (!qmAdData.isADX()) {
                // Milliseconds of elapsedRealtime from the splash request to exposure. For
                // example, a request at 10000 and exposure at 10850 stores "850", written before
                // the report call so it is on the slot when that call runs.
                qmAdData.getQmAdBaseSlot().putEvent("duration", String.valueOf(SystemClock.elapsedRealtime() - SplashADManager.getInstance().getAdReqTime()));
                AdEventStatistic.reportAdPoll("adexpose", qmAdData.getQmAdBaseSlot());
            }
            BuglyADReport.putADInfoToMemory("广告曝光", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告曝光", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
        }


        @Override
        public void onAdShow() {
            qmAdData.getQmAdBaseSlot().putEvent("adtype", "11");
            BuglyADReport.putADInfoToMemory("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
        }

        @Override
        public void onAdSkip() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告跳过 " + qmAdData.toString());
            }
        }

        @Override
        public void onAdShowFail(@NonNull QMAdError error) {

        }

        @Override
        public void onAdDismiss() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告关闭 " + qmAdData.toString());
            }
        }

        @Override
        public void onDialogShow() {

        }

        @Override
        public void onDialogHide() {

        }
    }

    /**
     * Rewarded-video listener whose two flags record what happened during playback and are checked
     * together when the ad closes.
     */
    public static class EventRewardedAdListener implements QMRewardedAdListener {
        public AdResponseWrapper qmAdData;

        /**
         * Volatile so that a write made in one callback is visible in onRewardedAdClosed even if
         * that callback runs on another thread. Neither flag is reset, so reusing this listener
         * for a second playback keeps the old values.
         */
        public volatile boolean isReward = false;
        public volatile boolean isComplete = false;

        public EventRewardedAdListener(AdResponseWrapper qmAdData) {
            this.qmAdData = qmAdData;
        }

        @Override
        public void show() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告展示" + qmAdData.toString());
            }
            // Format "6" gives adtype "7", and any other format, including null, gives "16",
            // because equals is called on the literal.
            if ("6".equals(qmAdData.getQmAdBaseSlot().getFormat())) {
                qmAdData.getQmAdBaseSlot().putEvent("adtype", "7");
            } else {
                qmAdData.getQmAdBaseSlot().putEvent("adtype", "16");
            }
            BuglyADReport.putADInfoToMemory("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
        }

        @Override
        public void onRewardedAdShow() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告曝光" + qmAdData.toString());
            }
            long duration = AdTimeTracker.getDuration();
            qmAdData.getQmAdBaseSlot().putEvent("duration", String.valueOf(duration));
            BuglyADReport.putADInfoToMemory("广告曝光", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告曝光", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());

            // When adFormat is "1" and format is "6", only one adexpose is sent. Every other slot
            // also gets an adplay report with rate "0" to mark the start of playback.
            if ("1".equals(qmAdData.getQmAdBaseSlot().getAdFormat()) && "6".equals(qmAdData.getQmAdBaseSlot().getFormat())) {
                AdEventStatistic.reportAdPoll("adexpose", qmAdData.getQmAdBaseSlot());
            } else {
                // The DSP video URL is put on the slot only for the expose report and then
                // emptied, so later reports on this slot do not carry it.
                qmAdData.getQmAdBaseSlot().putEvent("videourl", qmAdData.getDspRewardVideoUrl());
                AdEventStatistic.reportAdPoll("adexpose", qmAdData.getQmAdBaseSlot());
                qmAdData.getQmAdBaseSlot().putEvent("videourl", "");
                qmAdData.getQmAdBaseSlot().putEvent("rate", "0");
                AdEventStatistic.reportAdPoll("adplay", qmAdData.getQmAdBaseSlot());
            }
        }

        @Override
        public void onVideoComplete() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告播放完成");
            }
            isComplete = true;
            // Runs unless adFormat is "1" and format is "6", the same case that skipped adplay at
            // exposure. Rate "100" here pairs with the rate "0" sent at show time.
            if (!"1".equals(qmAdData.getQmAdBaseSlot().getAdFormat()) || !"6".equals(qmAdData.getQmAdBaseSlot().getFormat())) {
                qmAdData.getQmAdBaseSlot().putEvent("rate", "100");
                AdEventStatistic.reportAdPoll("adplay", qmAdData.getQmAdBaseSlot());
            }
        }

        @Override
        public void onReward(@RewardStatus int rewardStatus, Map<String, String> map) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "奖励回调 rewardStatus：" + rewardStatus);
            }
            // Set before the status check, so any reward callback, whatever its status, keeps the
            // close handler from reporting abnormal.
            isReward = true;
            // Only statuses 1 and 2 change sortid. Any other value leaves whatever sortid the slot
            // already holds.
            if (rewardStatus == 1) {
                qmAdData.getQmAdBaseSlot().putEvent("sortid", "1");
            } else if (rewardStatus == 2) {
                qmAdData.getQmAdBaseSlot().putEvent("sortid", "2");
            }
            if (!"1".equals(qmAdData.getQmAdBaseSlot().getAdFormat()) || !"6".equals(qmAdData.getQmAdBaseSlot().getFormat())) {
                AdEventStatistic.reportAdPoll("adaward", qmAdData.getQmAdBaseSlot());
            }
        }

        @Override
        public void onRewardClick(@RewardStatus int rewardStatus, String... clickAreas) {
            // The duration comes from AdTimeTracker and is written before the click reports so
            // they include it.
            long duration = AdTimeTracker.getDuration();
            qmAdData.getQmAdBaseSlot().putEvent("duration", String.valueOf(duration));
            BuglyADReport.putADInfoToMemory("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            if ("1".equals(qmAdData.getQmAdBaseSlot().getAdFormat()) && "6".equals(qmAdData.getQmAdBaseSlot().getFormat())) {
                AdEventStatistic.reportAdPoll("adclick", qmAdData.getQmAdBaseSlot());
            } else {
                // Maps status differently from onReward: -1 gives "1" and every other value gives
                // "2". For example, status 1 here yields sortid "2".
                if (rewardStatus == -1) {
                    qmAdData.getQmAdBaseSlot().putEvent("sortid", "1");
                } else {
                    qmAdData.getQmAdBaseSlot().putEvent("sortid", "2");
                }
                qmAdData.getQmAdBaseSlot().putEvent("videourl", qmAdData.getDspRewardVideoUrl());
                AdEventStatistic.reportAdPoll("adclick", qmAdData.getQmAdBaseSlot());
                qmAdData.getQmAdBaseSlot().putEvent("videourl", "");
            }
            // The click is recorded whenever a data config exists, in both reporting branches.
            if (qmAdData.getAdDataConfig() != null) {
                AdUtil.recordAdClick(qmAdData.getAdDataConfig().getAdUnitId());
            }
        }

        @Override
        public void onRewardedAdClosed(@RewardStatus int rewardStatus) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告关闭   是否获取奖励" + rewardStatus + "      " + qmAdData.toString());
            }
            // A status of -1 at close is reported as a skip.
            if (rewardStatus == -1) {
                AdEventStatistic.reportAdPoll("adskip", qmAdData.getQmAdBaseSlot());
            }

            // Abnormal means playback finished but no reward callback arrived before close. For
            // example, onVideoComplete followed directly by close with no onReward sends
            // "abnormal".
            if (!isReward && isComplete) {
                AdEventStatistic.reportAdPoll("abnormal", qmAdData.getQmAdBaseSlot());
            }

            // The close tracker log appends the raw status, for example "状态:-1".
            AdTrackerUtil.logAdEventWithExtras("广告关闭", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd(), "状态:" + rewardStatus);
        }

        @Override
        public void onSkippedVideo() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告跳过" + qmAdData.toString());
            }
        }

        @Override
        public void onVideoError(QMAdError error) {

        }


    }

    /**
     * Native listener that adds display details (duration, price, media URLs, and brand info when
     * the switch is on) to the slot before reporting exposure or click.
     */
    public static class EventNativeAdListener implements QMNativeAdListener {
        public AdResponseWrapper qmAdData;

        public EventNativeAdListener(AdResponseWrapper qmAdData) {
            this.qmAdData = qmAdData;
        }

        @Override
        public void show() {
            BuglyADReport.putADInfoToMemory("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告展示", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
        }

        @Override
        public void onADExposed() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告曝光" + qmAdData.toString());
            }
            BuglyADReport.putADInfoToMemory("广告曝光", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            // Both helpers run before reportAdPoll so the extra fields are on the slot when it is
            // sent. Clicks call only the first helper, so brand info is added only on exposure.
            addExtraAttribute();
            addAdTextInfo();
            AdEventStatistic.reportAdPoll("adexpose", qmAdData.getQmAdBaseSlot());
        }

        @Override
        public void onAdClick(View clickView, String... position) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "广告点击" + qmAdData.toString());
            }
            if (qmAdData.getAdDataConfig() != null) {
                AdUtil.recordAdClick(qmAdData.getAdDataConfig().getAdUnitId());
            }
            addExtraAttribute();
            // The click poll is sent for ADX and non-ADX responses alike, unlike the splash
            // listener.
            AdEventStatistic.reportAdPoll("adclick", qmAdData.getQmAdBaseSlot());
            BuglyADReport.putADInfoToMemory("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
            AdTrackerUtil.logAdEventWithExtras("广告点击", qmAdData.getQmAdBaseSlot(), qmAdData.getQMAd());
        }

        private void addExtraAttribute() {
            // getAdDataConfig() may be null; the ad unit id is then null and no reading position
            // matches it.
            String adUnitId = qmAdData.getAdDataConfig() != null ? qmAdData.getAdDataConfig().getAdUnitId() : null;

            // AdTimeTracker's overall duration is written for every native ad, not only for ads at
            // reading positions.
            long searchStayTime = AdTimeTracker.getDuration();
            qmAdData.getQmAdBaseSlot().putEvent("duration", String.valueOf(searchStayTime));

            if (Position.BOOK_STOP_AD.getAdUnitId().equals(adUnitId)
                    || Position.BOOK_IN_CHAPTER_AD.getAdUnitId().equals(adUnitId)
                    || Position.BOOK_SCROLL_AD.getAdUnitId().equals(adUnitId)
                    || Position.BOOK_BOTTOM_AD.getAdUnitId().equals(adUnitId)) {
                // Single-page duration, reading speed and progress are added only for the four
                // in-book reading positions.
                long singleduration = AdTimeTracker.getSingleDuration();
                qmAdData.getQmAdBaseSlot().putEvent("singleduration", String.valueOf(singleduration));
                String speed = AdUtil.getSpeed();
                qmAdData.getQmAdBaseSlot().putEvent("speed", speed);
                String turnMsg = AdUtil.getProgress();
                qmAdData.getQmAdBaseSlot().putEvent("progress", turnMsg);
            }

            // Written on every call, so exposure and click each refresh price and the image and
            // video URLs from the response.
            qmAdData.getQmAdBaseSlot().putEvent("price", "" + qmAdData.getECPM());
            qmAdData.getQmAdBaseSlot().putEvent("imgurl", qmAdData.getImageUrl());
            qmAdData.getQmAdBaseSlot().putEvent("videourl", qmAdData.getVideoUrl());
        }

        /**
         * 品牌名开关打开时补充品牌信息
         */
        private void addAdTextInfo() {
            // Brand info is added only when the common config's brand-name switch equals "1". Any
            // other value, including null, skips it.
            String brandSwitch = AdManager.getInstance().getAdCommonConfig().getAdInit().getBrandnameSwitch();
            if ("1".equals(brandSwitch)) {
                AdUtil.addBrandInfo(qmAdData);
            }

        }
    }


    /**
     * Load listener that records request, success, failure and timeout. It chooses between
     * AdEventStatistic.reportAdPoll and reportEveryPagesAd by ADX and by whether the slot is the
     * splash position.
     */
    public static class EventTimeOutLoadListener implements QMTimeOutLoadListener<AdResponseWrapper> {

        private QMAdBaseSlot qmAdBaseSlot;

        public EventTimeOutLoadListener(QMAdBaseSlot qmAdBaseSlot) {
            this.qmAdBaseSlot = qmAdBaseSlot;
        }

        @Override
        public void onTimeoutLoad(List<AdResponseWrapper> adList, QMAdError qmAdError) {
            // A timeout can still deliver ads, and then the first one's prices are saved. A null
            // or empty list skips straight to the failure logging, and a timeout sends no poll
            // report.
            if (adList != null && !adList.isEmpty()) {
                AdResponseWrapper adData = adList.get(0);
                String priceValues = AdUtil.getPriceValues(adData);
                // Price is written only when non-empty, so an empty result keeps any price already
                // on the slot.
                if (!TextUtil.isEmpty(priceValues)) {

                    qmAdBaseSlot.putEvent("price", priceValues);
                }
                qmAdBaseSlot.putEvent("bidprice", String.valueOf(adData.getBiddingPrice()));
                qmAdBaseSlot.putEvent("setprice", String.valueOf(adData.getECPM()));

            }
            BuglyADReport.putADInfoToMemory("广告请求失败", qmAdBaseSlot);
            AdTrackerUtil.logAdEvent("广告请求失败", qmAdBaseSlot);

            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "超时 " + qmAdBaseSlot.toString());
            }
        }

        @Override
        public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "请求失败" + qmAdBaseSlot.toString());
            }
            BuglyADReport.putADInfoToMemory("广告请求失败", qmAdBaseSlot);
            AdTrackerUtil.logAdEvent("广告请求失败", qmAdBaseSlot);
            // ADX slots with statid "2" take this branch. Codes 210002, 210003, 210005 and 100002
            // are reported as "fail" with the code, and any other code is reported as
            // "requestsucc". For example, error 210003 sends fail "210003", while error 500 sends
            // requestsucc.
            if (qmAdBaseSlot.isADX() && "2".equals(qmAdBaseSlot.getEvent("statid"))) {
                if (qmAdError.getErrorCode() == 210002 || qmAdError.getErrorCode() == 210003 ||
                        qmAdError.getErrorCode() == 210005 || qmAdError.getErrorCode() == 100002) {
                    AdEventStatistic.reportEveryPagesAd("fail", qmAdBaseSlot, String.valueOf(qmAdError.getErrorCode()));
                } else {
                    AdEventStatistic.reportEveryPagesAd("requestsucc", qmAdBaseSlot, null);
                }
            } else {
                // Otherwise non-ADX slots send adreqfail with the code, ADX slots other than
                // splash send "fail", and an ADX splash slot sends no report here.
                if (!qmAdBaseSlot.isADX()) {
                    AdEventStatistic.reportAdPollWithStartMode("adreqfail", qmAdBaseSlot, String.valueOf(qmAdError.getErrorCode()));
                } else if (qmAdBaseSlot.isADX() && !Position.SPLASH_AD.getAdUnitId().equals(qmAdBaseSlot.getAdUnitId())) {
                    AdEventStatistic.reportEveryPagesAd("fail", qmAdBaseSlot, String.valueOf(qmAdError.getErrorCode()));
                }
            }
        }

        @Override
        public void onLoadSuccess(@NonNull List<AdResponseWrapper> adList) {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "请求成功 " + qmAdBaseSlot.toString());
            }
            // Expects at least one ad, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            AdResponseWrapper adData = adList.get(0);
            String priceValues = AdUtil.getPriceValues(adData);
            if (!TextUtil.isEmpty(priceValues)) {
                qmAdBaseSlot.putEvent("price", priceValues);

            }
            qmAdBaseSlot.putEvent("bidprice", String.valueOf(adData.getBiddingPrice()));
            qmAdBaseSlot.putEvent("setprice", String.valueOf(adData.getECPM()));

            // The ad type from AdUtil is written after the price fields and before the success
            // report, so that report carries it.
            qmAdBaseSlot.putEvent("adtype", AdUtil.getAdType(adData));

            // Uses the same routing as request(): non-ADX slots send adreqsucc, ADX slots other
            // than splash send requestsucc, and an ADX splash slot only gets the Bugly and tracker
            // records.
            if (!qmAdBaseSlot.isADX()) {
                AdEventStatistic.reportAdPoll("adreqsucc", qmAdBaseSlot);
            } else if (qmAdBaseSlot.isADX() && !Position.SPLASH_AD.getAdUnitId().equals(qmAdBaseSlot.getAdUnitId())) {
                AdEventStatistic.reportEveryPagesAd("requestsucc", qmAdBaseSlot, null);
            }
            BuglyADReport.putADInfoToMemory("广告请求成功", qmAdBaseSlot);
            AdTrackerUtil.logAdEvent("广告请求成功", qmAdBaseSlot);
        }

        @Override
        public void request() {
            if (AppContextHolder.isDebug) {
                LogCat.d(" 广告日志 ", "request " + qmAdBaseSlot.toString());
            }
            // Non-ADX slots send adreq, and ADX slots send "request" unless the slot's ad unit id
            // matches the splash position.
            if (!qmAdBaseSlot.isADX()) {
                AdEventStatistic.reportAdPoll("adreq", qmAdBaseSlot);
            } else if (qmAdBaseSlot.isADX() && !Position.SPLASH_AD.getAdUnitId().equals(qmAdBaseSlot.getAdUnitId())) {
                AdEventStatistic.reportEveryPagesAd("request", qmAdBaseSlot, null);
            }
            BuglyADReport.putADInfoToMemory("广告请求", qmAdBaseSlot);
            AdTrackerUtil.logAdEvent("广告请求", qmAdBaseSlot);
        }
    }


}
