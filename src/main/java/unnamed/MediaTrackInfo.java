/*
 * Adapts a player track object to the TrackInfo interface, reporting a language, a numeric track
 * type and a readable description. The type is set separately from the track and starts at 0,
 * which describe reports as UNKNOWN.
 */
package unnamed;

import android.text.TextUtils;

public class MediaTrackInfo implements TrackInfo {
    public int trackType = 0;

    public tv.danmaku.ijk.media.player.a_2.a_3 mediaTrack;

    public MediaTrackInfo(tv.danmaku.ijk.media.player.a_2.a_3 mediaTrack) {
        this.mediaTrack = mediaTrack;
    }


    @Override
    public String getLanguage() {
        // Falls back to "und", the ISO 639 code for an undetermined language, when no track is
        // wrapped or its d field is empty.
        if (mediaTrack == null || TextUtils.isEmpty(mediaTrack.d)) {
            return "und";
        }
        return mediaTrack.d;
    }

    @Override
    public TrackFormat createMediaTrack() {
        // Builds a new StreamTrackFormat around the current track on every call.
        return new StreamTrackFormat(mediaTrack);
    }

    public void setMediaTrack(tv.danmaku.ijk.media.player.a_2.a_3 mediaTrack) {
        this.mediaTrack = mediaTrack;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String describe() {
        // Types 1 to 3 read the wrapped track, so for those types it must be non-null. For
        // example, type 3 gives "TIMEDTEXT, " followed by its d field, and type 4 gives just
        // "SUBTITLE".
        StringBuilder out = new StringBuilder(128);
        switch (trackType) {
            case 1:
                out.append("VIDEO");
                out.append(", ");
                out.append(mediaTrack.d());
                out.append(", ");
                out.append(mediaTrack.a());
                out.append(", ");
                out.append(mediaTrack.j());
                break;
            case 2:
                out.append("AUDIO");
                out.append(", ");
                out.append(mediaTrack.d());
                out.append(", ");
                out.append(mediaTrack.a());
                out.append(", ");
                out.append(mediaTrack.k());
                break;
            case 3:
                out.append("TIMEDTEXT");
                out.append(", ");
                out.append(mediaTrack.d);
                break;
            case 4:
                out.append("SUBTITLE");
                break;
            default:
                out.append("UNKNOWN");
                break;
        }
        return out.toString();
    }

    @Override
    public String toString() {
        // For example, this gives "MediaTrackInfo{UNKNOWN}" before any type has been set.
        return this.getClass().getSimpleName() + "{" + describe() +  "}";
    }
}
