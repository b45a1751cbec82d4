// Stand-in for ExoPlayer's DeviceInfo: the local-playback description the player hands to listeners.
package com.google.android.exoplayer2;

/**
 * Tells whether playback is local or remote, and its volume range.
 */
public final class DeviceInfo {

    public static final int PLAYBACK_TYPE_LOCAL = 0;

    public static final int PLAYBACK_TYPE_REMOTE = 1;

    public static final DeviceInfo UNKNOWN = new DeviceInfo(PLAYBACK_TYPE_LOCAL, 0, 0);

    public final int playbackType;
    public final int minVolume;
    public final int maxVolume;

    public DeviceInfo(int playbackType, int minVolume, int maxVolume) {
        this.playbackType = playbackType;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }
}
