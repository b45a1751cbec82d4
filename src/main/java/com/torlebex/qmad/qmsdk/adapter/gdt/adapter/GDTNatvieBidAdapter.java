/*
 * Bidding variant of the GDT native adapter. getBiddingToken supplies the buyer id from the GDT ad
 * manager, starting SDK initialisation first when it is not done. Once a bid is won,
 * initAdParameter builds mNativeUnifiedAD from the bid's tag id and adm instead of the slot's own
 * tag id. requestAd reuses the parent's loadData call on that instance, and loaded items become
 * GDTNativeAd objects just as in the parent.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt.adapter;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.ad.BidAdapter;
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
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNatvieBidAdapter extends GDTNativeAdAdapter implements BidAdapter {
    public GDTNatvieBidAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    private String getToken() {
        // The token is the buyer id the GDT manager returns for an empty options map.
        return GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<>());
    }

    @Override
    public String getBiddingToken() {
        if (isSDKInit()) {
            return getToken();
        } else {
            // Neither callback does anything; the token is read straight after initSDK returns,
            // whatever its outcome.
            initSDK(new InitListener() {
                @Override
                public void success() {

                }

                @Override
                public void fail(QMAdError error) {

                }
            });
            return getToken();
        }
    }

    @Override
    public void initSDK(InitListener initListener) {
        GDTSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public void requestAd() {
        super.requestAd(); //复用普通的GDT原生广告请求
    }

    @Override
    public void initAdParameter() {
        Activity mContext = getActivity();
        if (null != mContext) {
            // Passing the bid's adm as the last constructor argument ties this load to the winning
            // bid's payload, and the tag id also comes from the bid rather than the slot.
            mNativeUnifiedAD = new NativeUnifiedAD(mContext, slot.getBid().getTagId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (null == list || list.isEmpty()) {
                        onLoadError(AdErrorCode.getQMAdError(120000));
                        return;
                    }
                    List<INativeAd> nativeAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        NativeUnifiedADData item = list.get(i);
                        nativeAdList.add(new GDTNativeAd(slot, item));
                    }
                    onLoadSuccess(nativeAdList);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Unlike the parent, the error here is built with the two-argument QMAdError
                    // constructor.
                    onLoadError(new QMAdError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }, slot.getBid().getAdm());
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

}
