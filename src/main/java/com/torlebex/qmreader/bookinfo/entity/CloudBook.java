/*
 * Room entity for the `CloudBook` table holding one book's reading-progress record. The unique
 * index allows at most one row per `book_id`/`is_voice` pair. Fields marked `@Expose` are the ones
 * Gson serializes when it is set to exclude unexposed fields, so `cacheVer`, being neither a
 * column nor exposed, lives only in memory. String getters pass their field through
 * `TextUtil.replaceNullString`, while numeric getters return the raw field. Room reads and writes
 * rows through the getters and setters.
 */
package com.torlebex.qmreader.bookinfo.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.torlebex.qmutil.TextUtil;

/**
 * Because the key pairs `book_id` with `is_voice`, one id can have both a text row and an audio
 * row; inserting an existing pair hits the unique constraint and follows the DAO's conflict
 * strategy.
 */
@Entity(indices = {@Index(unique = true, value = {"book_id", "is_voice"})}, tableName = "CloudBook")
public class CloudBook {
    // With `autoGenerate`, an id of 0 counts as unset on insert and Room assigns the next row id.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @Expose
    @ColumnInfo(name = "book_title")
    private String book_title;

    @Expose
    @ColumnInfo(name = "book_id")
    private String book_id;

    @Expose
    @ColumnInfo(name = "author")
    private String author;

    @Expose
    @ColumnInfo(name = "paragraph_index")
    private String paragraph_index;

    // Stored as a long with no unit conversion; unset values stay 0.
    @Expose
    @ColumnInfo(name = "updated_at")
    private long updated_at;

    @Expose
    @ColumnInfo(name = "latest_read_at")
    private long latest_read_at;

    @Expose
    @ColumnInfo(name = "push_type")
    private String push_type;

    // Kept as a string; `isAudioBook` treats exactly "2" as audio.
    @Expose
    @ColumnInfo(name = "is_voice")
    private String is_voice;

    @Expose
    @ColumnInfo(name = "alias_title")
    private String alias_title;

    @Expose
    @ColumnInfo(name = "latest_chapter_id")
    private String latest_chapter_id;

    @Expose
    @ColumnInfo(name = "image_link")
    private String image_link;

    @Expose
    @ColumnInfo(name = "group_name")
    private String group_name;

    @Expose
    @ColumnInfo(name = "book_type")
    private String book_type;

    @Expose
    @ColumnInfo(name = "chapter_ver")
    private int chapter_ver;

    // `@Ignore` keeps this out of the table, so it is lost when the object is reloaded from the
    // database.
    @Ignore
    private String cacheVer;

    @Expose
    @ColumnInfo(name = "latest_read_chapter_id")
    private String latest_read_chapter_id;

    @Expose
    @ColumnInfo(name = "latest_read_chapter_name")
    private String latest_read_chapter_name;

    // New objects start at 1. Room overwrites it with the stored column value when reading a row.
    @Expose
    @ColumnInfo(name = "add_type")
    private int add_type = 1;

    public int getAdd_type() {
        return add_type;
    }

    // Null handling is delegated to `TextUtil.replaceNullString`, the same as the other string
    // getters.
    public String getAlias_title() {
        return TextUtil.replaceNullString(alias_title);
    }

    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public String getBook_id() {
        return TextUtil.replaceNullString(book_id);
    }

    public String getBook_title() {
        return TextUtil.replaceNullString(book_title);
    }

    public String getBook_type() {
        return TextUtil.replaceNullString(book_type);
    }


    // Only reflects a value set on this instance, since the field is never persisted.
    public String getCacheVer() {
        return TextUtil.replaceNullString(cacheVer);
    }

    public int getChapter_ver() {
        return chapter_ver;
    }

    public String getGroup_name() {
        return TextUtil.replaceNullString(group_name);
    }

    public int getId() {
        return id;
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public String getIs_voice() {
        return TextUtil.replaceNullString(is_voice);
    }

    public String getLatest_chapter_id() {
        return TextUtil.replaceNullString(latest_chapter_id);
    }

    public long getLatest_read_at() {
        return latest_read_at;
    }

    public String getLatest_read_chapter_id() {
        return TextUtil.replaceNullString(latest_read_chapter_id);
    }

    public String getLatest_read_chapter_name() {
        return TextUtil.replaceNullString(latest_read_chapter_name);
    }

    public String getParagraph_index() {
        return TextUtil.replaceNullString(paragraph_index);
    }

    public String getPush_type() {
        return TextUtil.replaceNullString(push_type);
    }

    public long getUpdated_at() {
        return updated_at;
    }

    // `@Ignore` keeps Room from treating this as a property. For example, `is_voice` "2" gives
    // true, while "0" or a null field gives false, because the constant is on the left of
    // `equals`.
    @Ignore
    public boolean isAudioBook() {
        return "2".equals(getIs_voice());
    }

    // Overrides the default of 1, and the new value is persisted on the next write.
    public void setAdd_type(int add_type) {
        this.add_type = add_type;
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public void setCacheVer(String cacheVer) {
        this.cacheVer = cacheVer;
    }

    public void setChapter_ver(int chapter_ver) {
        this.chapter_ver = chapter_ver;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    // Room uses this when loading rows; setting a nonzero id before insert makes Room use that id
    // instead of generating one.
    public void setId(int id) {
        this.id = id;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setIs_voice(String is_voice) {
        this.is_voice = is_voice;
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public void setLatest_read_at(long latest_read_at) {
        this.latest_read_at = latest_read_at;
    }

    public void setLatest_read_chapter_id(String latest_read_chapter_id) {
        this.latest_read_chapter_id = latest_read_chapter_id;
    }

    public void setLatest_read_chapter_name(String latest_read_chapter_name) {
        this.latest_read_chapter_name = latest_read_chapter_name;
    }

    public void setParagraph_index(String paragraph_index) {
        this.paragraph_index = paragraph_index;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
