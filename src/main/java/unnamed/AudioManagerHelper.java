package unnamed;

import android.media.AudioManager;

/**
 * Reads the volume of one audio stream.
 */
public final class AudioManagerHelper {

    private AudioManagerHelper() {
    }

    public static int getStreamVolume(AudioManager audioManager, int streamType) {
        return audioManager.getStreamVolume(streamType);
    }
}
