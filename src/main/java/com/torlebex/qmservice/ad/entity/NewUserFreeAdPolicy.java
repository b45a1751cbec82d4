/*
 * Lists duration values for a new-user ad-free policy, with one string per placement such as
 * splash, bookshelf, reader and voice slots, plus a has_policy flag. Values are returned exactly
 * as stored, with no parsing or defaults. The class has no setters, so callers must handle null
 * and convert the text themselves.
 */
package com.torlebex.qmservice.ad.entity;

public class NewUserFreeAdPolicy {

    private String book_shelf_duration;
    /**
     * Flag kept as text; no helper here turns it into a boolean.
     */
    private String has_policy;
    private String reader_bottom_duration;
    private String reader_chapter_duration;
    private String reader_chapter_front_duration;
    private String reader_page_turn_duration;
    private String splash_duration;
    private String voice_bottom_duration;
    private String voice_top_duration;

    public String getBook_shelf_duration() {
        return book_shelf_duration;
    }

    public String getHas_policy() {
        return has_policy;
    }

    public String getReader_bottom_duration() {
        return reader_bottom_duration;
    }

    public String getReader_chapter_duration() {
        return reader_chapter_duration;
    }

    public String getReader_chapter_front_duration() {
        return reader_chapter_front_duration;
    }

    public String getReader_page_turn_duration() {
        return reader_page_turn_duration;
    }

    public String getSplash_duration() {
        return splash_duration;
    }

    public String getVoice_bottom_duration() {
        return voice_bottom_duration;
    }

    public String getVoice_top_duration() {
        return voice_top_duration;
    }
}
