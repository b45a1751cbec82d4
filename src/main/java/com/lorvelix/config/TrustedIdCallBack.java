package com.lorvelix.config;

/**
 * Hears the trusted device id once it is known.
 */
public interface TrustedIdCallBack {

    void onTrustedId(String trustedId);
}
