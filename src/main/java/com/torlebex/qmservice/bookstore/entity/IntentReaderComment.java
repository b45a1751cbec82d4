/*
 * Bundles the state the reader hands to a comment view: a comment count, a comment to locate, the
 * book, chapter and paragraph position with an offset, the selected text, a title and two flags.
 * All fields are private and use plain getters and setters with no null handling, so an unset
 * string comes back as null. writeToParcel and the Parcel constructor share one order of eleven
 * values.
 */
package com.torlebex.qmservice.bookstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读器内评论/热评数据
 */

public class IntentReaderComment implements Parcelable {

    /**
     * 热评数量
     */
    private String commentCount;
    /**
     * 定位评论
     */
    private String checkCommentId;
    /**
     * 书籍id
     */
    private String bookId;
    /**
     * 章节id
     */
    private String chapterId;
    /**
     * 章节MD5
     */
    private String chapterMd5;
    /**
     * 段落id
     */
    private String paragraphId;
    /**
     * 段落偏移量
     */
    private String offset;
    /**
     * 选中的内容
     */
    private String selectContent;
    /**
     * 弹出热评评论窗口后书籍有更新
     */
    private boolean isGodUpdate;

    /**
     * bookTitle and hasComment come after isGodUpdate in the parcel, so the two boolean bytes are
     * not next to each other.
     */
    private String bookTitle;
    private boolean hasComment;


    /**
     * Leaves all strings null and both flags false. The caller then fills the object through
     * setters before parceling it.
     */
    public IntentReaderComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: eight strings, the isGodUpdate byte, bookTitle, then the hasComment byte. The
        // Parcel constructor reads back the same sequence.
        dest.writeString(this.commentCount);
        dest.writeString(this.checkCommentId);
        dest.writeString(this.bookId);
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterMd5);
        dest.writeString(this.paragraphId);
        dest.writeString(this.offset);
        dest.writeString(this.selectContent);
        // The boolean is stored as byte 1 or 0, and any nonzero byte is read back as true.
        dest.writeByte((byte) (this.isGodUpdate ? 1 : 0));
        dest.writeString(this.bookTitle);
        dest.writeByte((byte) (this.hasComment ? 1 : 0));
    }

    /**
     * Must stay in step with writeToParcel. Reading a byte where a string was written would
     * misplace every later field.
     */
    public IntentReaderComment(Parcel in) {
        this.commentCount = in.readString();
        this.checkCommentId = in.readString();
        this.bookId = in.readString();
        this.chapterId = in.readString();
        this.chapterMd5 = in.readString();
        this.paragraphId = in.readString();
        this.offset = in.readString();
        this.selectContent = in.readString();
        this.isGodUpdate = in.readByte() != 0;
        this.bookTitle = in.readString();
        this.hasComment = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<IntentReaderComment> CREATOR = new Creator<IntentReaderComment>() {
        @Override
        public IntentReaderComment createFromParcel(Parcel source) {
            return new IntentReaderComment(source);
        }

        @Override
        public IntentReaderComment[] newArray(int size) {
            return new IntentReaderComment[size];
        }
    };

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterMd5() {
        return chapterMd5;
    }

    public String getCheckCommentId() {
        return checkCommentId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * offset is kept and returned as a String, not a number, so any parsing is up to the caller.
     */
    public String getOffset() {
        return offset;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public boolean isGodUpdate() {
        return isGodUpdate;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterMd5(String chapterMd5) {
        this.chapterMd5 = chapterMd5;
    }

    public void setCheckCommentId(String checkCommentId) {
        this.checkCommentId = checkCommentId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Named setIsGodUpdate, while the matching getter is isGodUpdate.
     */
    public void setIsGodUpdate(boolean godUpdate) {
        isGodUpdate = godUpdate;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }
}
