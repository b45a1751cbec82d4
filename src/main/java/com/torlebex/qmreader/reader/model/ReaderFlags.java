package com.torlebex.qmreader.reader.model;

/**
 * One of the helper classes that the code's obfuscation left behind: its check ({@code guard()})
 * answers -1, which its callers read as "take the real path" (they test {@code < 0} and
 * {@code <= 0}); its text decoder does not decode: the app's hidden strings stay hidden, and each
 * table entry stands for a fixed token made from where it lies in its table ({@link #token}).
 */
public class ReaderFlags {

    /**
     * What the check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static int guard() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }
}
