/*
 * Loads one rewarded video ad through the ad SDK, shows it on demand and reports each stage of its
 * life to the statistics service. The class is both the SDK's load listener and the ad's
 * interaction listener, so a single instance receives the load result and the show, click, skip,
 * finish, reward and close events. Every stage goes through reportAdEvent, with the bidding ad
 * type when multi_level is 2 and the plain type otherwise; ecpm is sent only when multi_level is
 * non-zero. initAdParameter must run before loadAd, and showAd works only after a load result
 * arrived in time.
 */
package com.torlebex.qmad.adrequest.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AdError2;
import unnamed.AdDisplayable;
import unnamed.AdEventRecorder;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.SettingsStore;

public class TTRewardsVideoAd extends TTAd
        implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    public TTRewardsVideoAd(@NonNull Activity activity, @NonNull ViewGroup rl, @NonNull AdDataConfig config) {
        super(activity, rl, config);
    }

    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;

    /**
     * The plain type is used in reports for multi_level values other than 2. The bidding type is
     * used when multi_level is 2.
     */
    public final String adType = "csjvideo";
    public final String biddingAdType = "csjvideo-bidding";

    /**
     * Price text from the latest load. It is reset to empty on init, load, error and destroy, and
     * an empty value is left out of reports.
     */
    public String ecpm;
    /**
     * Set on a valid reward verification and cleared on each load. onSkippedVideo uses it to avoid
     * reporting a skip after a reward was granted.
     */
    public boolean rewarded;

    @Override
    public void initAdParameter() {
        super.initAdParameter();
        ecpm = "";
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd initAdParameter");
        // The native loader is created with the activity, not the application context.
        adNative = getAdManager().createAdNative(activity);
        // The slot is built completely here, so loadAd uses it unchanged and every load sends the
        // same placement, user id and media extra.
        adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AccountManager.getInstance().getUserId(AppContext.getContext()))
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();
    }

    @Override
    public void destoryAd() {
        // With the callback cleared, later SDK events still send statistics but no longer reach a
        // caller.
        adCallback = null;
        ecpm = "";
    }

    @Override
    public void loadAd() {
        super.loadAd();
        ecpm = "";
        // Cleared so that a reward from an earlier ad does not suppress the skip notice for this
        // one.
        rewarded = false;
        if (adNative != null) {
            adNative.loadRewardVideoAd(adSlot, this);
        }

        if (loadController != null) {
            // The 5000 ms timeout starts after the request is sent, and only when a load
            // controller exists. Without one, every load result is discarded in
            // onRewardVideoAdLoad.
            loadController.startTimeout(5000);
        }

        // A multi_level of 2 reports the bidding type. Any other value reports the plain type. At
        // request time no price is known, so ecpm is sent empty in both branches.
        if (adConfig.getMulti_level()==2){
            reportAdEvent(
                    String.format("%s_adreq", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    "",
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(String.format("%s_adreq", adConfig.getStat_code()),
                    adConfig.getPlacementId(), adType, "", "", adConfig.getPage());
        }

        // The request is also recorded in the local ad event recorder, separate from the
        // statistics report above.
        AdEventRecorder.getInstance().recordEvent("广告请求", adConfig);
    }

    //广告曝光
    @Override
    public void onAdShow() {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onAdShow");
        AdEventRecorder.getInstance().recordEventWithExtra("广告展示", adConfig, null);

        // For example, with multi_level 2 and ecpm "35", the report carries the bidding type and
        // ecpm 35. With multi_level 0 it carries the plain type and no ecpm. With 1 it carries the
        // plain type and ecpm 35.
        if (adConfig.getMulti_level()==2) {
            reportAdEvent(
                    String.format("%s_adplay", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    ecpm,
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(
                    String.format("%s_adplay", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    adType,
                    "",
                    adConfig.getMulti_level() == 0 ? "" : ecpm,
                    adConfig.getPage()
            );
        }
        AdEventRecorder.getInstance().recordEvent("广告展示", adConfig);
    }

    //广告点击
    @Override
    public void onAdVideoBarClick() {

        // Clicks follow the same three-way ecpm rule as shows, under the adclick key.
        // reportAdEvent also adds statid to this key when a page is set.
        if (adConfig.getMulti_level()==2) {
            reportAdEvent(
                    String.format("%s_adclick", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    ecpm,
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(
                    String.format("%s_adclick", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    adType,
                    "",
                    adConfig.getMulti_level() == 0 ? "" : ecpm,
                    adConfig.getPage()
            );
        }

    }

    //广告关闭
    @Override
    public void onAdClose() {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onAdClose");
        // The close is forwarded only to callbacks that can display ads, passing the config's
        // type.
        if (adCallback instanceof AdDisplayable) {
            ((AdDisplayable) adCallback).onADDismissed(adConfig.getType());
        }
    }

    //没有广告
    @Override
    public void onError(int code, String msg) {
        // The price is cleared before the timeout test, so even a late error leaves no stale ecpm
        // for later reports.
        ecpm = "";
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onError");
        if (loadController != null) {
            loadController.onError();
        }
        // With no controller, or after a timeout, the error stops here and the caller hears
        // nothing.
        if (loadController == null || loadController.isTimeout()) {
            return;
        }
        // The error is forwarded only when the callback is an AdDisplayable, the same test the
        // load path uses.
        if (adCallback instanceof AdDisplayable) {
            adCallback.onAdError(adConfig.getAdvertiser(), new AdError2(code, msg));
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

    }

    //广告奖励
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onRewardVerify");
        // Only a valid verification marks the ad as rewarded and notifies the callback. The
        // adaward event below is reported whether or not verification passed.
        if (rewardVerify) {
            rewarded = true;
            if (adCallback != null) {
                ((AdDisplayable) adCallback).onReward();
            }
        }


        if (adConfig.getMulti_level()==2) {
            reportAdEvent(
                    String.format("%s_adaward", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    ecpm,
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(
                    String.format("%s_adaward", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    adType,
                    "",
                    adConfig.getMulti_level() == 0 ? "" : ecpm,
                    adConfig.getPage()
            );
        }

    }

    //广告下载完成
    @Override
    public void onRewardVideoCached() {

    }

    //广告资源加载完成
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {

    }

    /**
     * Rebuilt on each accepted load, holding the single source name set below.
     */
    public List<String> adSources;

    //广告请求成功
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onRewardVideoAdLoad");
        try {
            // If the price entry is missing, String.valueOf gives the text "null". If reading the
            // extra info throws, ecpm keeps its empty value from loadAd.
            ecpm = String.valueOf(ad.getMediaExtraInfo().get("price"));
        } catch (Exception e) {

        }

        // The success report comes before the timeout test, so the statistics include loads that
        // arrive too late to be shown.
        if (adConfig.getMulti_level()==2) {
            reportAdEvent(String.format("%s_adreqsucc", adConfig.getStat_code()),
                    adConfig.getPlacementId(), biddingAdType, "", ecpm, adConfig.getPage());
        } else {
            reportAdEvent(String.format("%s_adreqsucc", adConfig.getStat_code()),
                    adConfig.getPlacementId(), adType, "", adConfig.getMulti_level() == 0 ? "" : ecpm, adConfig.getPage());
        }


        if (loadController != null) {
            loadController.onLoadSuccess();
        }
        // A late or uncontrolled result is not kept, so rewardVideoAd stays null and showAd will
        // show its toast.
        if (loadController == null || loadController.isTimeout()) {
            return;
        }

        rewardVideoAd = ad;
        // Registering this object as the interaction listener routes the show, click, close, skip,
        // finish and reward events of this ad to the methods above.
        rewardVideoAd.setRewardAdInteractionListener(this);

        adSources = new ArrayList<>();
        adSources.add("ttvideo");

        if (adCallback instanceof AdDisplayable) {
            List wrapperList = new ArrayList<>(2);

            // The caller gets a single wrapper that points back at this object, and playback later
            // goes through showAd.
            AdResponseWrapper wrapper = new AdResponseWrapper(TTRewardsVideoAd.this);
            try {
                String debugEcpm = String.valueOf(ad.getMediaExtraInfo().get("price"));
                if (AppContext.debug) {
                    LogCat.d("comparead PlayVideo ", "TTRewardsVideoAd  ecpm " + debugEcpm);
                }
                // The price is read again for this wrapper. It is attached only when multi_level
                // is non-zero, matching the report rule.
                if (adConfig.getMulti_level() != 0) {
                    wrapper.setECPM(debugEcpm);
                }
            } catch (Exception e) {

            }

            wrapperList.add(wrapper);
            adCallback.onAdLoaded(wrapperList);
        }
    }

    @Override
    public void onSkippedVideo() {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onSkippedVideo");
        if (adConfig.getMulti_level()==2) {
            reportAdEvent(
                    String.format("%s_adskip", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    ecpm,
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(
                    String.format("%s_adskip", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    adType,
                    "",
                    adConfig.getMulti_level() == 0 ? "" : ecpm,
                    adConfig.getPage()
            );
        }

        // A skip after a valid reward is reported to statistics only. The callback does not hear
        // it as a skip.
        if (!rewarded && adCallback instanceof AdDisplayable) {
            ((AdDisplayable) adCallback).onSkipped(adConfig.getType());
        }
    }

    @Override
    public void onVideoComplete() {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onVideoComplete");
        // The adfinish event uses the same type and ecpm rule as the other playback events.
        if (adConfig.getMulti_level() == 2) {
            reportAdEvent(
                    String.format("%s_adfinish", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    biddingAdType,
                    "",
                    ecpm,
                    adConfig.getPage()
            );
        } else {
            reportAdEvent(
                    String.format("%s_adfinish", adConfig.getStat_code()),
                    adConfig.getPlacementId(),
                    adType,
                    "",
                    adConfig.getMulti_level() == 0 ? "" : ecpm,
                    adConfig.getPage()
            );
        }
    }

    //视频播放出错
    @Override
    public void onVideoError() {
        // A play failure is recorded in persistent settings under a fixed key before the error is
        // forwarded.
        SettingsStore.getInstance().getStore(AppContext.getContext()).
                putString("KEY_REWARD_VIDEO_PLAY_STATUS", "1");
        AdEventRecorder.getInstance().recordEvent("广告请求失败", adConfig);
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd onVideoError");
        if (adCallback instanceof AdDisplayable) {
            // A fixed code of -100 tells playback errors apart from the SDK's own load error
            // codes.
            adCallback.onAdError(adConfig.getAdvertiser(), new AdError2(-100, "onVideoError"));
        }
    }

    @Override
    public void showAd() {
        LogCat.d("comparead PlayVideo", "TTRewardsVideoAd showAd");
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);

            try {
                if (adConfig.getMulti_level() == 2) {
                    // The win notice is sent only for multi_level 2. When ecpm is empty or "null",
                    // parseDouble throws, the exception is caught and no win is sent.
                    rewardVideoAd.win(Double.parseDouble(ecpm));
                }
            }catch (Exception e){
            }

            // The reference is dropped after showing, so each loaded ad plays once. A second
            // showAd call without a new load shows the toast.
            rewardVideoAd = null;
        } else {
            SetToast.setToastStrShort(AppContext.getContext(), "请先加载广告");
        }
    }

    /**
     * Builds the statistics parameters and leaves out every empty or null value. For example, key
     * "x_adplay" with page "reader" and ecpm "" gives adid, adtype, page and statid "awardcoin",
     * with no ecpm. key must be non-null whenever page is non-empty, because contains is called on
     * it.
     */
    public final void reportAdEvent(@Nullable String key, String adid, String adType, String adecode, String ecpm, String page) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(adid)) {
            map.put("adid", adid);
        }
        if (!TextUtils.isEmpty(adType)) {
            map.put("adtype", adType);
        }
        if (!TextUtils.isEmpty(adecode)) {
            map.put("adecode", adecode);
        }
        if (!TextUtils.isEmpty(page)) {
            map.put("page", page);
            if (key.contains("adclick") || key.contains("adplay")) {
                map.put("statid", "awardcoin");
            }
        }
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }

        // The config's two group ids are added only when present, under the names sectionid and
        // traceinfo.
        if (!TextUtils.isEmpty(adConfig.getAb_group_id())) {
            map.put("sectionid", adConfig.getAb_group_id());
        }
        if (!TextUtils.isEmpty(adConfig.getAbtest_group_id())) {
            map.put("traceinfo", adConfig.getAbtest_group_id());
        }
        // AdUtil adds its shared parameters to the same map before it is sent under the given key.
        AdUtil.appendStatisticParams(key, adConfig, map);
        AdStatistics.report(key, map);
    }
}
