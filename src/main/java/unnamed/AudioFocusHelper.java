/*
 * Wraps the system audio manager so a listening service can take and release audio focus for media
 * playback, on both the API 26+ focus-request path and the older stream-based path. The service
 * must set a listener before calling request or abandon, since without one both do nothing. Focus
 * changes reach the service only through that listener. The paused-by-focus flag is shared state
 * that the service sets and reads itself, because nothing in this class changes it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Audio focus for a listening service: asks for and gives up the music stream's focus and hands
 * focus changes to the service's listener. It also keeps whether the last pause came from a
 * transient focus loss, so that regaining focus resumes only such a pause.
 */
public class AudioFocusHelper {

    public final AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener listener;
    public AudioFocusRequest focusRequest;
    public boolean pausedByFocus = false;

    public AudioFocusHelper(Context context) {
        // The application context is used, so the helper holds no screen or service context. The
        // manager can be null, and request and abandon check for that.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * True when focus was granted.
     */
    public boolean request() {
        // With no manager or no listener, no focus is asked for and the answer is false, so set
        // the listener first.
        if (audioManager == null || listener == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request is built on the first call and reused afterwards. It keeps the listener
            // it was built with, and abandon releases this same object.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setOnAudioFocusChangeListener(listener)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            // Before API 26, focus is tied to the music stream and to the listener itself, and
            // abandon releases it by that listener.
            result = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandon() {
        if (audioManager == null || listener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If request never ran on this path, there is nothing to release.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(listener);
        }
    }

    /**
     * Same as request(); kept as another name for callers.
     */
    public boolean requestAudioFocus() {
        return request();
    }

    public void abandonAudioFocus() {
        abandon();
    }

    public boolean isPausedByFocus() {
        return pausedByFocus;
    }

    public void setPausedByFocus(boolean pausedByFocus) {
        this.pausedByFocus = pausedByFocus;
    }

    /**
     * Reads the same flag as isPausedByFocus; the two names are interchangeable.
     */
    public boolean isPausedByFocusLoss() {
        return isPausedByFocus();
    }

    public void setPausedByFocusLoss(boolean pausedByFocusLoss) {
        setPausedByFocus(pausedByFocusLoss);
    }
}
