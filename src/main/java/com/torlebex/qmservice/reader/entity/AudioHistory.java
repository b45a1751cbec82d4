/*
 * Stores one audio-book listening record as a Room row in the AudioHistory table. The unique index
 * on album_id allows one row per album, so a second insert for the same album conflicts unless the
 * insert replaces or ignores conflicts. Room builds rows through the no-argument constructor and
 * the setters, while the @Ignore'd constructor serves code creating a record. CommonBookRecord
 * wraps a row to mix it with reading records and turns it into an AudioBook.
 */
package com.torlebex.qmservice.reader.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 有声书实体——收听记录: one row of the AudioHistory table per album.
 */
@Entity(indices = {
        @Index(value = "album_id", unique = true)
}, tableName = "AudioHistory")
public class AudioHistory implements Serializable {
    // Changing this value makes objects serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 1L;

    // Room assigns the key on insert when it is 0.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Column names differ from field names (title, not albumTitle), so SQL queries must use the
    // column names.
    @ColumnInfo(name = "album_id")
    private String albumId;

    @ColumnInfo(name = "title")
    private String albumTitle;

    @ColumnInfo(name = "chapter_id")
    private String albumChapterId;

    @ColumnInfo(name = "chapter_name")
    private String albumChapterName;

    // Stored as TEXT since the field is a String; no format is checked here.
    @ColumnInfo(name = "progress")
    private String albumProgress;

    @ColumnInfo(name = "group_id")
    private long albumGroupId;

    @ColumnInfo(name = "image_url")
    private String albumImageUrl;

    @ColumnInfo(name = "company")
    private String albumCompany;

    // CommonBookRecord.getTime returns this value for audio records, so it decides where the album
    // falls in the newest-first history list.
    @ColumnInfo(name = "update_time")
    private long albumUpdateTime;

    @ColumnInfo(name = "latest_chapter_id")
    private String latestChapterId;

    @ColumnInfo(name = "version")
    private int albumVersion;

    @ColumnInfo(name = "over_type")
    private int albumOverType;

    @ColumnInfo(name = "corner_type")
    private int albumCornerType;

    // Separate from album_id: CommonBookRecord.getBookId returns album_id for audio records, not
    // this.
    @ColumnInfo(name = "book_id")
    private String bookId;

    // Besides id, the only column the long constructor leaves out; it stays 0 unless setTeenager
    // is called, yet CommonBookRecord.getCommonBook passes it to AudioBook.
    @ColumnInfo(name = "teenager_type")
    private int teenager;

    // Set by the long constructor, but CommonBookRecord.getCommonBook does not pass it to the
    // AudioBook it builds.
    @ColumnInfo(name = "chapter_index")
    private int chapterIndex;

    // Room uses this constructor; the other is marked @Ignore so Room does not try to bind its
    // parameters to columns.
    public AudioHistory() {
    }

    // chapterIndex comes fifth, between the chapter name and progress, unlike the field order; id
    // and teenager are not set.
    @Ignore
    public AudioHistory(String albumId, String albumTitle, String albumChapterId, String albumChapterName,
                        int chapterIndex, String albumProgress, long albumGroupId, String albumImageUrl,
                        String albumCompany, long albumUpdateTime, String latestChapterId, int albumVersion,
                        int albumOverType, int albumCornerType, String bookId) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.albumChapterId = albumChapterId;
        this.albumChapterName = albumChapterName;
        this.chapterIndex = chapterIndex;
        this.albumProgress = albumProgress;
        this.albumGroupId = albumGroupId;
        this.albumImageUrl = albumImageUrl;
        this.albumCompany = albumCompany;
        this.albumUpdateTime = albumUpdateTime;
        this.latestChapterId = latestChapterId;
        this.albumVersion = albumVersion;
        this.albumOverType = albumOverType;
        this.albumCornerType = albumCornerType;
        this.bookId = bookId;
    }

    public int getId() {
        return id;
    }

    // A nonzero id makes an insert use that key instead of letting Room generate one.
    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumChapterId() {
        return albumChapterId;
    }

    public void setAlbumChapterId(String albumChapterId) {
        this.albumChapterId = albumChapterId;
    }

    public String getAlbumChapterName() {
        return albumChapterName;
    }

    public void setAlbumChapterName(String albumChapterName) {
        this.albumChapterName = albumChapterName;
    }

    public String getAlbumProgress() {
        return albumProgress;
    }

    public void setAlbumProgress(String albumProgress) {
        this.albumProgress = albumProgress;
    }

    public long getAlbumGroupId() {
        return albumGroupId;
    }

    public void setAlbumGroupId(long albumGroupId) {
        this.albumGroupId = albumGroupId;
    }

    public String getAlbumImageUrl() {
        return albumImageUrl;
    }

    public void setAlbumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }

    public String getAlbumCompany() {
        return albumCompany;
    }

    public void setAlbumCompany(String albumCompany) {
        this.albumCompany = albumCompany;
    }

    public long getAlbumUpdateTime() {
        return albumUpdateTime;
    }

    public void setAlbumUpdateTime(long albumUpdateTime) {
        this.albumUpdateTime = albumUpdateTime;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    public void setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public int getAlbumVersion() {
        return albumVersion;
    }

    public void setAlbumVersion(int albumVersion) {
        this.albumVersion = albumVersion;
    }

    public int getAlbumOverType() {
        return albumOverType;
    }

    public void setAlbumOverType(int albumOverType) {
        this.albumOverType = albumOverType;
    }

    public int getAlbumCornerType() {
        return albumCornerType;
    }

    public void setAlbumCornerType(int albumCornerType) {
        this.albumCornerType = albumCornerType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getTeenager() {
        return teenager;
    }

    public void setTeenager(int teenager) {
        this.teenager = teenager;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
