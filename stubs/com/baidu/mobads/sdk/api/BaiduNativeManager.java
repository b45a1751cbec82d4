// Stand-in for the Baidu mobile ads (mobads) SDK's feed ad loader. The stand-in network has no ad
// to give: every load answers onNoAd with BDAdConfig's no-fill error, on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNativeManager {
    private final String adPlaceId;
    private final boolean isCacheVideo;
    private boolean cacheVideoOnlyWifi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaiduNativeManager(Context context, String adPlaceId) {
        this(context, adPlaceId, true);
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean isCacheVideo) {
        this.adPlaceId = adPlaceId;
        this.isCacheVideo = isCacheVideo;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
        this.cacheVideoOnlyWifi = onlyWifi;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        noAd(listener);
    }

    /** adm: the won bid's response. */
    public void loadBidAdForFeed(String adm, FeedAdListener listener) {
        noAd(listener);
    }

    public void loadBidAdForPortraitVideo(String adm, FeedAdListener listener) {
        noAd(listener);
    }

    /** No ad to bid with, so the bid request carries no token. */
    public String getFeedBiddingToken(RequestParameters parameters) {
        return "";
    }

    public String getPortraitVideoBiddingToken(RequestParameters parameters) {
        return "";
    }

    private void noAd(final FeedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAd(BDAdConfig.ERROR_NO_AD, BDAdConfig.ERROR_NO_AD_MSG);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
