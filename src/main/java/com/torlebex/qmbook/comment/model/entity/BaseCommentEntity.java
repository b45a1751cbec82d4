/*
 * Holds the user and location fields shared by comment entities. These are nickname, role, uid and
 * level icon, plus book, chapter, topic and comment ids, content and review status. They are
 * exposed both through IUserInfoEntity and through field-style getters. Most string getters
 * normalize through TextUtil.replaceNullString, while the role and review predicates compare the
 * raw fields with fixed codes. An isExpanded flag sets the line limits for content, isYourSelf
 * compares uid with the signed-in user, and isPublisher returns false here and is overridden by
 * BaseBookCommentEntity.
 */
package com.torlebex.qmbook.comment.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.UserManager;

public class BaseCommentEntity extends StatisticalEntity implements INetEntity, IUserInfoEntity{

    private String nickname;     //昵称
    private String role;       //用户角色
    private String uid;
    private String book_name;
    private String comment_id;
    private String topic_comment_id;
    private String topic_id;
    private String book_id;
    private String chapter_id;
    private String content;
    private String review_status;

    public String getChapter_id() {
        return TextUtil.replaceNullString( chapter_id);
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getUid() {
        return TextUtil.replaceNullString( uid);
    }

    /**
     * The IUserInfoEntity accessors (getUserId, getUserRole, getNickName and getLevelIcon) forward
     * to the field getters, so both sets return the same normalized values.
     */
    @Override
    public String getUserId() {
        return getUid();
    }

    @Override
    public String getUserRole() {
        return getRole();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRole() {
        return TextUtil.replaceNullString( role);
    }

    public void setRole(String role) {
        this.role = role;
    }

    private String level_icon;


    public String getBook_id() {
        return TextUtil.replaceNullString( book_id);
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @NonNull
    public String getNickname() {
        return TextUtil.replaceNullString( nickname );
    }

    @Override
    public String getNickName() {
        return getNickname();
    }

    public String getLevel_icon() {
        return TextUtil.replaceNullString( level_icon );
    }

    @Override
    public String getLevelIcon() {
        return getLevel_icon();
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public String getTopic_comment_id() {
        return TextUtil.replaceNullString( topic_comment_id);
    }

    public void setTopic_comment_id(String topic_comment_id) {
        this.topic_comment_id = topic_comment_id;
    }

    public String getTopic_id() {
        return TextUtil.replaceNullString( topic_id);
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getBook_name() {
        return TextUtil.replaceNullString( book_name);
    }

    /**
     * Has no setter in this class; getReplied returns it as is, so it may be null.
     */
    private BaseCommentEntity replied;      //回复信息

    public BaseCommentEntity getReplied() {
        return replied;
    }

    private boolean isExpanded;

    /**
     * Collapsed content allows 3 lines here and 5 in getBookFriendMaxLines. After
     * setExpanded(true) both return Integer.MAX_VALUE, which leaves the text effectively
     * unlimited.
     */
    public int getMaxLines(){
        return isExpanded ? Integer.MAX_VALUE : 3;
    }

    public int getBookFriendMaxLines(){
        return isExpanded ? Integer.MAX_VALUE : 5;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_id() {
        return TextUtil.replaceNullString( comment_id );
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return TextUtil.replaceNullString( content );
    }


    /**
     * Returned raw, unlike the other text getters, so it can be null. The status predicates below
     * read the same raw field.
     */
    public String getReview_status() {
        return review_status;
    }


    /**
     * Writes "0", the code isReviewing tests. Right after this call isReviewing() is true and the
     * other status predicates are false.
     */
    public void setReviewingStatus(){
        setReview_status("0");
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }


    /**
     * 是否为官方
     */
    public boolean isOfficial() {

        // Role codes are read from the raw field. isAuthor accepts "1" or "3", so every entity
        // where isQMAuthor is true also has isAuthor true, but not the reverse, and a null role
        // matches none.
        return "2".equals(role);
    }

    /**
     * 是否为端内作者
     */
    public boolean isQMAuthor() {
        return "1".equals(role);
    }

    /**
     * 是否开通了小说作者
     */
    public boolean isAuthor() {
        return "1".equals(role) || "3".equals(role);
    }


    /**
     * 仅本人可见
     */
    public boolean isOnlyVisibleForSelf() {
        // Review status codes tested here are "0" reviewing, "1" passed, "2" not passed, "3" and
        // "4" deleted. A null status matches none of them.
        return "3".equals(review_status);
    }


    public boolean isPassed() {
        return "1".equals(review_status);
    }

    public boolean isReviewing() {
        return "0".equals(review_status);
    }

    public boolean isDeleted() {
        return "4".equals(review_status);
    }

    public boolean unPassed() {
        return "2".equals(review_status);
    }

    public boolean isYourSelf(){
        // Fetches the current user's id from UserManager with the application context from
        // AppContextHolder on every call, then compares it with the normalized uid.
        return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
    }

    @Override
    public boolean isPublisher(){
        return false;
    }
}
