package com.torlebex.qmad.qmsdk.model;

/**
 * One of the helper classes that the code's obfuscation left behind: its text decoders do not
 * decode: the app's hidden strings stay hidden, and a literal handed in comes back as it is.
 */
public class AdTextHelper {

    public static String decodeText(String encoded) {
        return encoded;
    }
}
