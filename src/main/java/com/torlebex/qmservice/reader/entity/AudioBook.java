package com.torlebex.qmservice.reader.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.torlebex.qmutil.TextUtil;

import java.io.Serializable;

/**
 * 有声书实体——书籍
 */
@Entity(indices = {
        @Index(value = "album_id", unique = true)
}, tableName = "AudioBook")
public class AudioBook implements Serializable, Comparable<AudioBook> {
    // Fixed serial id keeps Java-serialized copies readable after compatible field changes;
    // changing it makes earlier serialized copies fail to load.
    private static final long serialVersionUID = -7681222045756592615L;

    // Kept apart from albumId: only the fifteen-argument constructor and setBookId fill it, so
    // rows built otherwise hold null here. CommonBook.getBookId returns albumId, not this.
    @ColumnInfo(name = "book_id")
    private String bookId;

    /**
     * 当前阅读的章节id
     */
    @ColumnInfo(name = "chapter_id")
    private String albumChapterId;

    /**
     * 当前阅读的章节名字
     */
    @ColumnInfo(name = "chapter_name")
    private String albumChapterName;

    // The ten-argument constructor fills this from its authorName argument; CommonBook.getAuthor
    // and getCompany both return it.
    @ColumnInfo(name = "company")
    private String albumCompany;

    /**
     * 角标
     */
    @ColumnInfo(name = "corner_type")
    private int albumCornerType;

    /**
     * 有声书分组id
     */
    @ColumnInfo(name = "group_id")
    private long albumGroupId;


    // Not stored; every constructor but the ten-argument one starts it as "".
    @Ignore
    private String albumGroupName;

    /**
     * 有声书id
     */
    @ColumnInfo(name = "album_id")
    private String albumId;

    /**
     * 图片链接
     */
    @ColumnInfo(name = "image_url")
    private String albumImageUrl;

    // Passed through as-is by CommonBook.getBookOverType and setBookOverType; this class gives its
    // values no meaning.
    @ColumnInfo(name = "over_type")
    private int albumOverType;

    /**
     * 阅读进度
     */
    @ColumnInfo(name = "progress")
    private String albumProgress;

    /**
     * 书籍名字
     */
    @ColumnInfo(name = "title")
    private String albumTitle;

    /**
     * 更新时间，时间戳
     */
    @ColumnInfo(name = "update_time")
    private long albumUpdateTime;

    /**
     * 书版本号
     */
    @ColumnInfo(name = "version")
    private int albumVersion;

    // Not stored in the table; every constructor starts it false, so a row loaded from the
    // database reports false until setBookInBookshelf is called.
    @Ignore
    private boolean bookInBookshelf;

    @Ignore
    private boolean bookVip;

    // Not stored, and separate from CommonBook's own playing flag, which CommonBook.setIsPlaying
    // updates instead of this one.
    @Ignore
    private boolean isPlaying;

    // Room assigns this on insert; with autoGenerate a value of 0 counts as unset, so new objects
    // get the next id. CommonBook.getId widens it to long.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // CommonBook.isFinishing treats exactly 1 as finished; any other value, including the default
    // 0, counts as not finished.
    @ColumnInfo(name = "is_finished")
    private int isFinished;

    // Latest chapter of the album, distinct from albumChapterId, the chapter currently reached;
    // CommonBook exposes it as getBookLastChapterId.
    @ColumnInfo(name = "latest_chapter_id")
    private String latestChapterId;

    /**
     * 青少年模式状态
     */
    @ColumnInfo(name = "teenager_type")
    private int teenager;

    // Stays 0 unless setTotalChapterNum is called; no constructor sets it.
    @ColumnInfo(name = "total_chapter_num")
    private int totalChapterNum;

    // The constructor Room uses when loading rows; column fields keep their Java defaults until
    // Room's setters fill them.
    public AudioBook() {
        this.albumGroupId = 0;
        this.albumUpdateTime = 0;
        this.bookInBookshelf = false;
        this.albumGroupName = "";
        bookVip = false;
        isPlaying = false;
    }

    // Minimal instance keyed by album and current chapter; every other column stays null or 0.
    @Ignore
    public AudioBook(String albumId, String albumChapterId) {
        this.albumId = albumId;
        this.albumChapterId = albumChapterId;
        this.albumGroupId = 0;
        this.albumUpdateTime = 0;
        this.bookInBookshelf = false;
        bookVip = false;
        this.albumGroupName = "";
        isPlaying = false;
    }

    // Fills every column except id, isFinished and totalChapterNum; the in-memory flags start
    // false and the group name empty.
    @Ignore
    public AudioBook(String albumId, String albumTitle, String albumChapterId, String albumChapterName,
                     String albumProgress, long albumGroupId, String albumImageUrl, String albumCompany, long albumUpdateTime,
                     String latestChapterId, int albumVersion, int albumOverType, int albumCornerType, int teenager, String bookId) {
        bookVip = false;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.albumChapterId = albumChapterId;
        this.albumChapterName = albumChapterName;
        this.albumProgress = albumProgress;
        this.albumGroupId = albumGroupId;
        this.albumImageUrl = albumImageUrl;
        this.albumCompany = albumCompany;
        this.albumUpdateTime = albumUpdateTime;
        this.bookInBookshelf = false;
        this.latestChapterId = latestChapterId;
        this.albumVersion = albumVersion;
        this.albumOverType = albumOverType;
        this.albumCornerType = albumCornerType;
        this.teenager = teenager;
        this.albumGroupName = "";
        this.bookId = bookId;
        this.isPlaying = false;
    }

    // Maps a differently shaped source: authorName goes into albumCompany, latest_read_chapter and
    // its name into the current-chapter fields, while latestChapterId is the album's latest
    // chapter; group id and update time start at 0 and bookId stays null.
    @Ignore
    public AudioBook(String albumId, String albumTitle, String latestChapterId, String albumProgress,
                     String albumGroupName, String authorName, String albumImageUrl, int albumVersion,
                     String latest_read_chapter, String latest_read_chapter_name) {
        bookVip = false;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.latestChapterId = latestChapterId;
        this.albumProgress = albumProgress;
        this.albumGroupName = albumGroupName;
        this.albumCompany = authorName;
        this.albumImageUrl = albumImageUrl;
        this.albumVersion = albumVersion;
        this.albumChapterId = latest_read_chapter;
        this.albumChapterName = latest_read_chapter_name;
        this.bookInBookshelf = false;
        this.albumGroupId = 0;
        this.albumUpdateTime = 0;
        isPlaying = false;
    }

    @Override
    public int compareTo(AudioBook o) {
        // Sorts by update time, newest first. For example, this=100 and o=200 gives a positive
        // value, so this sorts after o.
        return Long.compare(o.getAlbumUpdateTime(), this.getAlbumUpdateTime());
    }

    public String getAlbumChapterId() {
        return albumChapterId;
    }

    public String getAlbumChapterName() {
        return albumChapterName;
    }

    public String getAlbumCompany() {
        return albumCompany;
    }

    public int getAlbumCornerType() {
        return albumCornerType;
    }


    public long getAlbumGroupId() {
        return albumGroupId;
    }


    public String getAlbumGroupName() {
        return albumGroupName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImageUrl() {
        return albumImageUrl;
    }

    public int getAlbumOverType() {
        return albumOverType;
    }

    // Returns the stored progress through TextUtil.replaceNullString with "0" as the fallback
    // argument; CommonBook.getProgress and getParagraphIndex both read through here.
    public String getAlbumProgress() {
        return TextUtil.replaceNullString(albumProgress, "0");
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    // Sort key for this class's compareTo (newest first) and for CommonBook.compareTo, which
    // orders the other way.
    public long getAlbumUpdateTime() {
        return albumUpdateTime;
    }

    public int getAlbumVersion() {
        return albumVersion;
    }

    public String getBookId() {
        return bookId;
    }

    public int getId() {
        return id;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    public int getTeenager() {
        return teenager;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public boolean isBookInBookshelf() {
        return bookInBookshelf;
    }

    public boolean isBookVip() {
        return bookVip;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAlbumChapterId(String albumChapterId) {
        this.albumChapterId = albumChapterId;
    }

    public void setAlbumChapterName(String albumChapterName) {
        this.albumChapterName = albumChapterName;
    }

    public void setAlbumCompany(String albumCompany) {
        this.albumCompany = albumCompany;
    }

    public void setAlbumCornerType(int albumCornerType) {
        this.albumCornerType = albumCornerType;
    }

    public void setAlbumGroupId(long albumGroupId) {
        this.albumGroupId = albumGroupId;
    }


    public void setAlbumGroupName(String albumGroupName) {
        this.albumGroupName = albumGroupName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }

    public void setAlbumOverType(int albumOverType) {
        this.albumOverType = albumOverType;
    }

    public void setAlbumProgress(String albumProgress) {
        this.albumProgress = albumProgress;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAlbumUpdateTime(long albumUpdateTime) {
        this.albumUpdateTime = albumUpdateTime;
    }

    public void setAlbumVersion(int albumVersion) {
        this.albumVersion = albumVersion;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookInBookshelf(boolean bookInBookshelf) {
        this.bookInBookshelf = bookInBookshelf;
    }

    public void setBookVip(boolean bookVip) {
        this.bookVip = bookVip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    // Only this object's flag changes; CommonBook.isAudioBookPlaying reads CommonBook's own flag,
    // not this one.
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setTeenager(int teenager) {
        this.teenager = teenager;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }
}
