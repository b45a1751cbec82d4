// Stand-in for ExoPlayer's TrackSelectionParameters: the track types the user turned off.
package com.google.android.exoplayer2.trackselection;

import java.util.Collections;
import java.util.Set;

public final class TrackSelectionParameters {

    public static final TrackSelectionParameters DEFAULT = new TrackSelectionParameters(Collections.emptySet());

    public final Set<Integer> disabledTrackTypes;

    public TrackSelectionParameters(Set<Integer> disabledTrackTypes) {
        this.disabledTrackTypes = disabledTrackTypes;
    }
}
