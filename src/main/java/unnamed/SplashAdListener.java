package unnamed;

/**
 * What happens to a splash ad. The splash's model tells its view model (onAdLoaded, onADPresent,
 * onNoAD, onStatusChanged...); the splash screen tells the screen that hosts it (onAdLoadResult,
 * onAdShow, onAdPresent, onAdDismiss, onAdClick, onAdFail, onRevealAnimStart). A listener answers
 * the calls it cares about.
 */
public interface SplashAdListener {

    // From the splash's model.

    /**
     * An ad was loaded and can be shown.
     */
    default void onAdLoaded() {
    }

    /**
     * The ad is on screen.
     */
    default void onADPresent() {
    }

    /**
     * No ad came.
     */
    default void onNoAD() {
    }

    /**
     * The skip countdown's state changed: 1 pause, 2 stop, 3 resume.
     */
    default void onStatusChanged(int status) {
    }

    default void onAdClicked() {
    }

    default void onAdSkip() {
    }

    // From both.

    default void onAdShow() {
    }

    default void onAdDismiss() {
    }

    // From the splash screen to its host.

    /**
     * Whether the splash got an ad to show.
     */
    default void onAdLoadResult(boolean success) {
    }

    default void onAdPresent() {
    }

    default void onAdClick() {
    }

    /**
     * The splash ended without an ad; code -3 is a load that took too long.
     */
    default void onAdFail(int code) {
    }

    /**
     * The splash starts to shrink into the ad's reveal.
     */
    default void onRevealAnimStart() {
    }
}
