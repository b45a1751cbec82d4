package com.lorvelix.config;

/**
 * Hears the statistics uid; "" before upload permission is granted.
 */
public interface UidListener {

    void getUid(String uid);
}
