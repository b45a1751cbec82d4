package com.torlebex.qmad.qmsdk.model;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks answer the value
 * on which these callers take the real path (given with each); its text decoders do not decode:
 * the app's hidden strings stay hidden, and a literal handed in comes back as it is. The other
 * members are the plain helpers the code outlined into it.
 */
public class ModelHelper {

    /**
     * Positive: the callers read the field.
     */
    public static int state() {
        return 1;
    }

    public static void append(StringBuilder builder, long value) {
        builder.append(value);
    }
}
