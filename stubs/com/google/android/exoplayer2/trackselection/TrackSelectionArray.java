// Stand-in for ExoPlayer's TrackSelectionArray: the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
