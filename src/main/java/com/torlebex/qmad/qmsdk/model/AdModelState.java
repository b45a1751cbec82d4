package com.torlebex.qmad.qmsdk.model;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks answer the value
 * on which these callers take the real path (given with each); its text decoders do not decode:
 * the app's hidden strings stay hidden, and a literal handed in comes back as it is. The other
 * members are the plain helpers the code outlined into it.
 */
public class AdModelState {

    /**
     * Positive: the callers read the field.
     */
    public static int guardValue() {
        return 1;
    }
}
