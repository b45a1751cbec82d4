// Stand-in for the Pangle (CSJ, "TT") ad SDK's ad manager: makes loaders and bidding tokens.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    String getBiddingToken(AdSlot adSlot, boolean isExpress, int adType);
}
