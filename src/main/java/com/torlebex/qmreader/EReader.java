package com.torlebex.qmreader;

/**
 * The reader module's clock, for the intervals it throttles (the shelf's corner-tag refresh).
 */
public class EReader {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
