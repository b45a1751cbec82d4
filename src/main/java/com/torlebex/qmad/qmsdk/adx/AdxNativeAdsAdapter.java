/*
 * Turns an ADX response with access mode "1" into native feed ads through the KM ad SDK and wraps
 * each one in KMNativeAd. Copying the bid onto the slot also sets the slot timeout to 6000.
 */
package com.torlebex.qmad.qmsdk.adx;

import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.adapter.km.KMNativeAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppContextHolder;

public class AdxNativeAdsAdapter extends AdxAdsAdapter {

    public AdxNativeAdsAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void buildDspResponse(AdResponse adResponse) {
        // Autoplay is muted and uses policy 2, and the accepted image size comes from the slot's
        // width and height.
        KMAdSlot kmAdSlot = new KMAdSlot.Builder()
                .setAutoPlayMuted(true)
                .setAdPosition(slot.getAdUnitId())
                .setAutoPlayPolicy(2)
                .setImageAcceptedSize(slot.getWidth(), slot.getHeight())
                .build();
        List<KMFeedAd> dspAds = KMAdSdk.getAdManager().
                createFeedAd(AppContextHolder.getContext(), kmAdSlot, Collections.singletonList(adResponse));
        // Every feed ad the SDK builds from the single response is wrapped with this slot. An
        // empty list still reports success with no ads.
        List<IQMAd> iQmAdList = new ArrayList<>(dspAds.size());
        for (KMFeedAd ad : dspAds) {
            iQmAdList.add(new KMNativeAd(slot, ad));
        }
        onLoadSuccess(iQmAdList);
    }

    @Override
    public QMAdBaseSlot buildSlot(QMAdBaseSlot adSlot, AdResponse adResponse) {
        QMAdBaseSlot slot = super.buildSlot(adSlot, adResponse);
        slot.setTimeout(6000);
        return slot;
    }
}
