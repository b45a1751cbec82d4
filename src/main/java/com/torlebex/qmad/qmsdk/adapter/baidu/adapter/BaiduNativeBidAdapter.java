/*
 * Bidding variant of the feed adapter. getBiddingToken builds the parameters and a manager for the
 * bid's tag id, then returns a feed token or a portrait-video token depending on the bid format.
 * requestAd later loads the winning ad markup through the same manager and the parent's
 * BaiduFeedAdListener. Format "1" selects feed, and any other value, including null, selects
 * portrait video.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AppContextHolder;

/**
 * @Desc 百度信息流竞价广告
 */

public class BaiduNativeBidAdapter extends BaiduNativeAdAdapter implements BidAdapter {
    public BaiduNativeBidAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    private String getToken() {
        String tagId = slot.getBid().getTagId();
        // The manager uses the application context and the bid's tag id, and each call replaces
        // any earlier manager.
        baiduNativeManager = new BaiduNativeManager(AppContextHolder.getContext(), tagId, false);
        //仅在wifi下缓存视频
        baiduNativeManager.setCacheVideoOnlyWifi(true);
        // For an empty tag id the manager is still created, but the token is "".
        if (!TextUtils.isEmpty(tagId)) {
            if ("1".equals(slot.getBid().getFormat())) { // 是信息流竞价广告
                return baiduNativeManager.getFeedBiddingToken(requestParameters);
            } else { // 是视频流
                return baiduNativeManager.getPortraitVideoBiddingToken(requestParameters);
            }
        }
        return "";
    }

    @Override
    public String getBiddingToken() {
        if (isSDKInit()) {
            // Parameters are built before the token because both token calls pass
            // requestParameters.
            initAdParameter();
            return getToken();
        } else {
            // The init outcome is ignored, and the token is fetched as soon as initSDK returns.
            initSDK(new InitListener() {
                @Override
                public void success() {

                }

                @Override
                public void fail(QMAdError qmAdError) {

                }
            });
            initAdParameter();
            return getToken();
        }
    }

    @Override
    public void requestAd() {
        // Only the presence of an activity is checked; the manager itself is built on the
        // application context.
        if (null != getActivity()) {
            String tagId = slot.getBid().getTagId();
            // The manager from the token step is reused. A new one is made only if no token was
            // fetched.
            if (null == baiduNativeManager) {
                baiduNativeManager = new BaiduNativeManager(AppContextHolder.getContext(), tagId, false);
                //仅在wifi下缓存视频
                baiduNativeManager.setCacheVideoOnlyWifi(true);
            }
            // Uses the same format rule as getToken, so the load type matches the token type.
            if ("1".equals(slot.getBid().getFormat())) { // 是信息流竞价广告
                baiduNativeManager.loadBidAdForFeed(slot.getBid().getAdm(), new BaiduFeedAdListener());
            }else {// 是视频流
                baiduNativeManager.loadBidAdForPortraitVideo(slot.getBid().getAdm(), new BaiduFeedAdListener());
            }

            
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }
}
