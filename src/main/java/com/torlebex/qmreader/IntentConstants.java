/*
 * String keys for extras passed between the reader's screens, grouped under IntentExtras.
 * EntrySource holds the labels for where a screen was opened from. A sender and a receiver only
 * meet when both use the same constant. Changing a value therefore breaks the link even if every
 * use of the constant name still compiles.
 */
package com.torlebex.qmreader;

public class IntentConstants {

    public static class IntentExtras {

        public static final String IVB_KEY = "IVB";

        public static final String BOOK_DATA = "INTENT_BOOK_DATA";

        public static final String COMMENT_DATA = "INTENT_COMMENT_DATA";

        public static final String FROM_ACTION = "INTENT_FROM_ACTION";

        public static final String BOOK_URI = "INTENT_BOOK_URI";

        public static final String VOICE_ACTION = "INTENT_VOICE_ACTION";
        /**
         * These two values lack the INTENT_ prefix that most keys here carry, so the prefix cannot
         * be used to tell the keys apart.
         */
        public static final String VOICE_POSITION = "VOICE_POSITION";
        public static final String VOICE_SOURCE = "VOICE_SOURCE";

        public static final String OPEN_VOICE = "OPEN_VOICE";
        /**
         * The stored value ends in MAY_REMAIN_PROGRESS and does not match the constant's name. Any
         * code reading this extra must use the constant, not a string built from the name.
         */
        public static final String OPEN_VOICE_KEEP_PROGRESS = "OPEN_VOICE_MAY_REMAIN_PROGRESS";

        /**
         * Plain lowercase labels, one per entry point. They are meant to be compared as exact
         * strings.
         */
        public static class EntrySource {

            public static final String BOOKSTORE = "bookstore"; //书店
            public static final String BOOKSHELF = "bookshelf"; //书架
            public static final String BOOKSHELF_GROUP = "bookshelf_group"; //书架分组
            public static final String FLOAT_BALL = "float_ball"; //阅读器浮球
            public static final String NOTIFICATION = "notification"; //通知栏
            public static final String HISTORY = "history"; //阅读历史
            public static final String DEEPLINK = "deeplink"; //deeplink
        }

        @Deprecated
        public static final String PLAYER_BOOK = "INTENT_PLAYER_BOOK";
        @Deprecated
        public static final String PLAYER_SOURCE = "INTENT_PLAYER_SOURCE";
        @Deprecated
        public static final String COMMON_VOICE_IS_ALBUM = "INTENT_COMMON_VOICE_IS_ALBUM";
    }
}
