// Stand-in for the Kuaishou (kwad) ad SDK's rewarded video ad. The stand-in network never fills a
// load, so no object of this type is ever handed out.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsRewardVideoAd {

    int getECPM();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    /** A null config shows the video with the SDK's own settings. */
    void showRewardVideoAd(Activity activity, KsAdVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onExtraRewardVerify(int rewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
