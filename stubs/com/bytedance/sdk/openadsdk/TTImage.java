// Stand-in for the Pangle (CSJ, "TT") ad SDK's image of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    int getWidth();

    int getHeight();

    boolean isValid();
}
