// Stand-in for the Kuaishou (kwad) ad SDK's splash settings. The features are switched on by the
// network's remote settings, which the stand-in never receives, so they stay off.
package com.kwad.components.ad.splashscreen.config;

public final class SplashConfig {
    public static final SplashConfig INSTANCE = new SplashConfig();

    private volatile boolean backgroundAdjustEnabled;
    private volatile boolean hintAnimEnabled;
    private volatile float backgroundScale = 1f;

    private SplashConfig() {
    }

    /** Whether the background picture is enlarged a little to hide the screen's edges. */
    public boolean isBackgroundAdjustEnabled() {
        return backgroundAdjustEnabled;
    }

    public boolean isHintAnimEnabled() {
        return hintAnimEnabled;
    }

    /** The scale the background picture was enlarged by. */
    public void setBackgroundScale(float backgroundScale) {
        this.backgroundScale = backgroundScale;
    }

    public float getBackgroundScale() {
        return backgroundScale;
    }
}
