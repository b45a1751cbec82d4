package com.torlebex.qmreader.bookinfo.entity;

import androidx.room.ColumnInfo;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * The part of an AudioBook row that a cloud shelf pull may overwrite (Room partial update of
 * AudioBook). Progress, corner mark, teenager flag and the finished flag are left as stored. id
 * must be the local row id, or the update matches no row.
 */
public class CloudAudioBookInfo {

    // Local row id of the album (AudioBook.id).
    private long id;

    @ColumnInfo(name = "book_id")
    private String book_id;

    @ColumnInfo(name = "company")
    private String company;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "version")
    private int version;

    @ColumnInfo(name = "image_url")
    private String image_url;

    @ColumnInfo(name = "latest_chapter_id")
    private String latest_chapter_id;

    @ColumnInfo(name = "chapter_id")
    private String chapter_id;

    @ColumnInfo(name = "chapter_name")
    private String chapter_name;

    @ColumnInfo(name = "over_type")
    private int over_type;

    @ColumnInfo(name = "update_time")
    private long update_time;

    @ColumnInfo(name = "group_id")
    private long group_id;

    /**
     * The shelf key of the album, "2-" and its id, as CommonBook.getBookIdKey gives it for an
     * audio book.
     */
    public String getKeyId() {
        return CommonBook.AUDIO_BOOK + "-" + book_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLatest_chapter_id() {
        return latest_chapter_id;
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getOver_type() {
        return over_type;
    }

    public void setOver_type(int over_type) {
        this.over_type = over_type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }
}
