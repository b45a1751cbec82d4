/*
 * Registering hooks a private receiver onto the stored context; each volume broadcast it gets is
 * checked for its action and for the music stream, and only then is the volume read again from
 * AudioManager and handed to the listener set at that moment. registerReceiver and
 * unregisterReceiver share the volumeReceiver field: it is non-null exactly while this object has
 * a receiver registered, so the two calls should come in pairs.
 */
package com.dalsavel.mobad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the media volume while an ad video plays: the system's volume change broadcast for the
 * music stream tells the listener the stream's new volume (0 to the stream's maximum).
 */
public class KMVolumeUtils {

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private final Context context;

    private final AudioManager audioManager;

    private VolumeChangeListener volumeChangeListener;

    private VolumeReceiver volumeReceiver;

    public KMVolumeUtils(Context context) {
        // Both registering and unregistering use this one context, the application's when there is
        // one, so the receiver is always removed from the same context it was added to.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    /**
     * The music stream's volume now.
     */
    public int getCurrentMusicVolume() {
        // Without an audio service the volume reads 0.
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void registerReceiver() {
        // A second call while registered does nothing, so one receiver is never registered twice.
        if (volumeReceiver != null) {
            return;
        }
        volumeReceiver = new VolumeReceiver();
        context.registerReceiver(volumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterReceiver() {
        if (volumeReceiver == null) {
            return;
        }
        // The context throws IllegalArgumentException for a receiver it does not hold; the error
        // is logged and the field still cleared, so a later registerReceiver can start afresh.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (IllegalArgumentException e) {
            KMAdLogCat.d(e.getMessage());
        }
        volumeReceiver = null;
    }

    /**
     * Told the music stream's new volume.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // Changes to other streams, such as ring or alarm, are ignored; a broadcast without
            // the extra reads -1, which is never STREAM_MUSIC.
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
                return;
            }
            if (volumeChangeListener != null) {
                // The listener gets the stream's volume as AudioManager reports it now, not a
                // value carried in the broadcast.
                volumeChangeListener.onVolumeChanged(getCurrentMusicVolume());
            }
        }
    }
}
