package com.dalsavel.mobad.ads;

/**
 * The listener a video view keeps for its play position; set on the view, which holds it for the
 * position reports.
 */
public interface AsyncVideoPlayPositionCallback {
}
