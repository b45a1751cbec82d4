package unnamed;

/**
 * An ad view's running animation (button pulse, shake, flip, breathe, entrance, press scale):
 * the ad view starts it once shown, pauses and resumes it with its page, and cancels it when it
 * goes. Animations that only loop take no pause or resume.
 */
public interface PlaybackControl {

    void start();

    void cancel();

    default void pause() {
    }

    default void resume() {
    }
}
