package com.torlebex.qmad.qmsdk.model;

import android.text.TextUtils;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks answer the value
 * on which these callers take the real path (given with each); its text decoders do not decode:
 * the app's hidden strings stay hidden, and a literal handed in comes back as it is. The other
 * members are the plain helpers the code outlined into it.
 */
public class AdModelHelper {

    /**
     * Positive: the callers read the field.
     */
    public static int checkState() {
        return 1;
    }

    /**
     * Negative: the callers skip the dead parse.
     */
    public static int guardValue() {
        return -1;
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String switchOf(AdInit.CsjAuthOption option) {
        return AdInit.CsjAuthOption.readCsjAuthSwitch(option);
    }
}
