package com.dalsavel.mobad.entity;

/**
 * The data of the own ad server's reward video answer ("encourage-ads"): the one ad it gives.
 */
public class AdResponseOld {

    private AdSelfOperateEntity ads;

    public AdSelfOperateEntity getAds() {
        return ads;
    }

    public void setAds(AdSelfOperateEntity ads) {
        this.ads = ads;
    }
}
