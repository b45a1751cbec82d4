/*
 * Holds one author's note on a chapter as parsed from the network, with the server's like, follow
 * and role codes as strings, and adds the outcome of a like call (success flag and error title)
 * that the view model writes onto the same object. Most getters pass the raw field through
 * TextUtil.replaceNullString, while the is-checks compare codes against fixed strings.
 * LikeInterface members let shared like code set and compare a unique string per item, and
 * isProcessingLikes lets callers flag a like request in progress on the item.
 */
package com.torlebex.qmbook.author_word.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.bookstore.entity.LikeInterface;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.UserManager;

public class AuthorSaidEntity implements INetEntity,LikeInterface {
    private String avatar;

    private String book_id;

    private String chapter_id;

    private String comment_id;

    private String content;

    private String like_count;

    private String nickname;

    private String uid;

    private String reply_count;

    private String is_like;

    private String follow_status;

    private String role;

    /**
     * Kept apart from chapter_id, with its own getter and setter; the two are never copied into
     * each other here.
     */
    private String chapterId;

    /**
     * Written by setSuccess after a like or follow call rather than by parsing, so it reflects the
     * last request's outcome.
     */
    public boolean success;

    public String errorTitle;

    private boolean isDeleteComment;

    /**
     * Volatile so a flag written on one thread is seen by reads on another without extra locking.
     */
    private volatile  boolean isProcessingLikes = false;
    private String uniqueString;

    public String getAvatar() {
        return TextUtil.replaceNullString(avatar);
    }

    /**
     * A follow_status of "1" or "2" both count as followed; any other value, including null, gives
     * false because the literal is the receiver of equals.
     */
    public boolean isFollowed() {
        return "1".equals(follow_status) || "2".equals(follow_status);
    }

    public String getBook_id() {
        return TextUtil.replaceNullString(book_id);
    }

    public String getChapterId() {
        return TextUtil.replaceNullString(chapterId);
    }

    public String getChapter_id() {
        return TextUtil.replaceNullString(chapter_id);
    }

    @Override
    public String getComment_id() {
        return TextUtil.replaceNullString(comment_id);
    }

    public String getContent() {
        return TextUtil.replaceNullString(content);
    }

    public String getLike_count() {
        return TextUtil.replaceNullString(like_count);
    }

    public String getNickname() {
        return TextUtil.replaceNullString(nickname);
    }

    public String getUid() {
        return TextUtil.replaceNullString(uid);
    }

    public String getReply_count() {
        return TextUtil.replaceNullString(reply_count);
    }

    public String getFollow_status() {
        return TextUtil.replaceNullString(follow_status);
    }

    public String getRole() {
        return TextUtil.replaceNullString(role);
    }

    public boolean isYourSelf() {
        // Compares the logged-in user's id with this note's uid after that uid has passed through
        // TextUtil.replaceNullString.
        return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
    }

    /**
     * Only a role of "1" counts; null is handled because the literal calls equals.
     */
    public boolean isQMAuthor() {
        return "1".equals(role);
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public AuthorSaidEntity setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getErrorTitle() {
        return TextUtil.replaceNullString(errorTitle);
    }

    @Override
    public AuthorSaidEntity setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        return this;
    }

    /**
     * Unlike the other getters, this returns the raw field, so it may be null.
     */
    public String getIs_like() {
        return is_like;
    }

    public boolean isLike() {
        return "1".equals(is_like);
    }

    @Override
    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isDeleteComment() {
        return isDeleteComment;
    }

    public void setDeleteComment(boolean deleteComment) {
        isDeleteComment = deleteComment;
    }

    public boolean isProcessingLikes() {
        return isProcessingLikes;
    }

    public void setProcessingLikes(boolean processingLikes) {
        isProcessingLikes = processingLikes;
    }

    @Override
    public LikeInterface setUniqueString(String uniqueString) {
        this.uniqueString = uniqueString;
        return this;
    }

    @Override
    public String getUniqueString() {
        return TextUtil.replaceNullString(uniqueString);
    }

    /**
     * Returns false when this item's unique string is empty or the other item is null; otherwise
     * compares strings, so "a" against "a" gives true and "a" against "b" false.
     */
    public boolean isUniqueStringEquals(LikeInterface likeInterface) {
        if (TextUtil.isEmpty(getUniqueString()) || likeInterface == null) {
            return false;
        }
        return getUniqueString().equals(likeInterface.getUniqueString());
    }
}
