/*
 * Bidding variant of KSRewardAdapter. getBiddingToken initialises the SDK if needed, then getToken
 * builds a scene from the bid's tag id and returns the SDK's bid request token. requestAd attaches
 * the bid's adm to that same scene and loads through the inherited listener callbacks. ksScene is
 * assigned only in getToken, so getBiddingToken must be called before requestAd.
 */
package com.torlebex.qmad.qmsdk.adapter.ks.adapter;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSdkInit;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.utils.AdUtil;

public class KSRewardBidAdapter extends KSRewardAdapter implements BidAdapter {

    /**
     * Holds the scene the last token was issued for, so that requestAd loads with the matching
     * scene.
     */
    private KsScene ksScene;

    public KSRewardBidAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    @Override
    public void initSDK(@Nullable InitListener initListener) {
        KSSdkInit.syncInitSdk(slot, initListener);
    }


    private String getToken(){
        long tagId = AdUtil.parseLong(slot.getBid().getTagId());
        // Each call replaces the scene, so the adm later goes to the scene of the most recent
        // token.
        ksScene = new KsScene.Builder(tagId).build();
        return KsAdSDK.getLoadManager().getBidRequestTokenV2(ksScene);
    }

    @Override
    public String getBiddingToken() {
        //初始化广告sdk
        if (!isSDKInit()){
            initSDK(null);
        }
        return getToken();
    }

    @Override
    public void requestAd() {
        //将Adm传给广告SDK
        ksScene.setBidResponseV2(slot.getBid().getAdm());
        // this routes results to the inherited onError and onRewardVideoAdLoad.
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, this);
    }
}
