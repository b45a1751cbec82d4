package com.dalsavel.mobad.imageloader;

/**
 * Hears how loading an image ends: its result (a bitmap, or nothing when only saved), or the
 * error.
 *
 * @param <T> the result
 */
public interface LoadListener<T> {

    void onLoadSuccess(T result);

    void onLoadError(Exception e);
}
