/*
 * Bidding variant of the Baidu reward adapter. It supplies a bidding token and later loads the
 * winning bid's ad markup, reusing the parent as the SDK listener and for every callback. The
 * RewardVideoAd created while fetching the token is kept and reused by requestAd, so the object
 * that produced the token is the one that loads the markup.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BDSdkInit;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduRewardAd;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * @Desc 百度激励视频竞价广告加载器.
 */

public class BaiDuRewardBidAdapter extends BaiduRewardAdapter implements BidAdapter {

    private RewardVideoAd mRewardVideoAd;
    public BaiDuRewardBidAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    private String getToken(){
        // Uses the bid's tag id, not the slot's. Each call replaces any earlier SDK instance.
        mRewardVideoAd = new RewardVideoAd(slot.getActivity(), slot.getBid().getTagId(), this);
        return  mRewardVideoAd.getBiddingToken();
    }

    @Override
    public String getBiddingToken() {
        if (isSDKInit()) {
            return getToken();
        } else {
            // The init listener ignores the outcome, and the token is fetched as soon as initSDK
            // returns, whether or not init succeeded.
            initSDK(new InitListener() {
                @Override
                public void success() {
                }

                @Override
                public void fail(QMAdError qmAdError) {
                }
            });
            return getToken();
        }
    }

    @Override
    public void requestAd() {
        // Falls back to a fresh SDK instance when no token was fetched before the request.
        if (null==mRewardVideoAd){
           mRewardVideoAd =new RewardVideoAd(slot.getActivity(), slot.getBid().getTagId(), this);
        }
        // Sets the parent's wrapper field so the parent's callbacks forward events to this ad.
        baiduRewardAd = new BaiduRewardAd(mRewardVideoAd, slot);
        mRewardVideoAd.setDownloadAppConfirmPolicy(1);
        // Loads from the bid's ad markup instead of a plain tag-id request.
        mRewardVideoAd.loadBiddingAd(slot.getBid().getAdm());
    }

    @Override
    public void initSDK(InitListener initListener) {
        BDSdkInit.syncInitSdk(slot, initListener);
    }


}
