// Stand-in for ExoPlayer's VideoSize.
package com.google.android.exoplayer2.video;

/**
 * Unlike ExoPlayer's, this stub has no unapplied rotation field.
 */
public final class VideoSize {

    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;

    public final int height;

    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height) {
        this(width, height, 1f);
    }

    public VideoSize(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
