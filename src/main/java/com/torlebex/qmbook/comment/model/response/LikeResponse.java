/*
 * Holds the result of a like request on a comment as a network entity. It carries a success flag,
 * an error title, a like-state string and the id of the comment it concerns.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;

public class LikeResponse implements INetEntity {
    private String errorTitle;
    /**
     * Stays false until setSuccess is called, so a new instance reads as failed.
     */
    private boolean success;
    private String is_like;
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getIs_like() {
        return is_like;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * LikeResponse().setCommentId(id).setSuccess(true).
     */
    public LikeResponse setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public LikeResponse setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        return this;
    }

    public LikeResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
