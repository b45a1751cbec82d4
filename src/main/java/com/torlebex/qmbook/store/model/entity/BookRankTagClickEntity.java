package com.torlebex.qmbook.store.model.entity;

/**
 * A tap on a ranking's tag: which tag (position and id, and its category type) under which
 * ranking (position and rank type), and whether the ranking is a section of its own (type 31).
 * The store asks for the tag's books with it and caches them by rank and tag position.
 */
public class BookRankTagClickEntity {

    private final int tagIndex;

    private final String tagId;

    private final int rankIndex;

    private final String rankType;

    private final String categoryType;

    private final boolean rankSection;

    public BookRankTagClickEntity(int tagIndex, String tagId, int rankIndex, String rankType, String categoryType,
                                  boolean rankSection) {
        this.tagIndex = tagIndex;
        this.tagId = tagId;
        this.rankIndex = rankIndex;
        this.rankType = rankType;
        this.categoryType = categoryType;
        this.rankSection = rankSection;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public String getTagId() {
        return tagId;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public String getRankType() {
        return rankType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public boolean isRankSection() {
        return rankSection;
    }
}
