package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmreader.reader.model.ReaderInitModel;

import java.util.List;

/**
 * One of the helper classes that the code's obfuscation left behind: its check ({@code guard()})
 * answers -1, which its callers read as "take the real path" (they test {@code < 0} and
 * {@code <= 0}); its text decoder does not decode: the app's hidden strings stay hidden, and each
 * table entry stands for a fixed token made from where it lies in its table ({@link #token}). The
 * other members are the plain helpers the code outlined into it.
 */
public class EntityHelper {

    /**
     * What the check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int KEY = 0x2d4;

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

    public static String emptyString() {
        return "";
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int indexOf(String text, String part) {
        return text.indexOf(part);
    }

    @SuppressWarnings("unchecked")
    public static boolean add(List list, Object item) {
        return list.add(item);
    }

    /**
     * Hands the illustrated books' ids of a reader-init response to the model that keeps them.
     */
    public static void dispatchIllustrationBooks(ReaderInitModel model, List<String> bookIds) {
        ReaderInitModel.handleIllustrationBooksOf(model, bookIds);
    }
}
