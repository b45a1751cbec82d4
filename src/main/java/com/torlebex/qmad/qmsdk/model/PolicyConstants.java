package com.torlebex.qmad.qmsdk.model;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks answer the value
 * on which these callers take the real path (given with each); its text decoders do not decode:
 * the app's hidden strings stay hidden, and a literal handed in comes back as it is. The other
 * members are the plain helpers the code outlined into it.
 */
public class PolicyConstants {

    /**
     * A key of the hidden strings' tables; KEY ^ 0xfffffc42 is what AdSwipeClickPolicy adds to the
     * total of the weights for the bound of its draw (1: the draw takes 0..total).
     */
    public static final int KEY = 0xfffffc43;
}
