package com.torlebex.qmreader.reader.model;

/**
 * The reader's constants (delays of its animations and popups, the default background, request
 * codes), and one of the helper classes that the code's obfuscation left behind: its checks
 * ({@code state()} and the like) always answer -1, which these callers read as "take the real path";
 * its text decoders do not decode: the app's hidden strings stay hidden, and each table entry stands
 * for a fixed token made from where it lies in its table ({@link #token}); a literal handed in comes
 * back as it is.
 */
public class ReaderConstants {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int KEY_A = 0x2c7;
    public static final int keyOffset = 0x1c8;
    /**
     * XORed with 0x21c gives the square picture type (2).
     */
    public static final int squareMask = 0x21e;

    /**
     * The backgrounds (themes) of the reader.
     */
    public static class ThemeType {
        /**
         * The first background, the one the reader falls back to.
         */
        public static final int BG_1 = 1;
    }

    public static class Settings {
        public static final int DEFAULT_BG_INDEX = ThemeType.BG_1;
    }

    public static class ReaderIntentConstants {
        public static final int DEFAULT_BG_INDEX = ThemeType.BG_1;
        public static final int counterU = ThemeType.BG_1;
        public static final int defaultBgIndex = ThemeType.BG_1;
        public static final int enabledI = ThemeType.BG_1;
        /**
         * The background of a first start; the app's init sets it from its config.
         */
        public static int defaultTheme = ThemeType.BG_1;
        /**
         * Milliseconds before the catalog shows, and the extra wait added to it.
         */
        public static final int CATALOG_SHOW_DELAY = 200;
        public static final int CATALOG_SHOW_EXTRA_DELAY = 100;
        /**
         * Milliseconds before a settings dialog applies a chosen option.
         */
        public static final int limitK = 200;
    }

    /**
     * Milliseconds the reader waits before its popups and menus hide.
     */
    public static class AnimationTiming {
        public static final int BASE_DELAY = 100;
        public static final int EXTRA_DELAY = 50;
        public static final int HIDE_DELAY = 300;
        public static final int MENU_HIDE_DELAY = 200;
        public static final int POPUP_HIDE_DELAY = 300;
        public static final int SYSTEM_UI_HIDE_DELAY = 300;
    }

    public static class Duration {
        public static final int POPUP_HIDE_DELAY = AnimationTiming.POPUP_HIDE_DELAY;
    }

    public static class RequestCode {
        /**
         * The book ticket page started for a result.
         */
        public static final int BOOK_TICKET = 1001;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int state() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static int guardLevel() {
        return REAL_PATH;
    }

    public static int guardValue() {
        return REAL_PATH;
    }

    public static int readerFlag() {
        return REAL_PATH;
    }

    public static int constantSign() {
        return REAL_PATH;
    }

    public static int index() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeIntKey(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String decodeString(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    public static String decryptString(String encoded) {
        return encoded;
    }

    public static String resolveText(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }
}
