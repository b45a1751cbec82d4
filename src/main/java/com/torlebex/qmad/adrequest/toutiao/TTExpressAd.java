/*
 * Requests feed ads through the ad SDK and hands each returned ad, wrapped, to the caller's ad
 * callback. initAdParameter must run before loadAd: it builds the slot from the config's placement
 * and request count, and it creates the native loader and the listener that loadAd passes to the
 * SDK. Each answer goes to loadCallback first, and is dropped when loadCallback reports a timeout.
 * An in-time answer replaces feedAds and reaches adCallback. The constructor also works out a
 * pixel width and height from the screen and dimension resources.
 */
package com.torlebex.qmad.adrequest.toutiao;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdError2;
import unnamed.AppContext;
import unnamed.CsjAdWrapper;

public class TTExpressAd extends TTAd {
    public TTAdNative adNative;
    public FeedAdLoadListener feedAdListener;

    @Override
    public void initAdParameter() {
        super.initAdParameter();
        // The request count is passed to setAdCount, so a single answer may hold several feed ads.
        int adCount = adConfig.getAd_request_count();
        adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 280)
                .setAdCount(adCount);
        adNative = getAdManager().createAdNative(AppContext.getContext());
        feedAdListener = new FeedAdLoadListener();
    }

    public int adWidth;
    public int adHeight;

    public TTExpressAd(@NonNull Activity activity, @NonNull ViewGroup rl, @NonNull AdDataConfig config) {
        super(activity, rl, config);
        // The width is the screen width less two paddings, computed once here. For example, a 1080
        // px screen with paddings of 48 and 32 px gives 1000.
        adWidth = KMScreenUtil.getScreenWidth(activity)
                - activity.getResources().getDimensionPixelSize(R.dimen.reader_ad_content_padding)
                - activity.getResources().getDimensionPixelSize(R.dimen.reader_ad_express_padding);
        // getDimensionPixelSize turns the resource into whole pixels for the current density.
        adHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_140);
    }

    @Override
    public void destoryAd() {
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The timeout check is armed before the request is sent, so the SDK's full response time
        // counts toward it.
        startTimeoutCheck();
        adNative.loadFeedAd(adSlot, feedAdListener);
        if (loadCallback != null) {
            loadCallback.setCsj(AdConfigManager.getInstance().getConfig().getCsj());
        }
    }

    /**
     * Holds the last batch that arrived in time. An in-time error sets it to null, and a timed-out
     * answer leaves it as it was.
     */
    public List<TTFeedAd> feedAds;

    public class FeedAdLoadListener implements TTAdNative.FeedAdListener {

        @Override
        public void onError(int code, String message) {
            LogCat.d("compareAd===> onError >>> %s", message);
            if (loadCallback != null) {
                // The error is reported before the timeout test, so loadCallback sees it even when
                // it comes too late to be forwarded.
                loadCallback.onError();
            }
            if (loadCallback == null || loadCallback.isTimeout()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            feedAds = null;
            if (adCallback != null) {
                adCallback.onAdError(adConfig.getAdvertiser(), new AdError2(code, message));
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            LogCat.d("onFeedAdLoad >>> %d", ads.size());
            if (loadCallback != null) {
                // Success is reported before the timeout test for the same reason: the load
                // callback tracks late answers too.
                loadCallback.onLoadSuccess();
            }
            if (loadCallback == null || loadCallback.isTimeout()) {
                LogCat.d("compareAd===> onFeedAdLoad >>> %s", "time out ");
                return;
            }
            // An empty list is stored here but produces no onAdLoaded call and no error, so the
            // caller gets no callback for it.
            feedAds = ads;
            if (AppContext.debug && !ads.isEmpty()) {
                LogCat.d("compareAd===> tt ad , title= %1s , desc= %2s  , ecpm= %3s", ads.get(0).getTitle(), ads.get(0).getDescription(), ads.get(0).getMediaExtraInfo().get("price"));
            }
            if (adCallback != null && !ads.isEmpty()) {
                // The 2 is an initial capacity. The loop adds one wrapper per returned ad, however
                // many there are.
                List wrapperList = new ArrayList<>(2);
                for (TTFeedAd d : ads) {
                    wrapperList.add(new AdResponseWrapper(
                            TTExpressAd.this, adConfig, new CsjAdWrapper(d, adConfig)));
                }
                adCallback.onAdLoaded(wrapperList);
            }
        }
    }
}
