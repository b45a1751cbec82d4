/*
 * Gets bidding tokens and starts bid-based loads for a slot, using adapters from ADAdapterFactory.
 * Results are routed through a CompositeAdLoadListener in the same way as QMAdDispatch.loadAd.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

public class QMAdxManager {


    /**
     * 得到S2S的token
     */
    public static String getToken(QMAdBaseSlot qmAdSlot) {
        String token = "";
        BaseAdAdapter baseAdAdapter = ADAdapterFactory.getBidAdapter(qmAdSlot);
        // Returns an empty string when the factory gives no adapter or one that is not a
        // BidAdapter.
        if (baseAdAdapter instanceof BidAdapter) {
            //获取bid token
            token = ((BidAdapter) baseAdAdapter).getBiddingToken();
            if (LogCat.isLogDebug()) {
                // The token is logged with the slot only when log debugging is on.
                LogCat.d("token", qmAdSlot.toString() + "  token =" + token);
            }
        }

        return token;
    }

    /**
     * S2S
     */
    public static void loadS2S(QMAdBaseSlot qmAdSlot, final QMAdLoadListener<AdResponseWrapper> qmAdLoadListener) {
        final CompositeAdLoadListener adLoadListener = new CompositeAdLoadListener<>(qmAdSlot);
        BaseAdAdapter baseAdAdapter = ADAdapterFactory.getBidAdapter(qmAdSlot);
        adLoadListener.addAdLoadListener(AdDispatchEventStatistic.getAdLoadEventListener(qmAdSlot));
        adLoadListener.addRealAdLoadListener(qmAdLoadListener);
        // No bid adapter fails the load with error code 1 through both listeners.
        if (baseAdAdapter == null) {
            adLoadListener.onAdLoadedFail(new QMAdError(1, ""));
            return;
        }
        baseAdAdapter.loadAd(adLoadListener);
    }


    public static void getAds(QMAdBaseSlot qmAdSlot, final QMAdLoadListener<AdResponseWrapper> qmAdLoadListener) {
        final CompositeAdLoadListener adLoadListener = new CompositeAdLoadListener(qmAdSlot);
        // Same wiring as loadS2S, but the adapter comes from ADAdapterFactory.getAds.
        BaseAdAdapter baseAdAdapter = ADAdapterFactory.getAds(qmAdSlot);
        adLoadListener.addAdLoadListener(AdDispatchEventStatistic.getAdLoadEventListener(qmAdSlot));
        adLoadListener.addRealAdLoadListener(qmAdLoadListener);
        baseAdAdapter.loadAd(adLoadListener);
    }
}
