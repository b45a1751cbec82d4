/*
 * Carries comment data between the reader and the comment pages inside an Intent as a Parcelable.
 * The sender fills it through the no-argument constructor and setters. writeToParcel flattens
 * every field into a Parcel, and CREATOR rebuilds an object on the receiving side through the
 * Parcel constructor, which reads them back in the same order. The location fields (chapter, MD5,
 * paragraph, offset), the comment count and the update flag are then read through the getters.
 */
package com.torlebex.qmreader.bridge.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读器内评论/热评数据, as the reader receives it: the book, chapter and paragraph a comment page
 * returned to, and the comment count to show there.
 */
public class IntentCommentBridge implements Parcelable {

    /**
     * 热评数量
     */
    private String commentCount;
    /**
     * 定位评论
     */
    private String checkCommentId;
    private String bookId;
    private String chapterId;
    private String chapterMd5;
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
    private String bookTitle;
    private boolean hasComment;

    /**
     * Leaves every String null and both flags false until the setters fill them.
     */
    public IntentCommentBridge() {
    }

    /**
     * A Parcel holds values without names, so this must read the same fields in the same order as
     * writeToParcel; adding, removing or moving a field in only one of the two methods shifts
     * every later value into the wrong field.
     */
    protected IntentCommentBridge(Parcel in) {
        this.commentCount = in.readString();
        this.checkCommentId = in.readString();
        this.bookId = in.readString();
        this.chapterId = in.readString();
        this.chapterMd5 = in.readString();
        this.paragraphId = in.readString();
        this.offset = in.readString();
        this.selectContent = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        this.isGodUpdate = in.readByte() != 0;
        this.bookTitle = in.readString();
        this.hasComment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentCount);
        dest.writeString(this.checkCommentId);
        dest.writeString(this.bookId);
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterMd5);
        dest.writeString(this.paragraphId);
        dest.writeString(this.offset);
        dest.writeString(this.selectContent);
        dest.writeByte((byte) (this.isGodUpdate ? 1 : 0));
        dest.writeString(this.bookTitle);
        dest.writeByte((byte) (this.hasComment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because only strings and bytes are written, with no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<IntentCommentBridge> CREATOR = new Creator<IntentCommentBridge>() {
        @Override
        public IntentCommentBridge createFromParcel(Parcel source) {
            return new IntentCommentBridge(source);
        }

        @Override
        public IntentCommentBridge[] newArray(int size) {
            return new IntentCommentBridge[size];
        }
    };

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCheckCommentId(String checkCommentId) {
        this.checkCommentId = checkCommentId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterMd5() {
        return chapterMd5;
    }

    public void setChapterMd5(String chapterMd5) {
        this.chapterMd5 = chapterMd5;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public boolean isGodUpdate() {
        return isGodUpdate;
    }

    public void setIsGodUpdate(boolean isGodUpdate) {
        this.isGodUpdate = isGodUpdate;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }
}
