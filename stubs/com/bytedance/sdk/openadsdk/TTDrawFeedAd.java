// Stand-in for the Pangle (CSJ, "TT") ad SDK's full-screen (draw) feed ad. The stand-in network
// never fills a load, so no object of this type is ever handed out.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
