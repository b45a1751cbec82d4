// Stand-in for the Pangle (CSJ, "TT") ad SDK's feed ad. The stand-in network never fills a load,
// so no object of this type is ever handed out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {

    TTImage getVideoCoverImage();

    View getAdView();

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
