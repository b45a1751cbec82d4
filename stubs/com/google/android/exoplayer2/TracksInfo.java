// Stand-in for ExoPlayer's TracksInfo (2.16/2.17 API): the tracks of the current item and which are
// selected. The stand-in player reads no media, so it reports no tracks.
package com.google.android.exoplayer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TracksInfo {

    public static final TracksInfo EMPTY = new TracksInfo(Collections.emptyList());

    private final List<TrackGroupInfo> trackGroupInfos;

    public TracksInfo(List<TrackGroupInfo> trackGroupInfos) {
        this.trackGroupInfos = Collections.unmodifiableList(new ArrayList<>(trackGroupInfos));
    }

    public List<TrackGroupInfo> getTrackGroupInfos() {
        return trackGroupInfos;
    }

    public boolean isTypeSelected(int trackType) {
        for (TrackGroupInfo info : trackGroupInfos) {
            if (info.getTrackType() == trackType && info.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One group of tracks of one type.
     */
    public static final class TrackGroupInfo {

        private final int trackType;
        private final boolean selected;

        public TrackGroupInfo(int trackType, boolean selected) {
            this.trackType = trackType;
            this.selected = selected;
        }

        public int getTrackType() {
            return trackType;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
