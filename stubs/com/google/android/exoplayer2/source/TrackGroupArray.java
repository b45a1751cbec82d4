// Stand-in for ExoPlayer's TrackGroupArray: the stand-in player has no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray(0);

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }

    public boolean isEmpty() {
        return length == 0;
    }
}
