/*
 * Payload for requesting paragraph comments: one book id plus a list of chapter entries.
 */
package com.torlebex.qmreader.reader.model.entity;

import java.util.List;

public class ParaCommentRequestEntity {
    private String book_id;

    /**
     * Null until setChapters runs, and the getter returns this same list instance, so changing
     * that list changes the payload.
     */
    private List<ChapterBody> chapters;

    public String getBook_id() {
        return book_id;
    }

    public List<ChapterBody> getChapters() {
        return chapters;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setChapters(List<ChapterBody> chapters) {
        this.chapters = chapters;
    }

    /**
     * Pairs a chapter id with an MD5 string. Both stay null until their setters run.
     */
    public static class ChapterBody {
        private String chapter_id;
        private String chapter_md5;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getChapter_md5() {
            return chapter_md5;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public void setChapter_md5(String chapter_md5) {
            this.chapter_md5 = chapter_md5;
        }
    }
}
