/*
 * Builds a reward video ad through the KM ad SDK from an ADX response with access mode "1", bound
 * to the slot's activity, and reports it as a single loaded ad. Copying the bid onto the slot also
 * sets the slot timeout to 4000.
 */
package com.torlebex.qmad.qmsdk.adx;

import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.adapter.km.DspRewardVideoAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

public class AdxRewardAdsAdapter extends AdxAdsAdapter {

    public AdxRewardAdsAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void buildDspResponse(AdResponse adResponse) {
        IDspRewardVideoAd dspAd = KMAdSdk.getAdManager().createRewardVideoAd(adResponse);
        onLoadSuccess(new DspRewardVideoAd(slot.getActivity(), dspAd));
    }

    @Override
    public QMAdBaseSlot buildSlot(QMAdBaseSlot adSlot, AdResponse adResponse) {
        QMAdBaseSlot slot = super.buildSlot(adSlot, adResponse);
        slot.setTimeout(4000);
        return slot;
    }

}
