/*
 * Wraps a Baidu reward video ad for the shared ad pipeline, following the same flow as the
 * interstitial wrapper but with video playback callbacks. initAdParameter creates the SDK ad with
 * this object as its listener, and requestAdView loads it and starts the controller's timeout.
 * onAdLoaded marks the controller as succeeded, and onVideoDownloadSuccess hands the ad to
 * adCallback. showAd plays it, and the playback callbacks (show, skip, completion, close, reward
 * verification) are forwarded to an AdDisplayable callback and to statistics through reportEvent.
 * The lifecycle hooks have empty bodies.
 */
package com.torlebex.qmad.adrequest.baidu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdEventRecorder;
import unnamed.AdError2;
import unnamed.AdDisplayable;
import unnamed.AdStatistics;

public class BDRewardVideoAd extends BDAd implements RewardVideoAd.RewardVideoAdListener {

	public final String adType;

	/**
	 * Null until initAdParameter runs; this class never destroys or clears it.
	 */
	public RewardVideoAd rewardVideoAd;
	/**
	 * Replaced with a one-element list on each successful download; not read in this file.
	 */
	public List<String> tags;

	public BDRewardVideoAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @NonNull AdDataConfig adDataConfig) {
		super(activity, adContainer, adDataConfig);

		adType = "baiduvideo";

		if (this.activity instanceof FragmentActivity) {
			((FragmentActivity) this.activity).getLifecycle().addObserver(this);
		}
	}

	@Override
    public void initAdParameter() {
		super.initAdParameter();
		LogCat.d("PlayVideo", "BDRewardVideoAd initAdParameter");

		// The listener is supplied here, at construction, rather than set before load().
		rewardVideoAd = new RewardVideoAd(activity, adDataConfig.getPlacementId(), this);
    }

	@Override
	public void requestAdView() {
		super.requestAdView();

		// When the SDK is not ready, the request fails at once with a fixed code, and no load,
		// timeout or report happens.
		if (!BDAd.sdkReady) {
			if (adCallback != null)
				adCallback.onAdFailed("4", new AdError2(999997, "error"));
			return;
		}

		if (rewardVideoAd != null) {
			rewardVideoAd.setDownloadAppConfirmPolicy(1);
			rewardVideoAd.load();
		}

		// The timeout starts even when rewardVideoAd is null, so the controller can still end the
		// request.
		if(adLoadController != null){
			adLoadController.startTimeout(5000);
		}

		LogCat.d("PlayVideo", "BDRewardVideoAd requestAdView");
		AdEventRecorder.getInstance().recordEvent("广告请求", adDataConfig);
		// With stat code "xy", the key becomes "xy_adreq".
		reportEvent(String.format("%s_adreq", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void showAd() {
		// There is no readiness check before show(), and the skip and countdown settings are
		// applied again on every call.
		if (rewardVideoAd != null) {
			rewardVideoAd.setShowDialogOnSkip(true);  //用户跳过广告时是否弹窗，True表示弹窗
			rewardVideoAd.setUseRewardCountdown(true); //是否启用激励广告倒计时模式
			rewardVideoAd.show(); //播放激励视频广告
		}

		LogCat.d("PlayVideo", "BDRewardVideoAd showAd");
	}

	/**
	 * This ad has no embeddable view; playback is handled by show().
	 */
	public View getAdView() {
		return null;
	}

	/**
	 * Not annotated, so the lifecycle observer never calls it.
	 */
	public void onDestroy() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {

	}

	@Override
	public void onAdShow() {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdShow");

		AdEventRecorder.getInstance().recordEvent("广告展示", adDataConfig);
		// For this ad type, the play event is counted when the SDK reports the ad as shown, not
		// when showAd is called.
		reportEvent(String.format("%s_adplay", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void onAdClose(float playScale) {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdClose");
		// Closing only notifies the callback; the SDK ad object stays in place.
		if (adCallback instanceof AdDisplayable) {
			((AdDisplayable) adCallback).onADDismissed(adDataConfig.getType());
		}
	}

	@Override
	public void playCompletion() {
		LogCat.d("PlayVideo", "BDRewardVideoAd playCompletion");

		if (adCallback instanceof AdDisplayable) {
			((AdDisplayable) adCallback).onPlayCompleted(adDataConfig.getType());
		}
		// With stat code "xy", the completion key becomes "xy_adfinish".
		reportEvent(String.format("%s_adfinish", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void onAdSkip(float playScale) {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdSkip");

		// The skip is reported only when the callback is an AdDisplayable, unlike the other
		// events.
		if (adCallback instanceof AdDisplayable) {
			reportEvent(String.format("%s_adskip", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
			((AdDisplayable) adCallback).onAdSkip(adDataConfig.getType());
		}
	}

	@Override
	public void onAdFailed(String reason) {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdFailed");

		// The controller learns of the error first; the failure goes to the callback and the
		// recorder only if the controller then says it is not finished.
		if (adLoadController != null) {
			adLoadController.onError();
		}

		if (adLoadController != null && !adLoadController.isFinished()) {
			if (adCallback instanceof AdDisplayable) {
				adCallback.onAdFailed(adDataConfig.getAdvertiser(),
						new AdError2(-1, reason));
			}

			AdEventRecorder.getInstance().recordEvent("广告请求失败", adDataConfig);
		}
	}

	@Override
	public void onVideoDownloadSuccess() {
		// A result that arrives after the controller has finished is dropped before tags are set.
		if (adLoadController != null && adLoadController.isFinished()) {
			return;
		}

		tags = new ArrayList<>();
		tags.add("bdvideo");

		LogCat.d("PlayVideo", "BDRewardVideoAd onVideoDownloadSuccess");
		if (adCallback instanceof AdDisplayable) {
			// The list handed to the callback holds a single wrapper around this object.
			List list = new ArrayList<>(2);
			list.add(new AdResponseWrapper(this));
			adCallback.onAdLoaded(list);
		}
	}

	@Override
	public void onVideoDownloadFailed() {
		// Forwarded without asking the controller, so it can arrive after the request has ended.
		if (adCallback instanceof AdDisplayable) {
			adCallback.onAdFailed(adDataConfig.getAdvertiser(),
					new AdError2(-1, "onVideoDownloadFailed"));
		}
		LogCat.d("PlayVideo", "BDRewardVideoAd onVideoDownloadFailed");
	}

	@Override
	public void onAdLoaded() {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdLoaded");
		// Success here only reaches the controller; the caller gets the ad in
		// onVideoDownloadSuccess.
		reportEvent(String.format("%s_adreqsucc", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());

		if (adLoadController != null) {
			adLoadController.onLoadSuccess();
		}
	}

	@Override
	public void onAdClick() {
		LogCat.d("PlayVideo", "BDRewardVideoAd onAdClick");

		reportEvent(String.format("%s_adclick", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void onRewardVerify(boolean isReward) {
		// The reward and the "adaward" report happen only when the SDK confirms the reward; a
		// false result does nothing.
		if (isReward) {
            if (adCallback instanceof AdDisplayable) {
                ((AdDisplayable) adCallback).onReward();
            }

			reportEvent(String.format("%s_adaward", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
        }
	}

	/**
	 * Same rules as the interstitial version: only non-empty values are added.
	 * "statid"="awardcoin" is added for adclick or adplay keys, and only when the page is
	 * non-empty.
	 */
	public final void reportEvent(@Nullable String key, String adid, String adtype, String adecode, String ecpm, String page) {
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(adid)) {
			params.put("adid", adid);
		}
		if (!TextUtils.isEmpty(adtype)) {
			params.put("adtype", adtype);
		}
		if (!TextUtils.isEmpty(adecode)) {
			params.put("adecode", adecode);
		}
		if (!TextUtils.isEmpty(ecpm)) {
			params.put("ecpm", ecpm);
		}
		if (!TextUtils.isEmpty(page)) {
			params.put("page", page);

			// The key must be non-null here, because contains is called on it.
			if (key.contains("adclick") || key.contains("adplay")) {
				params.put("statid", "awardcoin");
			}
		}

		if (!TextUtils.isEmpty(adDataConfig.getAb_group_id())) {
			params.put("sectionid", adDataConfig.getAb_group_id());
		}

		if (!TextUtils.isEmpty(adDataConfig.getAbtest_group_id())) {
			params.put("traceinfo", adDataConfig.getAbtest_group_id());
		}

		// AdUtil extends the map before AdStatistics sends the event.
		AdUtil.appendStatParams(key, adDataConfig, params);
		AdStatistics.report(key, params);
	}
}
