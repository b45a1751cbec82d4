package com.dalsavel.mobad.ads;

/**
 * What every listener of the own ad SDK hears when its load fails.
 */
public interface IKMBaseAdListener {

    void onError(AdError adError);
}
