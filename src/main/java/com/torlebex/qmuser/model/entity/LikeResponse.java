/*
 * Carries the outcome of one like request: the comment id, success, an error title and the like
 * state. The setters return this, so a response can be built in one chained expression.
 */
package com.torlebex.qmuser.model.entity;

/**
 * @description 点赞回调实体类
 */
public class LikeResponse {
    private String commentId;
    private boolean success;
    private String errorTitle;
    private String is_like;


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
