package com.torlebex.qmreader.bookshelf.model.entity;

/**
 * One shelf book asked about in the corner-tag (update) request.
 */
public class UpdateBookEntity {
    private String id;
    /**
     * "0" text book, "1" audio book.
     */
    private String is_voice;

    public UpdateBookEntity(String id, String isVoice) {
        this.id = id;
        this.is_voice = isVoice;
    }
}
