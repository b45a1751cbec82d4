package unnamed;

/**
 * An ad that draws itself (the app's own ADX and delivery ads): the splash pauses and resumes it
 * with the screen and reads where its video stands.
 */
public interface AdRenderer {

    void onPause();

    void onResume();

    /**
     * Where the ad's video stands, in milliseconds; 0 for an ad without video.
     */
    long getVideoPosition();
}
