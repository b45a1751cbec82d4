package com.dalsavel.mobad.ads;

/**
 * The own SDK's a draw (full screen video feed) ad, as its load listener would receive it; the SDK loads none of this kind (its
 * loader answers nothing for it), so no listener gets one.
 */
public interface KMDrawFeedAd {
}
