/*
 * Wraps a CommonBook as one cell of the bookshelf and tags it with an int type that marks the cell
 * as a book, an ad, a group or an add-book entry. The type defaults to the book value, and each
 * is* predicate compares it against one constant. getBookId and getBookIdKey read through to the
 * wrapped CommonBook, so that book must be set before either is called. Group id and name, the
 * selection flag, the timestamp and the continue-reading flag are plain state that callers set and
 * read.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmservice.reader.entity.CommonBook;

public class BookshelfEntity {
    public static final int BOOK_SHELF_BOOK_TYPE_DB = 1;
    public static final int BOOK_SHELF_BOOK_TYPE_AD = 2;
    public static final int BOOK_SHELF_GROUP = 3;
    public static final int BOOK_SHELF_ADD_BOOK = 4;
    /**
     * setType stores any int without checking it, so a value outside 1 to 4 makes all four is*
     * predicates return false.
     */
    private int type = BOOK_SHELF_BOOK_TYPE_DB;
    private long groupId;
    private String groupName = "";
    private String bookType = "";
    private CommonBook commonBook;
    private boolean isChoice;
    private long bookTimestamp;
    private boolean readContinue;

    public BookshelfEntity(CommonBook commonBook) {
        // The wrapped book can later be swapped through setCommonBook, and the two id getters
        // always read the current one.
        this.commonBook = commonBook;
    }

    public String getBookId() {
        return getCommonBook().getBookId();
    }

    public String getBookIdKey() {
        // Joins the voice flag and the id with a hyphen, so voice flag 2 and id 123 give 2-123.
        // The same id under different voice flags therefore yields distinct keys.
        // CloudBookPullBean.getBookIdKey builds keys in the same format.
        return getCommonBook().getIsVoice() + "-" + getCommonBook().getBookId();
    }

    public long getBookTimestamp() {
        return bookTimestamp;
    }

    public void setBookTimestamp(long timestamp) {
        this.bookTimestamp = timestamp;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public CommonBook getCommonBook() {
        return commonBook;
    }

    public void setCommonBook(CommonBook commonBook) {
        this.commonBook = commonBook;
    }

    public boolean isGroup() {
        return this.type == BOOK_SHELF_GROUP;
    }

    public boolean isAdType() {
        return this.type == BOOK_SHELF_BOOK_TYPE_AD;
    }

    public boolean isBookType() {
        return this.type == BOOK_SHELF_BOOK_TYPE_DB;
    }

    public boolean isAddBookType() {
        return this.type == BOOK_SHELF_ADD_BOOK;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public boolean isReadContinue() {
        return readContinue;
    }

    public void setReadContinue(boolean readContinue) {
        this.readContinue = readContinue;
    }

    @Override
    public String toString() {
        return "BookshelfEntity{" +
                ", commonBook='" + commonBook + '\'' +
                ", groupId=" + groupId +
                '}';
    }
}
