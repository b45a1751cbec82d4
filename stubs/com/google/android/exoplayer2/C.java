// Stand-in for ExoPlayer's C (constants): only the values the app's callers use.
package com.google.android.exoplayer2;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    public static final int INDEX_UNSET = -1;

    public static final int LENGTH_UNSET = -1;

    public static final int TRACK_TYPE_UNKNOWN = -1;

    public static final int TRACK_TYPE_DEFAULT = 0;

    public static final int TRACK_TYPE_AUDIO = 1;

    public static final int TRACK_TYPE_VIDEO = 2;

    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}
