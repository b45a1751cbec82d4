package com.dalsavel.mobad.imageloader;

/**
 * Hears whether an image is in Fresco's disk cache.
 */
public interface QueryImageListener {

    void onQueryComplete(String url, boolean isInDiskCache);
}
