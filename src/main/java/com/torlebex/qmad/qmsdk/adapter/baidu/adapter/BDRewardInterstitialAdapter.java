/*
 * Loads a Baidu express interstitial and hands it to the shared layer as a reward ad. requestAd
 * builds the SDK ad and its BaiduRewarInterstitialAd wrapper together, registers a listener and
 * then loads. onADLoaded only cancels the timeout: the load counts as successful only when the
 * material is cached, and a cache failure is a load error. Exposure counts as the reward:
 * onADExposed sets the reward flag, and later click and close events pass that flag on as 1 or -1.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BDSdkInit;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduRewarInterstitialAd;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * Presents an interstitial as an IRewardAd, so the reward follows exposure and not video
 * completion.
 */
public class BDRewardInterstitialAdapter extends BaseAdAdapter<IRewardAd> {

    /**
     * Holds the SDK object for the most recent request; destroy releases it.
     */
    private ExpressInterstitialAd expressInterstitialAd;
    /**
     * Set in requestAd before load, so the listener callbacks can forward events to it.
     */
    private volatile BaiduRewarInterstitialAd baiduRewarInterstitialAd;  // 百度

    //是否激励
    private volatile boolean reward = false;

    public BDRewardInterstitialAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    @Override
    public void requestAd() {
        Activity activity = getActivity();
        if (null != activity) {
            // Uses the application context and the slot's tag id. The two size arguments are
            // passed to the SDK as given.
            expressInterstitialAd = new ExpressInterstitialAd(activity.getApplicationContext(), slot.getTagId(), 500, 500);
            baiduRewarInterstitialAd = new BaiduRewarInterstitialAd(expressInterstitialAd, slot);

            expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
                //请求广告成功，广告的素材物料加载成功后触发
                @Override
                public void onADLoaded() {
                    // Only the timeout is cancelled here. Success or failure is reported later by
                    // the cache callbacks, so a cache failure after this point still reports a
                    // load error.
                    cancelTimeoutRunnable();
                }

                //广告视图点击事件回调
                @Override
                public void onAdClick() {
                    if (null != baiduRewarInterstitialAd) {
                        // A click passes 1 if the ad has already been exposed and -1 otherwise.
                        baiduRewarInterstitialAd.onRewardClick(reward ? 1 : -1);
                    }

                }
               //广告展示失败回调
                @Override
                public void onADExposureFailed() {

                }

                //触发广告曝光，曝光即视为激励
                @Override
                public void onADExposed() {
                    // The flag is set before the wrapper is notified, so any later click or close
                    // reports 1. The reward is granted immediately on exposure with amount 1.
                    reward = true;
                    if (null != baiduRewarInterstitialAd) {
                        baiduRewarInterstitialAd.onRewardedAdShow();
                    }

                    if (null != baiduRewarInterstitialAd) {
                        baiduRewarInterstitialAd.onReward(1, null);
                    }
                }

                @Override
                public void onLpClosed() {

                }

                //广告展示结束
                @Override
                public void onAdClose() {
                    if (null != baiduRewarInterstitialAd) {
                        // Close reports 1 only if exposure happened; a close without exposure
                        // reports -1.
                        baiduRewarInterstitialAd.onRewardedAdClosed(reward ? 1 : -1);
                    }
                }

                @Override
                public void onNoAd(int i, String s) {
                    // This error is built without the third flag that onAdFailed passes as true.
                    onLoadError(new QMAdError(i, s));
                }

                //广告请求失败，如无广告、网络异常、物料加载失败等
                @Override
                public void onAdFailed(int errorCode, String errorMessage) {
                    onLoadError(new QMAdError(errorCode, errorMessage, true));
                }

                //素材缓存成功
                @Override
                public void onAdCacheSuccess() {
                    // Success is reported only once the material is cached, with the wrapper built
                    // in requestAd.
                    onLoadSuccess(baiduRewarInterstitialAd);
                }

                //素材缓存失败
                @Override
                public void onAdCacheFailed() {
                    onLoadError(AdErrorCode.getQMAdError(110001));
                }

                @Override
                public void onVideoDownloadFailed() {

                }

                @Override
                public void onVideoDownloadSuccess() {

                }
            });
            // The dialog-frame option is set before load() so that it applies to this request.
            expressInterstitialAd.setDialogFrame(true);
            expressInterstitialAd.load();
        } else {
            // Without an activity no SDK object is created and error 100004 is reported instead.
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

    @Override
    public void initAdParameter() {
    }

    @Override
    public void initSDK(InitListener initListener) {
        BDSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return BDSdkInit.isInit();
    }

    @Override
    public void destroy() {
        // The base adapter is torn down first. The SDK object is null if requestAd never ran or
        // found no activity.
        super.destroy();
        if (null != expressInterstitialAd) {
            expressInterstitialAd.destroy();
        }
    }
}
