package com.dalsavel.mobad.ads;

/**
 * Receives the length of the video the player holds, once the player knows it.
 */
public interface AsyncVideoDurationCallback {

    void setDuration(long duration);
}
