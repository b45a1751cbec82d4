package unnamed;

import com.torlebex.qmad.splashnew.base.BaseAdView;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

/**
 * What a splash ad's load tells its listener. The loaders and SplashADManager call the upper-case
 * callbacks (onNoAD, onADLoadSuccess, onADPresent...); a listener that shows the splash (the splash
 * fragment) takes them under its own names (onNoAd, onAdError, onAdLoaded, onAdPresent...), to which
 * the upper-case ones hand on unless the listener answers them itself.
 */
public interface AdEventListener {

    /**
     * The ad logic has started: a loader is asking the networks.
     */
    void onAdLogicBegin();

    void onADDismissed(String type);

    /**
     * No ad: without an error the splash simply has none, with one the request failed.
     */
    default void onNoAD(String type, AdError2 error) {
        if (error == null) {
            onNoAd();
        } else {
            onAdError(type, error);
        }
    }

    default void onADLoadSuccess(BaseAdView adView) {
        onAdLoaded(adView);
    }

    default void onADPresent(AdDataConfig adData) {
        onAdPresent(adData);
    }

    /**
     * The ad took too long to load; the splash goes on without it.
     */
    default void onADLoadTimeout() {
        onNoAd();
    }

    /**
     * A click leaves the splash for the ad's page, so its timers stop.
     */
    default void onADClicked(String type) {
        onAdStopped(type);
    }

    /**
     * The seconds the ad has left. The splash counts them down on its own countdown view, so a
     * listener that keeps none leaves them.
     */
    default void onADTick(int time) {
    }

    /**
     * The skip bar's state (see onAdStatusChanged's codes).
     */
    default void onSkipBottomStatus(int progress, AdStatusListener.SkipListener skipListener) {
        onAdStatusChanged(progress, null);
    }

    // The names the splash screen takes them under.

    default void onNoAd() {
        onNoAD("", null);
    }

    default void onAdError(String type, AdError2 error) {
        onNoAD(type, error);
    }

    default void onAdLoaded(BaseAdView adView) {
        onADLoadSuccess(adView);
    }

    default void onAdPresent(AdDataConfig adData) {
        onADPresent(adData);
    }

    default void onAdStopped(String type) {
        onADDismissed(type);
    }

    /**
     * 1 resume the countdown, 2 pause it, 3 stop it, 4 close the page, -2 hide it, -1 show it. Only
     * a listener with a countdown (the splash screen) has anything to change.
     */
    default void onAdStatusChanged(int status, AdStatusListener.StatusCallback callback) {
    }
}
