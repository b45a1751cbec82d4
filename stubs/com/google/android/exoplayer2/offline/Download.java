// Stand-in for ExoPlayer's offline Download: an id and its state.
package com.google.android.exoplayer2.offline;

public final class Download {

    public static final int STATE_QUEUED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;

    public final String id;

    public final int state;

    public Download(String id, int state) {
        this.id = id;
        this.state = state;
    }
}
