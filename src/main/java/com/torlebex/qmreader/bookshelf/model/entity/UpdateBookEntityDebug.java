package com.torlebex.qmreader.bookshelf.model.entity;

/**
 * The update request's entry in debug builds: also sends what the shelf holds of the book, so the
 * request can be read in the logs.
 */
public class UpdateBookEntityDebug extends UpdateBookEntity {
    private String title;
    private String latest_chapter_id;
    private String chapter_count;

    public UpdateBookEntityDebug(String id, String isVoice, String title, String latestChapterId, String chapterCount) {
        super(id, isVoice);
        this.title = title;
        this.latest_chapter_id = latestChapterId;
        this.chapter_count = chapterCount;
    }
}
