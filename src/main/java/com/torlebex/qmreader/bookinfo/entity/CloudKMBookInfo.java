/*
 * Carries the text-book columns that a cloud shelf pull writes, for a Room partial update of
 * KMBook. Room finds the row by id and writes every field below, so a field left null or 0
 * overwrites the stored value with null or 0. Each column name must exist in KMBook's table,
 * because Room checks a partial entity's fields against its target entity. getKeyId turns book_id
 * into the shelf key that the rest of the shelf code uses.
 */
package com.torlebex.qmreader.bookinfo.entity;

import androidx.room.ColumnInfo;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * The part of a books row that a cloud shelf pull may overwrite (Room partial update of KMBook).
 * Reading position, download state and the other local columns are left as stored. id must be
 * the local row id, or the update matches no row.
 */
public class CloudKMBookInfo {

    // Local row id of the book (books.id).
    private long id;

    /**
     * The only field that getKeyId reads.
     */
    @ColumnInfo(name = "book_id")
    private String book_id;

    @ColumnInfo(name = "book_author")
    private String book_author;

    @ColumnInfo(name = "book_name")
    private String book_name;

    @ColumnInfo(name = "alias_title")
    private String alias_title;

    @ColumnInfo(name = "book_type")
    private String book_type;

    /**
     * An int column, so a cloud value must already be a number by the time it is set here.
     */
    @ColumnInfo(name = "book_version")
    private int book_version;

    @ColumnInfo(name = "book_image_link")
    private String book_image_link;

    /**
     * Written together with book_chapter_id and book_chapter_name on every partial update. A pull
     * that leaves any of these null clears that column.
     */
    @ColumnInfo(name = "book_last_chapter_id")
    private String book_last_chapter_id;

    @ColumnInfo(name = "book_chapter_id")
    private String book_chapter_id;

    @ColumnInfo(name = "book_chapter_name")
    private String book_chapter_name;

    /**
     * Defaults to 0 when the pull does not set it, and that 0 is written.
     */
    @ColumnInfo(name = "book_over_type")
    private int book_over_type;

    /**
     * Written as given; a pull that leaves it 0 stores 0.
     */
    @ColumnInfo(name = "book_timestamp")
    private long book_timestamp;

    /**
     * Points at bookgroup.group_id. 0 stores the book with no group.
     */
    @ColumnInfo(name = "book_group_id")
    private long book_group_id;

    /**
     * The shelf key of the book, "0-" and its id, as CommonBook.getBookIdKey gives it for a text
     * book.
     */
    public String getKeyId() {
        // Plain string concatenation, so a null book_id gives a key ending in "-null".
        return CommonBook.KMBOOK + "-" + book_id;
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

    public String getBook_author() {
        return book_author;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getAlias_title() {
        return alias_title;
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public int getBook_version() {
        return book_version;
    }

    public void setBook_version(int book_version) {
        this.book_version = book_version;
    }

    public String getBook_image_link() {
        return book_image_link;
    }

    public void setBook_image_link(String book_image_link) {
        this.book_image_link = book_image_link;
    }

    public String getBook_last_chapter_id() {
        return book_last_chapter_id;
    }

    public void setBook_last_chapter_id(String book_last_chapter_id) {
        this.book_last_chapter_id = book_last_chapter_id;
    }

    public String getBook_chapter_id() {
        return book_chapter_id;
    }

    public void setBook_chapter_id(String book_chapter_id) {
        this.book_chapter_id = book_chapter_id;
    }

    public String getBook_chapter_name() {
        return book_chapter_name;
    }

    public void setBook_chapter_name(String book_chapter_name) {
        this.book_chapter_name = book_chapter_name;
    }

    public int getBook_over_type() {
        return book_over_type;
    }

    public void setBook_over_type(int book_over_type) {
        this.book_over_type = book_over_type;
    }

    public long getBook_timestamp() {
        return book_timestamp;
    }

    public void setBook_timestamp(long book_timestamp) {
        this.book_timestamp = book_timestamp;
    }

    public long getBook_group_id() {
        return book_group_id;
    }

    /**
     * Setting this before the update is how a pull moves a book between groups.
     */
    public void setBook_group_id(long book_group_id) {
        this.book_group_id = book_group_id;
    }
}
