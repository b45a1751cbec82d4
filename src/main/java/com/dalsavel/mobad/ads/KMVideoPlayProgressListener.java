package com.dalsavel.mobad.ads;

/**
 * Hears how far an ad video has played: its length and the part played, in percent.
 */
public interface KMVideoPlayProgressListener {

    void playingProgress(int duration, int progress);
}
