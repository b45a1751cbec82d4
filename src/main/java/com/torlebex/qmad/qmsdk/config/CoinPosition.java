package com.torlebex.qmad.qmsdk.config;

/**
 * Where in the reader a coin link sits (in chapter, in chapter with a forced stay, scroll mode,
 * chapter end), or UNKNOWN; getPos is the key its reward coin config is kept under.
 */
public enum CoinPosition {

    UNKNOWN("unknown"),

    INSERT_CHAPTER("insert_chapter"),

    INSERT_CHAPTER_FORCE_STAY("insert_chapter_force_stay"),

    CHAPTER_SCROLL("chapter_scroll"),

    CHAPTER_END("chapter_end");

    private final String pos;

    CoinPosition(String pos) {
        this.pos = pos;
    }

    public String getPos() {
        return pos;
    }
}
