/*
 * Wraps an ADX price quote as an IQMAd so it can be ranked by eCPM. The constructor copies both
 * prices, the settlement type and the request id into the slot's bid, creating the bid if the slot
 * has none, so the slot changes as a side effect. getOriginAd returns the quote itself.
 */
package com.torlebex.qmad.qmsdk.adx;

import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.adx.model.AdxPrice;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

public class AdxPriceAd implements IQMAd {
    private AdxPrice adxPrice;
    private QMAdBaseSlot mSlot;
    public AdxPriceAd(QMAdBaseSlot slot, AdxPrice price) {
        this.adxPrice = price;
        mSlot = slot;
        BiddingParameters bid = slot.getBid();
        if (bid == null) {
            bid = new BiddingParameters();
            mSlot.setBid(bid);
        }
        bid.setP1(price.getP1());
        bid.setBidP1(price.getBidP1());
        bid.setP2(price.getP2());
        bid.setBidP2(price.getBidP2());
        bid.setSettlementType(price.getSettlementType());
        bid.setRequestId(price.getRequestId());
    }

    @Override
    public int getECPM() {
        // The settlement type picks the price: "1" gives P1, "2" gives P2, and anything else gives
        // 0. With type "2" and a P2 of 150, getECPM returns 150 and getECPMLevel returns "150".
        if ("1".equals(adxPrice.getSettlementType())) {
            return adxPrice.getP1();
        } else if ("2".equals(adxPrice.getSettlementType())){
            return adxPrice.getP2();
        }
        return 0;
    }

    @Override
    public String getECPMLevel() {
        if ("1".equals(adxPrice.getSettlementType())) {
            return String.valueOf(adxPrice.getP1());
        } else if ("2".equals(adxPrice.getSettlementType())){
            return String.valueOf(adxPrice.getP2());
        }
        return "0";
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.QM;
    }

    @Override
    public Object getOriginAd() {
        return adxPrice;
    }
}
