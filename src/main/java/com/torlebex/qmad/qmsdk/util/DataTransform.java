/*
 * Builds the slot for one ad source. Request settings such as tag id, partner code, price, floor
 * price and order are copied from the AdDataConfig. Position-wide settings such as test groups,
 * scene, policy ids, ad format and flow group come from the AdEntity, together with the Activity
 * that will show the ad.
 */
package com.torlebex.qmad.qmsdk.util;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

public class DataTransform {



    /**
     * Both arguments must be non-null, and so must adEntity's config and flow objects, since each
     * is dereferenced while the builder chain runs. The activity is passed to the builder as
     * given.
     */
    public static QMAdBaseSlot buildQMAdSlot(AdEntity adEntity, AdDataConfig mAdDataConfig, Activity activity) {
        return QMAdBaseSlot.Builder.getBuilder()
                .setAdDataConfig(mAdDataConfig)
                .setTagId(mAdDataConfig.getTagId())
                .setPartnerCode(mAdDataConfig.getPartnerCode())
                .setPartnerId(mAdDataConfig.getPartnerId())
                .setFactor(mAdDataConfig.getFactor())
                .setFormat(mAdDataConfig.getFormat())
                .setPrice(mAdDataConfig.getPrice())
                .setAccessMode(mAdDataConfig.getAccessMode())
                .setCooperationMode(mAdDataConfig.getCooperationMode())
                .setAdxCodeInfoEntity(mAdDataConfig.getAdxCodeInfo())
                .setAdRequestCount(mAdDataConfig.getAdRequestCount())
                .setOrder(mAdDataConfig.getOrder())
                .setAdUnitId(mAdDataConfig.getAdUnitId())
                .setActivity(activity)
                .setAbTestGroupId(adEntity.getAbTestGroupId())
                .setCanaryGroupId(adEntity.getCanaryGroupId())
                .setScene(adEntity.getScene())
                .setPolicyIds(adEntity.getPolicy_ids())
                .setAdFormat(adEntity.getConfig().getAdFormat())
                .setFlowGroupId(adEntity.getFlow().getFlowGroupId())

                .setFloorPrice(mAdDataConfig.getFloorPrice())
                .setMatchAb(adEntity.getMatchAb())
                .build();
    }


}
