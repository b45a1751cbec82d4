package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * What the splash screen tells the screen that hosts it: when it has no ad, when an ad starts to
 * show, and where to go when it is done (the launch's next step, or home with extras).
 */
public interface SplashAdCallback {

    void onNoAd(Activity activity);

    void onAdStartShow(Activity activity);

    /**
     * The splash is done: the host goes on with its launch.
     */
    void startMainActivity(Activity activity);

    /**
     * The splash is done and hands the home screen the extras in intent.
     */
    void startHomeActivity(Activity activity, Intent intent);
}
