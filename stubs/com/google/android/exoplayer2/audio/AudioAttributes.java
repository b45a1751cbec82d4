// Stand-in for ExoPlayer's AudioAttributes: the usage and content type of played audio.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    public static final AudioAttributes DEFAULT = new AudioAttributes(0, 1);

    public final int contentType;

    public final int usage;

    public AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }
}
