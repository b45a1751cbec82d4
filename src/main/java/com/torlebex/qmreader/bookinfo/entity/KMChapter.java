/*
 * Room entity for the `chapters` table, one row per chapter of a book. The unique index on
 * `chapter_id` plus `book_id` lets the same chapter id appear under different books but only once
 * per book. The no-argument constructor, used by Room, defaults `bookType` to "0", while the
 * `@Ignore` constructors take the book type from the caller. `_id` is generated on insert when
 * left at 0.
 */
package com.torlebex.qmreader.bookinfo.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "chapters", indices = {@Index(value = {"chapter_id", "book_id"}, unique = true)})
public class KMChapter {
    @PrimaryKey(autoGenerate = true)
    private long _id;

    @ColumnInfo(name = "book_id")
    private String bookId;

    @ColumnInfo(name = "book_type")
    private String bookType;

    // `@NonNull` makes this a NOT NULL column, so inserting with a null chapter id fails.
    @ColumnInfo(name = "chapter_id")
    @NonNull
    private String chapterId;

    @ColumnInfo(name = "chapter_name")
    private String chapterName;

    @ColumnInfo(name = "chapter_sort")
    private int chapterSort;

    @ColumnInfo(name = "chapter_level")
    private int chapterLevel;

    @ColumnInfo(name = "chapter_md5")
    private String chapterMd5;

    // Room stores the boolean as an integer, 1 for true and 0 for false.
    @ColumnInfo(name = "is_vip")
    private boolean isVipChapter;

    // `CommonChapter` treats 1 as read; 0 is the default.
    @ColumnInfo(name = "is_read")
    private int isRead;

    public KMChapter() {
        //默认书籍类型
        this.bookType = "0";
    }

    // Unlike the no-argument constructor, this form does not default `bookType`, so a null
    // argument stays null. The sort value, MD5, level, VIP flag and read state all keep their zero
    // or null defaults.
    @Ignore
    public KMChapter(String bookId, String bookType, String chapterId, String chapterName) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
    }

    // `chapterLevel` and `isVipChapter` are not set here and stay 0 and false.
    @Ignore
    public KMChapter(String bookId, String bookType, String chapterId, String chapterName, int chapterSort, String chapterMd5, int isRead) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterSort = chapterSort;
        this.chapterMd5 = chapterMd5;
        this.isRead = isRead;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookType() {
        return bookType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterLevel() {
        return chapterLevel;
    }

    // Returns an empty string instead of null, so callers can compare MD5 values without null
    // checks.
    public String getChapterMd5() {
        return chapterMd5 == null ? "" : chapterMd5;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterSort() {
        return chapterSort;
    }

    public long getId() {
        return _id;
    }

    public int getIsRead() {
        return isRead;
    }

    public boolean isVipChapter() {
        return isVipChapter;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterLevel(int chapterLevel) {
        this.chapterLevel = chapterLevel;
    }

    public void setChapterMd5(String chapterMd5) {
        this.chapterMd5 = chapterMd5;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterSort(int chapterSort) {
        this.chapterSort = chapterSort;
    }

    // Room calls this with the generated key after loading; keeping 0 lets insert assign a new id.
    public void setId(long id) {
        this._id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setVipChapter(boolean vipChapter) {
        this.isVipChapter = vipChapter;
    }
}
