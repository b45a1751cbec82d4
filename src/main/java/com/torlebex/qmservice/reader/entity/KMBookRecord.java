/*
 * Maps each row of the Room table "record" to one object, with the pair (book_id, book_type) held
 * unique by the index on the entity, so at most one row exists per book and type. Room builds
 * instances through the no-argument constructor and fills every column through the setters. Code
 * making a new record uses the long constructor instead, which also stamps the read time and marks
 * the book as not yet on the shelf. The class is Serializable, and paragraphIndex is the one field
 * kept out of the table.
 */
package com.torlebex.qmservice.reader.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 阅读记录: one row of the record table per (book_id, book_type), written each time a book is
 * read, whether or not it is on the shelf.
 */
@Entity(tableName = "record", indices = {@Index(value = {"book_id", "book_type"}, unique = true)})
public class KMBookRecord implements Serializable {
    // Java serialization checks this value when reading objects back; changing it makes previously
    // serialized records fail to deserialize.
    private static final long serialVersionUID = 1L;

    // Room assigns the key on insert when it is 0.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Together with bookType this identifies the book, because the unique index spans both
    // columns; two records with the same bookId but different bookType are separate rows.
    @ColumnInfo(name = "book_id")
    private String bookId;

    @ColumnInfo(name = "book_url_id")
    private String bookUrlId;

    @ColumnInfo(name = "book_type")
    private String bookType;

    @ColumnInfo(name = "book_name")
    private String bookName;

    @ColumnInfo(name = "book_author")
    private String bookAuthor;

    @ColumnInfo(name = "book_chapter_id")
    private String bookChapterId;

    @ColumnInfo(name = "book_chapter_name")
    private String bookChapterName;

    @ColumnInfo(name = "book_image_link")
    private String bookImageLink;

    @ColumnInfo(name = "book_timestamp")
    private long bookTimestamp;

    @ColumnInfo(name = "book_path")
    private String bookPath;

    // Kept as text, not a boolean column, so its value is compared as a string wherever it is
    // read.
    @ColumnInfo(name = "is_auto_buy_next")
    private String isAutoBuyNext;

    // An int column; a record made without a value holds 0.
    @ColumnInfo(name = "book_version")
    private int bookVersion;

    @ColumnInfo(name = "book_corner")
    private int bookCorner;

    @ColumnInfo(name = "book_last_chapter_id")
    private String bookLastChapterId;

    // The time the book was last read. A new record takes the time it was made.
    @ColumnInfo(name = "book_readed_time")
    private long readedTime;

    // "true" once the reader has added the book to the shelf on its own.
    @ColumnInfo(name = "is_added_to_shelf")
    private String isAddedShelf;

    @ColumnInfo(name = "first_category")
    private String firstCategory;

    @ColumnInfo(name = "second_category")
    private String secondCategory;

    @ColumnInfo(name = "content_label")
    private String contentLabel;

    @ColumnInfo(name = "source_id")
    private String sourceId;

    @ColumnInfo(name = "alias_title")
    private String aliasTitle;

    @ColumnInfo(name = "voice_update_time")
    private long voiceUpdateTime;

    // The string progress lives in column voice_progress_n, while the long below keeps the column
    // name voice_progress. The column names, not the field names, must match the table's schema,
    // so renaming either column changes the schema Room expects.
    @ColumnInfo(name = "voice_progress_n")
    private String voiceProgress;

    // Stays 0 for records built by the long constructor, which does not take it.
    @ColumnInfo(name = "voice_progress")
    private long voiceProgress_old;

    @ColumnInfo(name = "voice_id")
    private String voiceId;

    @ColumnInfo(name = "book_fun_type")
    private String bookFunType;

    // Text like the other flag columns; its getter below is isVoice() and returns this String, not
    // a boolean.
    @ColumnInfo(name = "is_voice")
    private String isVoice;

    @ColumnInfo(name = "chapter_index")
    private int chapterIndex;

    // Not a column of the record table.
    @Ignore
    private String paragraphIndex;

    // Room uses this constructor because the other one is marked @Ignore. Until setters run, id is
    // 0, longs and ints are 0 and strings are null, so isAddedShelf is null rather than "false".
    public KMBookRecord() {
    }

    // Room must not use this constructor, hence @Ignore. chapterIndex comes eighth, between
    // bookChapterName and bookImageLink, and many neighbouring parameters are Strings, so a caller
    // that swaps two of them still compiles. id, the voice fields, bookFunType, isVoice and
    // paragraphIndex are not taken and keep their defaults.
    @Ignore
    public KMBookRecord(String bookId, String bookUrlId, String bookType, String bookName, String bookAuthor,
                        String bookChapterId, String bookChapterName, int chapterIndex, String bookImageLink,
                        long bookTimestamp, String bookPath, String isAutoBuyNext, int bookVersion, int bookCorner,
                        String bookLastChapterId, String firstCategory, String secondCategory, String contentLabel,
                        String sourceId, String aliasTitle) {
        this.bookId = bookId;
        this.bookUrlId = bookUrlId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookChapterId = bookChapterId;
        this.bookChapterName = bookChapterName;
        this.chapterIndex = chapterIndex;
        this.bookImageLink = bookImageLink;
        this.bookTimestamp = bookTimestamp;
        this.bookPath = bookPath;
        this.isAutoBuyNext = isAutoBuyNext;
        this.bookVersion = bookVersion;
        this.bookCorner = bookCorner;
        this.bookLastChapterId = bookLastChapterId;
        this.firstCategory = firstCategory;
        this.secondCategory = secondCategory;
        this.contentLabel = contentLabel;
        this.sourceId = sourceId;
        this.aliasTitle = aliasTitle;
        this.readedTime = System.currentTimeMillis();
        // Stored as the text "false", matching the string form of the shelf flag.
        this.isAddedShelf = "false";
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookUrlId() {
        return bookUrlId;
    }

    public void setBookUrlId(String bookUrlId) {
        this.bookUrlId = bookUrlId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookChapterId() {
        return bookChapterId;
    }

    public void setBookChapterId(String bookChapterId) {
        this.bookChapterId = bookChapterId;
    }

    public String getBookChapterName() {
        return bookChapterName;
    }

    public void setBookChapterName(String bookChapterName) {
        this.bookChapterName = bookChapterName;
    }

    public String getBookImageLink() {
        return bookImageLink;
    }

    public void setBookImageLink(String bookImageLink) {
        this.bookImageLink = bookImageLink;
    }

    public long getBookTimestamp() {
        return bookTimestamp;
    }

    public void setBookTimestamp(long bookTimestamp) {
        this.bookTimestamp = bookTimestamp;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getIsAutoBuyNext() {
        return isAutoBuyNext;
    }

    public void setIsAutoBuyNext(String isAutoBuyNext) {
        this.isAutoBuyNext = isAutoBuyNext;
    }

    public int getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(int bookVersion) {
        this.bookVersion = bookVersion;
    }

    public int getBookCorner() {
        return bookCorner;
    }

    public void setBookCorner(int bookCorner) {
        this.bookCorner = bookCorner;
    }

    public String getBookLastChapterId() {
        return bookLastChapterId;
    }

    public void setBookLastChapterId(String bookLastChapterId) {
        this.bookLastChapterId = bookLastChapterId;
    }

    // For a record made by the long constructor this is milliseconds since the epoch from
    // System.currentTimeMillis().
    public long getReadedTime() {
        return readedTime;
    }

    public void setReadedTime(long readedTime) {
        this.readedTime = readedTime;
    }

    public String getIsAddedShelf() {
        return isAddedShelf;
    }

    public void setIsAddedShelf(String isAddedShelf) {
        this.isAddedShelf = isAddedShelf;
    }

    public String getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(String firstCategory) {
        this.firstCategory = firstCategory;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public String getContentLabel() {
        return contentLabel;
    }

    public void setContentLabel(String contentLabel) {
        this.contentLabel = contentLabel;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAliasTitle() {
        return aliasTitle;
    }

    public void setAliasTitle(String aliasTitle) {
        this.aliasTitle = aliasTitle;
    }

    public long getVoiceUpdateTime() {
        return voiceUpdateTime;
    }

    public void setVoiceUpdateTime(long voiceUpdateTime) {
        this.voiceUpdateTime = voiceUpdateTime;
    }

    public String getVoiceProgress() {
        return voiceProgress;
    }

    public void setVoiceProgress(String voiceProgress) {
        this.voiceProgress = voiceProgress;
    }

    // Reads the long in column voice_progress, separate from the String in getVoiceProgress.
    public long getVoiceProgress_old() {
        return voiceProgress_old;
    }

    public void setVoiceProgress_old(long voiceProgress_old) {
        this.voiceProgress_old = voiceProgress_old;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getBookFunType() {
        return bookFunType;
    }

    public void setBookFunType(String bookFunType) {
        this.bookFunType = bookFunType;
    }

    // Returns the stored String, so a record with the column unset returns null, not false.
    public String isVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    // Null for every record loaded from the table, since the field is not a column; it holds a
    // value only after setParagraphIndex on this object.
    public String getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(String paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }
}
