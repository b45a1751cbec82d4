package unnamed;

import android.app.Activity;

import com.torlebex.qmsdk.app.AppManager;

/**
 * The splash ad's state between its screen and the screen that hosts it: whether a splash shows,
 * the host's listener, and the end of the splash, which hands the launch on (SplashAdCallback of
 * AdManagerProvider: the loading screen goes on to its next step).
 */
public class SplashAdManager {

    private static final SplashAdManager INSTANCE = new SplashAdManager();

    public volatile boolean splashShowing;

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void setSplashShowing(boolean showing) {
        this.splashShowing = showing;
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }

    /**
     * The listener of the screen the splash shows on: it hears when the ad starts to show and when
     * the splash has none.
     */
    public SplashAdListener getSplashAdListener() {
        final Activity host = AppManager.getInstance().getCurrentActivity();
        final SplashAdCallback callback = AdManagerProvider.getSplashAdCallback();
        if (host == null || callback == null) {
            return null;
        }
        return new SplashAdListener() {
            @Override
            public void onAdShow() {
                callback.onAdStartShow(host);
            }

            @Override
            public void onAdLoadResult(boolean success) {
                if (!success) {
                    callback.onNoAd(host);
                }
            }
        };
    }

    /**
     * The splash is over (shown, skipped, or without an ad): the screen under it goes on.
     */
    public void onSplashDismiss() {
        splashShowing = false;
        SplashAdCallback callback = AdManagerProvider.getSplashAdCallback();
        Activity host = AppManager.getInstance().getCurrentActivity();
        if (callback != null && host != null) {
            callback.startMainActivity(host);
        }
    }
}
