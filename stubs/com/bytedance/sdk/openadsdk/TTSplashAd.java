// Stand-in for the Pangle (CSJ, "TT") ad SDK's splash ad. The stand-in network never fills a load,
// so no object of this type is ever handed out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface TTSplashAd {

    Map<String, Object> getMediaExtraInfo();

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    /** Hands the skip countdown to the host. */
    void setNotAllowSdkCountdown();

    /** Reports the winning price of a bid. */
    void win(Double price);

    /** Reports a lost bid: the winning price, the reason code and the winner. */
    void loss(Double price, String reason, String winBidder);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
