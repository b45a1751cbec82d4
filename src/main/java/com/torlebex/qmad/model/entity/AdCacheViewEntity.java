/*
 * Bundles an express ad view with the response package and ad entity passed in, so callers can
 * keep a view together with the data it belongs to.
 */
package com.torlebex.qmad.model.entity;

import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import unnamed.AdResponsePackage;

/**
 * 广告 view 和广告数据的包装
 */
public class AdCacheViewEntity implements INetEntity {
    private final ExpressBaseAdView mAdViewGroup;
    private AdResponsePackage adResponsePackage;
    private AdEntity mAdEntity;

    public AdCacheViewEntity(ExpressBaseAdView adViewGroup, AdResponsePackage adResponsePackage, AdEntity mAdEntity) {
        this.mAdViewGroup = adViewGroup;
        this.adResponsePackage = adResponsePackage;
        this.mAdEntity = mAdEntity;
    }

    public AdEntity getAdEntity() {
        return mAdEntity;
    }


    public AdResponsePackage getAdResponsePackage() {
        return adResponsePackage;
    }

    public ExpressBaseAdView getmAdFrameLayout() {
        return mAdViewGroup;
    }

    /**
     * Only the response package can be swapped after construction, because the view field is final
     * and the entity has no setter.
     */
    public void setAdResponsePackage(AdResponsePackage adResponsePackage) {
        this.adResponsePackage = adResponsePackage;
    }

}
