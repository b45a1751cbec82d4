/*
 * Adapts the GDT unified native ad SDK to the BaseAdAdapter contract and turns each
 * NativeUnifiedADData the SDK returns into a GDTNativeAd. initAdParameter must run before
 * requestAd: it builds mNativeUnifiedAD with a listener bound to the slot's tag id, and requestAd
 * only calls loadData on that instance. Results come back asynchronously through the listener,
 * which ends each load in onLoadSuccess or onLoadError.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt.adapter;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTNativeAd;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdAdapter extends BaseAdAdapter<INativeAd> {
    /**
     * Built by initAdParameter and left null when no Activity is available; the bid subclass fills
     * this same field with its own instance.
     */
    public NativeUnifiedAD mNativeUnifiedAD;

    public GDTNativeAdAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initSDK(InitListener initListener) {
        GDTSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return GDTSdkInit.isInit();
    }

    @Override
    public void initAdParameter() {
        Activity mContext = getActivity();
        if (null != mContext) {
            mNativeUnifiedAD = new NativeUnifiedAD(mContext, slot.getTagId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // A null or empty list is reported as a load error rather than as a success
                    // carrying zero ads.
                    if (null == list || list.isEmpty()) {
                        onLoadError(AdErrorCode.getQMAdError(120000));
                        return;
                    }
                    List<INativeAd> nativeAdList = new ArrayList<>();
                    // One wrapper per SDK item, kept in SDK order, and every wrapper shares this
                    // adapter's slot.
                    for (int i = 0; i < list.size(); i++) {
                        NativeUnifiedADData item = list.get(i);
                        nativeAdList.add(new GDTNativeAd(slot, item));
                    }
                    onLoadSuccess(nativeAdList);
                }

                @Override
                public void onNoAD(AdError adError) {
                    onLoadError(new QMAdError(adError.getErrorCode(), adError.getErrorMsg(), true));
                }
            });
        } else {
            // No ad object is built on this path, so a later requestAd finds mNativeUnifiedAD null
            // and does nothing.
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

    @Override
    public void requestAd() {
        if (null != mNativeUnifiedAD) {
            // The slot's request count decides how many ads this single call asks for.
            mNativeUnifiedAD.loadData(slot.getAdRequestCount());
        }
    }
}
