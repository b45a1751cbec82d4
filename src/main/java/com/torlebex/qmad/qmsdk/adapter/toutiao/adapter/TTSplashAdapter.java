/*
 * Loads a splash ad through the bytedance open ad SDK for one slot. initAdParameter must run
 * before requestAd because it builds the AdSlot that requestAd hands to loadSplashAd. SDK setup
 * and the init check are delegated to TTSdkInit. Each of the SDK listener's three outcomes is
 * mapped onto the base adapter's onLoadError or onLoadSuccess, and a loaded ad is wrapped in
 * TTSplashAD together with the slot.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import unnamed.StatusBarUtil;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSplashAD;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import unnamed.AppContextHolder;

public class TTSplashAdapter extends BaseAdAdapter<BaseSplashAd> {

    public AdSlot adSlot;
    public volatile TTSplashAd splashAd;

    public TTSplashAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initSDK(InitListener initListener) {
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public boolean isSDKInit() {
        return TTSdkInit.isInit();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The splash ad reference is dropped only after the base cleanup has run.
        splashAd = null;
    }

    @Override
    public void initAdParameter() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext());
        int navigationBarHeight = KMSystemBarUtil.getNavigationBarHeight(AppContextHolder.getContext());
        int adImageWidth = KMScreenUtil.getScreenWidth(AppContextHolder.getContext());
        // Image height in pixels is the screen height plus both system bars minus the dp_110
        // dimension. For example, a 2000 px screen with an 80 px status bar, a 120 px navigation
        // bar and a 330 px dimension gives 1870 px.
        int adImageHeight = KMScreenUtil.getScreenHeight(AppContextHolder.getContext())
                + statusBarHeight + navigationBarHeight - KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_110);
        // Express width comes in dp straight from the configuration, and the height is the pixel
        // image height converted to dp. Both express sizes are therefore in dp, while both image
        // sizes are in pixels.
        int adWidth = AppContextHolder.getContext().getResources().getConfiguration().screenWidthDp;//dp
        int adHeight = KMScreenUtil.pxToDp(AppContextHolder.getContext(), adImageHeight);
        adSlot = new AdSlot.Builder().setCodeId(slot.getTagId()).setSupportDeepLink(true)
                .setImageAcceptedSize(adImageWidth, adImageHeight).setExpressViewAcceptedSize(adWidth, adHeight).build();
    }

    @Override
    public void requestAd() {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext());//创建TTAdNative对象
        // 2500 is passed to loadSplashAd as its timeout, and an expiry arrives through onTimeout
        // rather than onError.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int errorCode, String seatBid) {
                onLoadError(new QMAdError(errorCode, seatBid, true));
            }

            @Override
            public void onTimeout() {
                // A timeout carries no SDK code, so it is reported as error code 0 with an empty
                // message.
                onLoadError(new QMAdError(0, ""));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                onLoadSuccess(new TTSplashAD(slot, ttSplashAd));
            }
        }, 2500);
    }
}
