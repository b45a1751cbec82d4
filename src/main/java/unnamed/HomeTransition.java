package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Hands the home screen what it needs to animate in after a splash ad that came back from the
 * background: the height of the splash image, which the home screen's eye animation starts from
 * (the cold start passes it in the home intent as INTENT_PARAMS_SPLASH_IMAGE_HEIGHT instead).
 */
public class HomeTransition {

    /**
     * The transition that follows the splash ad; its value is the splash image's height.
     */
    public static final String TRANSITION_SPLASH = "INTENT_PARAMS_SPLASH_IMAGE_HEIGHT";
    public static final String KEY_IMAGE_HEIGHT = TRANSITION_SPLASH;

    private static final MutableLiveData<Integer> SPLASH_IMAGE_HEIGHT = new MutableLiveData<>();

    /**
     * The splash image heights handed on, for the home screen to observe.
     */
    public static MutableLiveData<Integer> getSplashImageHeightLiveData() {
        return SPLASH_IMAGE_HEIGHT;
    }

    public static void applyTransition(String transition, int value) {
        if (TRANSITION_SPLASH.equals(transition)) {
            SPLASH_IMAGE_HEIGHT.postValue(value);
        }
    }

    public static void transition(String transition, int value) {
        applyTransition(transition, value);
    }
}
