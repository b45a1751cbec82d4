package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;

/**
 * What a comment list view was last bound with: the book, chapter, source page and the response,
 * kept so the list can be rebuilt after a row is removed.
 */
public class InnerDataModel {
    private String bookId;
    private String chapterId;
    private String source;
    private String fromWhere;
    private BookCommentResponse bookCommentResponse;

    public String getBookId() {
        return bookId;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public BookCommentResponse getBookCommentResponse() {
        return bookCommentResponse;
    }

    public void setBookCommentResponse(BookCommentResponse bookCommentResponse) {
        this.bookCommentResponse = bookCommentResponse;
    }
}
