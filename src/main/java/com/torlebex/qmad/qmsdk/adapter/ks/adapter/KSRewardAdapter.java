/*
 * Loads KsAdSDK reward video ads, with the adapter itself acting as the SDK's
 * RewardVideoAdListener. Each requestAd builds a fresh KsScene from the slot's tag id, so
 * initAdParameter has nothing to prepare. The SDK then calls onError or onRewardVideoAdLoad, which
 * report onLoadError or wrap the first ad as a KSRewardAd for onLoadSuccess. KSRewardBidAdapter
 * reuses these callbacks with its own scene.
 */
package com.torlebex.qmad.qmsdk.adapter.ks.adapter;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.ks.KSRewardAd;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSdkInit;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.List;

public class KSRewardAdapter extends BaseAdAdapter<IRewardAd> implements KsLoadManager.RewardVideoAdListener {

    public KSRewardAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    /**
     * Left empty because requestAd creates its scene on every call.
     */
    @Override
    public void initAdParameter() {

    }

    @Override
    public void initSDK(@Nullable InitListener initListener) {
        KSSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KSSdkInit.isInit();
    }

    @Override
    public void requestAd() {
        long tagId = 0L;
        try {
            tagId = Long.parseLong(slot.getTagId());
        } catch (Exception e) {
            // an unparsable tag id falls back to 0
        }
        KsScene ksScene = new KsScene.Builder(tagId).build();
        // Passing this routes the results to onError and onRewardVideoAdLoad below.
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, this);
    }

    @Override
    public void onError(int i, String s) {
        onLoadError(new QMAdError(i, s, true));
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> rewardVideoAdList) {
        // A null list and an empty list both become error -1, so get(0) below never sees an empty
        // list.
        if (rewardVideoAdList == null || rewardVideoAdList.isEmpty()) {
            onLoadError(new QMAdError(-1, "reward ad list is empty", true));
            return;
        }
        // Only the first ad is used. If the SDK returns three ads, the other two are dropped.
        onLoadSuccess(new KSRewardAd(rewardVideoAdList.get(0), slot));
    }

    /**
     * Ignored; only onRewardVideoAdLoad ends the load with success or error.
     */
    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> rewardVideoAdList) {

    }
}
