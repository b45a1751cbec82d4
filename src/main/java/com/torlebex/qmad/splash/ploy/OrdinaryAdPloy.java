/*
 * Runs the basic splash strategy when lifecycle registration happens. It logs a request event,
 * then picks a platform view factory from the ad config. It drops any earlier ad view, tags the
 * config with a fresh request id and builds a new view. A valid view reports a cold-boot request
 * and then loads its ad. A missing factory, a missing view or an invalid view is reported to the
 * ad listener as an error instead.
 */
package com.torlebex.qmad.splash.ploy;

import android.app.Activity;

import com.torlebex.qmad.splash.base.BaseAdView;

import java.util.HashMap;
import java.util.UUID;

import unnamed.AdError2;
import unnamed.AdLog;
import unnamed.AdStatistics;
import unnamed.AdViewFactory;

public class OrdinaryAdPloy extends BaseAdPloy {
    /**
     * 开屏广告View
     */
    public BaseAdView adView;

    public OrdinaryAdPloy(Activity activity) {
        super(activity);
    }

    @Override
    public void registerLifecycle() {
        super.registerLifecycle();

        String eventName = "req_ad";
        HashMap<String, String> eventDataMap = new HashMap<>();
        eventDataMap.put("class", this.getClass().getName());
        AdLog.logEvent("launch", eventName, eventDataMap);

        //根据广告配置获取对应平台的广告View工厂
        AdViewFactory viewFactory = createAdPloy(adData);
        // No factory matches the config, so nothing can be built; the listener gets type "1" with
        // an error code of 0.
        if (viewFactory == null) {

            if (null != kmAdListener) {
                kmAdListener.onADError("1", new AdError2(0, ""));
            }
            return;
        }
        // A repeated registration would otherwise overwrite the field while the old view's own
        // teardown had not run.
        if (null != adView) {
            adView.onDestroy();
        }
        // Every registration gets a new random id, written into the event data before the view is
        // created so the view's reports carry it.
        String requestId = UUID.randomUUID().toString();
        adData.getEventDataExt().setRequestid_event(requestId);
        adView = viewFactory.create(activity, adContainer, adData, kmAdListener);
        if (null != adView) {
            if (adView.isValid()) {
                reportColdBootRequest(requestId);
                adView.requestAd();
            } else {
                if (null != kmAdListener) {
                    kmAdListener.onADError(adData.getAdvertiser(), new AdError2(-3, "sdk关闭"));
                }
            }
        } else {
            if (null != kmAdListener) {
                kmAdListener.onADError("1", new AdError2(0, ""));
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (null != activity) {
            activity.getLifecycle().removeObserver(this);
        }
    }

    public final void reportColdBootRequest(String requestid) {
        // Only cold starts are counted; a return from background skips this event.
        if (!isBackToFront) {
            HashMap<String, String> timingData = new HashMap<>();
            AdStatistics.onEvent("launch_coldboot_#_request", timingData);
        }
    }


}
