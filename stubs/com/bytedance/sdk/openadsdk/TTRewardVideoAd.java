// Stand-in for the Pangle (CSJ, "TT") ad SDK's rewarded video ad. The stand-in network never fills
// a load, so no object of this type is ever handed out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public interface TTRewardVideoAd {

    Map<String, Object> getMediaExtraInfo();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    /** Reports the winning price of a bid. */
    void win(Double price);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
