/*
 * Wraps a Baidu express interstitial ad so the shared ad pipeline can load, show and track it, and
 * grants the reward when the ad is exposed. The constructor registers the object as a lifecycle
 * observer, initAdParameter builds the SDK ad, and requestAdView sets this object as its listener,
 * starts loading and starts the controller's timeout. SDK callbacks then drive adLoadController
 * and adCallback: onADLoaded only marks the controller as succeeded, while the ad reaches the
 * callback later, in onVideoDownloadSuccess. Each stage is also sent to statistics through
 * reportEvent, keyed by the config's stat code plus a suffix.
 */
package com.torlebex.qmad.adrequest.baidu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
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

public class BDRewardInterstitialAd extends BDAd implements ExpressInterstitialListener {

	/**
	 * Fixed tag sent as the "adtype" parameter of every report from this class.
	 */
	public final String adType;

	/**
	 * Null until initAdParameter runs and again after onAdClose, so every use checks it for null
	 * first.
	 */
	public ExpressInterstitialAd expressAd;

	public BDRewardInterstitialAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @NonNull AdDataConfig adDataConfig) {
		super(activity, adContainer, adDataConfig);

		adType = "baiduintstl";

		// Only a FragmentActivity has a lifecycle to observe; with a plain Activity, onDestroy is
		// never called by the lifecycle.
		if (this.activity instanceof FragmentActivity) {
			((FragmentActivity) this.activity).getLifecycle().addObserver(this);
		}
	}

	@Override
    public void initAdParameter() {
		super.initAdParameter();
		LogCat.d("PlayVideo", "BDRewardInterstitialAd initAdParameter");

		// The SDK object gets the application context; the activity itself is passed later, to
		// show().
		expressAd = new ExpressInterstitialAd(activity.getApplicationContext(), adDataConfig.getPlacementId(), 500, 500);
    }

	@Override
	public void requestAdView() {
		super.requestAdView();

		// When the SDK is not ready, the request fails at once with a fixed code, and no load,
		// timeout or request report happens.
		if (!BDAd.sdkReady) {
			if (adCallback != null)
				adCallback.onAdFailed("4", new AdError2(999997, "error"));
			return;
		}

		if (expressAd != null) {
			// The listener is set before load() so that load results reach this object.
			expressAd.setLoadListener(this);
			expressAd.setDialogFrame(true);
			expressAd.load();
		}

		// The timeout starts even when expressAd is null, so the controller can still end the
		// request.
		if (adLoadController != null) {
			adLoadController.startTimeout(5000);
		}

		LogCat.d("PlayVideo", "BDRewardInterstitialAd requestAdView");
		AdEventRecorder.getInstance().recordEvent("广告请求", adDataConfig);
		// With stat code "xy", the key becomes "xy_adreq".
		reportEvent(String.format("%s_adreq", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void showAd() {
		super.showAd();
		LogCat.d("PlayVideo", "BDRewardInterstitialAd showAd");
		// If the ad is not ready, nothing is shown and no play event is recorded or reported.
		if (expressAd != null && expressAd.isReady()) {
			expressAd.show(activity);

			AdEventRecorder.getInstance().recordEvent("广告展示", adDataConfig);
			reportEvent(String.format("%s_adplay", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
		}
	}

	@Override
	public void onADLoaded() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdLoaded");
		// Success here only reaches the controller; the caller gets the ad once
		// onVideoDownloadSuccess runs.
		reportEvent(String.format("%s_adreqsucc", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());

		if (adLoadController != null) {
			adLoadController.onLoadSuccess();
		}
	}

	@Override
	public void onADExposed() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdExposed");

        // For this ad type, exposure is the moment the reward is granted, and it is reported as
        // "adaward".
        if (adCallback instanceof AdDisplayable) {
            ((AdDisplayable) adCallback).onReward();
        }
        reportEvent(String.format("%s_adaward", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void onADExposureFailed() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onADExposureFailed");
	}

	@Override
	public void onAdClick() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdClick");

        reportEvent(String.format("%s_adclick", adDataConfig.getStat_code()), adDataConfig.getPlacementId(), adType, "", "", adDataConfig.getPage());
	}

	@Override
	public void onAdClose() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdClose");

        if (adCallback instanceof AdDisplayable) {
            ((AdDisplayable) adCallback).onADDismissed(adDataConfig.getType());
        }
        // Destroying and clearing the ad means later showAd calls do nothing until initAdParameter
        // builds a new one.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
	}

	@Override
	public void onLpClosed() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onLpClosed");
	}

	@Override
	public void onNoAd(int status, String message) {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onNoAd");

		// The controller learns of the error first; the failure goes to the callback and the
		// recorder only if the controller then says it is not finished. With no controller,
		// nothing is forwarded.
		if (adLoadController != null) {
			adLoadController.onError();
		}

		if (adLoadController != null && !adLoadController.isFinished()) {
			if (adCallback instanceof AdDisplayable) {
				adCallback.onAdFailed(adDataConfig.getAdvertiser(),
						new AdError2(-1, message));
			}

			AdEventRecorder.getInstance().recordEvent("广告请求失败", adDataConfig);
		}
	}

	@Override
	public void onVideoDownloadSuccess() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onVideoDownloadSuccess");

		// Once the controller reports finished, a late download result is dropped and the caller
		// is not told.
		if (adLoadController != null && adLoadController.isFinished()) {
			return;
		}

		if (adCallback instanceof AdDisplayable) {
			// The list handed to the callback holds a single wrapper around this object.
			List list = new ArrayList<>(2);
			list.add(new AdResponseWrapper(this));
			adCallback.onAdLoaded(list);
		}
	}

	@Override
	public void onVideoDownloadFailed() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onVideoDownloadFailed");

        // Unlike onNoAd, this failure is forwarded without asking the controller.
        if (adCallback instanceof AdDisplayable) {
            adCallback.onAdFailed(adDataConfig.getAdvertiser(),
                    new AdError2(-1, "onVideoDownloadFailed"));
        }
	}

	@Override
	public void onAdCacheSuccess() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdCacheSuccess");
	}

	@Override
	public void onAdCacheFailed() {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdCacheFailed");
	}

	@Override
	public void onAdFailed(int status, String message) {
		LogCat.d("PlayVideo", "BDRewardInterstitialAd onAdFailed");

		// Handled the same way as onNoAd: the controller first, then forwarding only while it is
		// not finished.
		if (adLoadController != null) {
			adLoadController.onError();
		}

		if (adLoadController != null && !adLoadController.isFinished()) {
			if (adCallback instanceof AdDisplayable) {
				adCallback.onAdFailed(adDataConfig.getAdvertiser(),
						new AdError2(-1, message));
			}

			AdEventRecorder.getInstance().recordEvent("广告请求失败", adDataConfig);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Lifecycle-driven cleanup: the ad is destroyed, but the field is not cleared.
		if (expressAd != null) {
			expressAd.destroy();
		}
	}

	/**
	 * Builds the parameter map from only the non-empty arguments and config values. Example: key
	 * "xy_adclick" with a non-empty page adds "page" and "statid"="awardcoin"; with an empty page,
	 * neither is added.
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

			// The key is dereferenced here, so this branch needs a non-null key.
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

		// AdUtil adds further parameters to the same map before the event is sent.
		AdUtil.appendStatParams(key, adDataConfig, params);
		AdStatistics.report(key, params);
	}
}
