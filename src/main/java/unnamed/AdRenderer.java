package unnamed;

import android.view.ViewGroup;

/**
 * An ad that draws itself (the app's own ADX and delivery ads): it shows itself in a container
 * and tells a listener what happens to it; the splash pauses and resumes it with the screen and
 * reads where its video stands.
 */
public interface AdRenderer {

    void show(ViewGroup container, AdInteractionListener listener);

    void onPause();

    void onResume();

    /**
     * Where the ad's video stands, in milliseconds; 0 for an ad without video.
     */
    long getVideoPosition();
}
