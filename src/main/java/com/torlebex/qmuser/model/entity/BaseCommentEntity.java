/*
 * Holds the fields shared by the comment entities: ids, text, author identity, review state and a
 * local expand flag. Getters route the fields through TextUtil.replaceNullString. The predicates
 * decode the string codes of review_status and role with null-safe equals, so an unset code makes
 * each of them false.
 */
package com.torlebex.qmuser.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.TextUtil;

public class BaseCommentEntity {

    private boolean isExpanded;
    /**
     * Defaults to "0", so isShowReferenceContent stays false unless the field holds "1".
     */
    private String eval_style = "0";//是否展示 评论所对应的评价

    private String chapter_id;//章节id
    private String book_id;//书籍id
    private String comment_id;//评论id
    private String content;//评论正文
    private String nickname;//用户昵称
    private String uid;
    private String review_status;//0 审核中 1 通过 2 未通过 3 仅自己可见 4已删除（需展示为 已删除）
    private String role;//1 QM作者 2 官方QM 3 作者

    public String getBook_id() {
        return TextUtil.replaceNullString(book_id, "");
    }

    public String getChapter_id() {
        return TextUtil.replaceNullString(chapter_id, "");
    }

    public String getComment_id() {
        return TextUtil.replaceNullString(comment_id, "");
    }

    public String getContent() {
        return TextUtil.replaceNullString(content);
    }

    /**
     * A collapsed comment is capped at 3 lines. Integer.MAX_VALUE in effect removes the cap once
     * setExpanded(true) is called.
     */
    public int getMaxLines() {
        return isExpanded ? Integer.MAX_VALUE : 3;
    }

    @NonNull
    public String getNickname() {
        return TextUtil.replaceNullString(nickname, "");
    }

    public String getUid() {
        return TextUtil.replaceNullString(uid, "");
    }

    /**
     * 是否是书籍作者
     *
     * @return
     */
    public boolean isAuthor() {
        // Role "1" counts here too, so every comment for which isQMAuthor is true is also
        // isAuthor; role "2" (official) is not an author.
        return "1".equals(role) || "3".equals(role);
    }

    /**
     * Reads review_status only and is independent of the isDeleteComment boolean in
     * BaseBookCommentEntity; the two can disagree.
     */
    public boolean isDeleted() {
        return "4".equals(review_status);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * 是否是官方
     *
     * @return
     */
    public boolean isOfficial() {
        return "2".equals(role);
    }

    public boolean isOnlyVisibleForSelf() {
        return "3".equals(review_status);
    }

    public boolean isPassed() {
        return "1".equals(review_status);
    }

    /**
     * 是否是QM作者
     *
     * @return
     */
    public boolean isQMAuthor() {
        return "1".equals(role);
    }

    public boolean isReviewing() {
        return "0".equals(review_status);
    }

    public boolean isShowReferenceContent() {
        return "1".equals(eval_style);
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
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

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    /**
     * Setting "0" makes isReviewing true and isPassed, unPassed, isOnlyVisibleForSelf and
     * isDeleted false.
     */
    public void setReviewingStatus() {
        setReview_status("0");
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean unPassed() {
        return "2".equals(review_status);
    }
}
