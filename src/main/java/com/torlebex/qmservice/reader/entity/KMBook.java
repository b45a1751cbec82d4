/*
 * Holds one shelf book as a Room row in the books table, plus runtime-only state that is never
 * stored. The unique index on (book_id, book_type) lets the same book_id appear once per
 * book_type, so inserting a second row with an existing pair conflicts. Room builds rows through
 * the no-argument constructor and the setters, while the @Ignore'd constructors chain from short
 * to long for code that builds books in memory. CommonBookRecord calls the 18-argument
 * constructor. isLocalBook classifies a book by book_type, and clone gives a shallow copy.
 */
package com.torlebex.qmservice.reader.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A book on the shelf, stored in the books table. A book is unique by (book_id, book_type); book
 * type "1" is a local file book.
 */
@Entity(tableName = "books", indices = {@Index(value = {"book_id", "book_type"}, unique = true)})
public class KMBook implements Serializable, Cloneable {
    // Changing this value makes KMBook objects serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * 本地书的书籍类型
     */
    private static final String LOCAL_BOOK_TYPE = "1";

    // Room assigns the key on insert when it is 0.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Not unique alone; a query that must return one row has to match book_type as well.
    @ColumnInfo(name = "book_id")
    private String bookId;

    // Filled only by the 11-argument constructor, the longer ones that chain to it, or
    // setBookUrlId.
    @ColumnInfo(name = "book_url_id")
    private String bookUrlId;

    // Compared against LOCAL_BOOK_TYPE by isLocalBook; together with book_id it forms the unique
    // key, so changing it on a stored row can collide with another row.
    @ColumnInfo(name = "book_type")
    private String bookType;

    @ColumnInfo(name = "book_name")
    private String bookName;

    @ColumnInfo(name = "book_author")
    private String bookAuthor;

    // Chapter id and name are set together by the 11-argument constructor and left null by the 8-
    // and 9-argument ones.
    @ColumnInfo(name = "book_chapter_id")
    private String bookChapterId;

    @ColumnInfo(name = "book_chapter_name")
    private String bookChapterName;

    @ColumnInfo(name = "book_image_link")
    private String bookImageLink;

    // 0 until set; CommonBookRecord fills it from KMBookRecord.getBookTimestamp, the same value it
    // sorts records by.
    @ColumnInfo(name = "book_timestamp")
    private long bookTimestamp;

    // Null unless given to the 11-argument constructor or a longer one, or set later.
    @ColumnInfo(name = "book_path")
    private String bookPath;

    // Text, not a boolean, and no constructor sets it, so it is null until setIsAutoBuyNext.
    @ColumnInfo(name = "is_auto_buy_next")
    private String isAutoBuyNext;

    // Set by the 8-, 9-, 14- and 18-argument constructors; the 11-argument one leaves it at 0.
    @ColumnInfo(name = "book_version")
    private int bookVersion;

    // Only the 14- and 18-argument constructors set it; otherwise it stays 0.
    @ColumnInfo(name = "book_corner")
    private int bookCorner;

    @ColumnInfo(name = "book_last_chapter_id")
    private String bookLastChapterId;

    // Like the over, exit and classify columns below, no constructor sets it, so a new object
    // holds 0 until its setter runs.
    @ColumnInfo(name = "book_download_state")
    private int bookDownloadState;

    @ColumnInfo(name = "book_over_type")
    private int bookOverType;

    @ColumnInfo(name = "book_exit_type")
    private int bookExitType;

    // Set only by the 9-argument constructor, which chains to the 8-argument one first and then
    // assigns this.
    @ColumnInfo(name = "book_add_type")
    private int bookAddType;

    // Stored as text; nothing here parses or checks its format.
    @ColumnInfo(name = "book_sync_date")
    private String bookSyncDate;

    @ColumnInfo(name = "book_classify_model")
    private int bookClassifyModel;

    // First and second category, content label and source id are filled only by the 18-argument
    // constructor.
    @ColumnInfo(name = "first_category")
    private String firstCategory;

    @ColumnInfo(name = "second_category")
    private String secondCategory;

    @ColumnInfo(name = "content_label")
    private String contentLabel;

    @ColumnInfo(name = "source_id")
    private String sourceId;

    // No constructor takes source_name or category_channel; only their setters fill them.
    @ColumnInfo(name = "source_name")
    private String sourceName;

    @ColumnInfo(name = "category_channel")
    private String categoryChannel;

    // 0 by default; the runtime bookGroupName below is separate and not stored, so loading a row
    // does not restore it with this id.
    @ColumnInfo(name = "book_group_id")
    private long bookGroupId;

    // Every constructor with parameters takes aliasTitle as its last one.
    @ColumnInfo(name = "alias_title")
    private String aliasTitle;

    // No constructor sets it; 0 until setVoiceUpdateTime.
    @ColumnInfo(name = "voice_update_time")
    private long voiceUpdateTime;

    // The text progress column; the older integer column is kept as voiceProgress_old.
    @ColumnInfo(name = "voice_progress_n")
    private String voiceProgress;

    // Both progress columns stay mapped; nothing in this class copies one into the other, so each
    // is read and written on its own.
    @ColumnInfo(name = "voice_progress")
    private long voiceProgress_old;

    @ColumnInfo(name = "voice_id")
    private String voiceId;

    // Paragraph, element and char indices are kept as text, so each may be null or any string
    // rather than a number.
    @ColumnInfo(name = "paragraph_index")
    private String paragraphIndex;

    @ColumnInfo(name = "element_index")
    private String elementIndex;

    @ColumnInfo(name = "char_index")
    private String charIndex;

    @ColumnInfo(name = "book_fun_type")
    private String bookFunType;

    // Read through isVoice(), which returns this String and not a boolean, so compare it as text.
    @ColumnInfo(name = "is_voice")
    private String isVoice;

    @ColumnInfo(name = "original_path")
    private String originalPath;

    @ColumnInfo(name = "extra")
    private String extra;

    // An int rather than a boolean, 0 until set.
    @ColumnInfo(name = "is_finished")
    private int isFinished;

    // 0 until set; no constructor takes a chapter count.
    @ColumnInfo(name = "total_chapter_num")
    private int totalChapterNum;

    // Kept apart from book_last_chapter_id; nothing here compares or syncs the two.
    @ColumnInfo(name = "cloud_latest_chapter_id")
    private String cloudLatestChapterId;

    // Runtime-only state below: not columns, so a row loaded from Room starts with the defaults.
    @Ignore
    private String bookGroupName = "";

    // Both shelf flags start false on every new or loaded object, so callers must set them after
    // each load.
    @Ignore
    private boolean bookInBookshelf;

    // Whether the listening (TTS) copy of this book is on the shelf.
    @Ignore
    private boolean voiceBookInBookshelf;

    // Runtime only, false until set.
    @Ignore
    private boolean bookVip;

    // Runtime only, null until set.
    @Ignore
    private String bookChapters;

    // Carried over to the reading record when it is written; 0 and empty mean unset.
    @Ignore
    private long readedTime;

    // A String, set independently of the boolean bookInBookshelf, so the two can disagree.
    @Ignore
    private String isAddedShelf;

    // Room uses this one; every constructor with parameters is marked @Ignore so Room does not try
    // to bind them to columns.
    public KMBook() {
    }

    // Sets id, type, display fields, version, last chapter and alias only; chapter position, path
    // and timestamp stay unset.
    @Ignore
    public KMBook(String bookId, String bookType, String bookName, String bookAuthor, String bookImageLink,
                  int bookVersion, String bookLastChapterId, String aliasTitle) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookImageLink = bookImageLink;
        this.bookVersion = bookVersion;
        this.bookLastChapterId = bookLastChapterId;
        this.aliasTitle = aliasTitle;
    }

    @Ignore
    public KMBook(String bookId, String bookType, String bookName, String bookAuthor, String bookImageLink,
                  int bookVersion, String bookLastChapterId, int bookAddType, String aliasTitle) {
        // Delegates first so the shared fields are assigned in one place, then adds bookAddType.
        this(bookId, bookType, bookName, bookAuthor, bookImageLink, bookVersion, bookLastChapterId, aliasTitle);
        this.bookAddType = bookAddType;
    }

    // Carries a reading position (chapter, path, timestamp) but leaves bookVersion and bookCorner
    // at 0.
    @Ignore
    public KMBook(String bookId, String bookUrlId, String bookType, String bookName, String bookAuthor,
                  String bookChapterId, String bookChapterName, String bookImageLink, long bookTimestamp,
                  String bookPath, String aliasTitle) {
        this.bookId = bookId;
        this.bookUrlId = bookUrlId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookChapterId = bookChapterId;
        this.bookChapterName = bookChapterName;
        this.bookImageLink = bookImageLink;
        this.bookTimestamp = bookTimestamp;
        this.bookPath = bookPath;
        this.aliasTitle = aliasTitle;
    }

    @Ignore
    public KMBook(String bookId, String bookUrlId, String bookType, String bookName, String bookAuthor,
                  String bookChapterId, String bookChapterName, String bookImageLink, long bookTimestamp,
                  String bookPath, int bookVersion, int bookCorner, String bookLastChapterId, String aliasTitle) {
        // Because of this chaining, a field added to the 11-argument form reaches the 14- and
        // 18-argument forms too.
        this(bookId, bookUrlId, bookType, bookName, bookAuthor, bookChapterId, bookChapterName, bookImageLink,
                bookTimestamp, bookPath, aliasTitle);
        this.bookVersion = bookVersion;
        this.bookCorner = bookCorner;
        this.bookLastChapterId = bookLastChapterId;
    }

    @Ignore
    public KMBook(String bookId, String bookUrlId, String bookType, String bookName, String bookAuthor,
                  String bookChapterId, String bookChapterName, String bookImageLink, long bookTimestamp,
                  String bookPath, int bookVersion, int bookCorner, String bookLastChapterId, String firstCategory,
                  String secondCategory, String sourceId, String contentLabel, String aliasTitle) {
        // CommonBookRecord.getCommonBook calls this form with its arguments in exactly this order;
        // swapping two of the many String parameters still compiles.
        this(bookId, bookUrlId, bookType, bookName, bookAuthor, bookChapterId, bookChapterName, bookImageLink,
                bookTimestamp, bookPath, bookVersion, bookCorner, bookLastChapterId, aliasTitle);
        this.firstCategory = firstCategory;
        this.secondCategory = secondCategory;
        this.sourceId = sourceId;
        this.contentLabel = contentLabel;
    }

    public int getId() {
        return id;
    }

    // A nonzero id makes an insert use that key instead of letting Room generate one.
    public void setId(int id) {
        this.id = id;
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

    // Changing the type of a stored book changes its unique key on the next update.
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

    public int getBookDownloadState() {
        return bookDownloadState;
    }

    public void setBookDownloadState(int bookDownloadState) {
        this.bookDownloadState = bookDownloadState;
    }

    public int getBookOverType() {
        return bookOverType;
    }

    public void setBookOverType(int bookOverType) {
        this.bookOverType = bookOverType;
    }

    public int getBookExitType() {
        return bookExitType;
    }

    public void setBookExitType(int bookExitType) {
        this.bookExitType = bookExitType;
    }

    public int getBookAddType() {
        return bookAddType;
    }

    public void setBookAddType(int bookAddType) {
        this.bookAddType = bookAddType;
    }

    public String getBookSyncDate() {
        return bookSyncDate;
    }

    public void setBookSyncDate(String bookSyncDate) {
        this.bookSyncDate = bookSyncDate;
    }

    public int getBookClassifyModel() {
        return bookClassifyModel;
    }

    public void setBookClassifyModel(int bookClassifyModel) {
        this.bookClassifyModel = bookClassifyModel;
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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCategoryChannel() {
        return categoryChannel;
    }

    public void setCategoryChannel(String categoryChannel) {
        this.categoryChannel = categoryChannel;
    }

    public long getBookGroupId() {
        return bookGroupId;
    }

    public void setBookGroupId(long bookGroupId) {
        this.bookGroupId = bookGroupId;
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

    // Value of the older voice_progress column, independent of getVoiceProgress.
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

    public String getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(String paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public String getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(String elementIndex) {
        this.elementIndex = elementIndex;
    }

    public String getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(String charIndex) {
        this.charIndex = charIndex;
    }

    public String getBookFunType() {
        return bookFunType;
    }

    public void setBookFunType(String bookFunType) {
        this.bookFunType = bookFunType;
    }

    // Named like a boolean check but returns the stored String, possibly null.
    public String isVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }

    public String getCloudLatestChapterId() {
        return cloudLatestChapterId;
    }

    public void setCloudLatestChapterId(String cloudLatestChapterId) {
        this.cloudLatestChapterId = cloudLatestChapterId;
    }

    // Returns "" on a fresh object, but null after setBookGroupName(null), since no check is made.
    public String getBookGroupName() {
        return bookGroupName;
    }

    public void setBookGroupName(String bookGroupName) {
        this.bookGroupName = bookGroupName;
    }

    public boolean isBookInBookshelf() {
        return bookInBookshelf;
    }

    public void setBookInBookshelf(boolean bookInBookshelf) {
        this.bookInBookshelf = bookInBookshelf;
    }

    public boolean isVoiceBookInBookshelf() {
        return voiceBookInBookshelf;
    }

    public void setVoiceBookInBookshelf(boolean voiceBookInBookshelf) {
        this.voiceBookInBookshelf = voiceBookInBookshelf;
    }

    public boolean isBookVip() {
        return bookVip;
    }

    public void setBookVip(boolean bookVip) {
        this.bookVip = bookVip;
    }

    public String getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(String bookChapters) {
        this.bookChapters = bookChapters;
    }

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

    // The constant goes first, so a null bookType gives false instead of a NullPointerException;
    // "01" or " 1" also give false.
    public boolean isLocalBook() {
        return LOCAL_BOOK_TYPE.equals(bookType);
    }

    /**
     * A shallow copy: every field is copied, strings are shared.
     */
    @Override
    public KMBook clone() {
        try {
            // KMBook implements Cloneable, so super.clone copies every field, runtime-only ones
            // included, and the copy keeps the same id.
            return (KMBook) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; AssertionError reports it
            // without a checked exception.
            throw new AssertionError(e);
        }
    }
}
