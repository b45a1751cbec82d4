package com.torlebex.qmad.qmsdk.adapter.ks.adapter;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSdkInit;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * Uses the bid's tag id instead of the slot's. getBiddingToken initialises the SDK if needed,
 * creates the scene once, and returns a token for that scene. requestAd then attaches the bid's
 * adm to the same scene and reuses the parent's load and callbacks. Unlike the parent, it never
 * sets an ad count on the scene.
 */
public class KSNativeBidAdapter extends KSNativeAdAdapter implements BidAdapter {
    public KSNativeBidAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    @Override
    public void initSDK(@Nullable InitListener initListener) {
        KSSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public String getBiddingToken() {
        //广告初始化
        if (!isSDKInit()) {
            initSDK(null);
        }
        // Builds the scene only on the first call, so the token is tied to the scene that
        // requestAd later loads with.
        initAdParameter();
        return getToken();
    }

    public String getToken() {
        String token = "";
        try {
            // Any exception from the SDK leaves the token as the empty string.
            token = KsAdSDK.getLoadManager().getBidRequestTokenV2(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    @Override
    public void initAdParameter() {
        // Keeps an existing scene, so a second call does not replace the scene a token was issued
        // for.
        if (scene == null) {
            long tagId = 0;
            try {
                // A tag id that cannot be parsed leaves the tag id at 0.
                tagId = Long.parseLong(slot.getBid().getTagId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            scene = new KsScene.Builder(tagId).build();
        }
    }

    @Override
    public void requestAd() {
        //将Adm传给广告SDK
        scene.setBidResponseV2(slot.getBid().getAdm());
        // The parent sends the same scene, now carrying the bid response, to loadNativeAd.
        super.requestAd();
    }
}
