package com.torlebex.qmreader.bridge.reader;

/**
 * What the reader-init dialog tells its opener: the reader is ready, or the dialog was closed
 * before it was.
 */
public interface ReaderInitListener {

    void initSuccess();

    default void dismissInitNoComplete() {
    }
}
