/*
 * Builds an IPublishBizEntity through chained setters, each of which stores its argument and
 * returns this. Every string field starts as "", so its getter returns "" until a setter runs, but
 * a setter given null stores null. getBiz_replyId and getBiz_type pass their field through
 * TextUtil.replaceNullString, and getBiz_type uses "1" as the replacement. The LikeInterface
 * members do nothing: the getters and chaining setters return null, and setIs_like ignores its
 * argument.
 */
package com.torlebex.qmservice.bookstore.entity;

import com.torlebex.qmutil.TextUtil;

/**
 * 业务接口实现类
 */

public class PublishBizEntity implements IPublishBizEntity {

    /**
     * 业务id
     */
    private String bizId = "";
    /**
     * 业务类型
     */
    private String bizType = "";
    /**
     * 安全检查
     */
    private String check = "";
    /**
     * 发布的内容
     */
    private String content = "";
    /**
     * 话题ID
     */
    private String topicId = "";
    /**
     * 书籍ID
     */
    private String bookId = "";
    /**
     * 章节ID
     */
    private String chapterId = "";
    /**
     * 评论ID
     */
    private String commentId = "";
    /**
     * 话题评论ID
     */
    private String topicCommentId = "";
    /**
     * 话题回复id
     */
    private String replyId = "";
    /**
     * 章节MD5
     */
    private String chapterMd5 = "";
    /**
     * 段落ID
     */
    private String paragraphId = "";

    /**
     * 是否为运营文章评论/回复
     */
    private boolean isOperateArticle = false;

    /**
     * Returns the stored field directly. This getter and most of the others below can return null
     * only if a setter was given null.
     */
    @Override
    public String getBiz_bookId() {
        return bookId;
    }

    @Override
    public String getBiz_chapterId() {
        return chapterId;
    }

    @Override
    public String getBiz_chapterMd5() {
        return chapterMd5;
    }

    @Override
    public String getBiz_check() {
        return check;
    }

    @Override
    public String getBiz_commentId() {
        return commentId;
    }

    @Override
    public String getBiz_content() {
        return content;
    }

    @Override
    public String getBiz_id() {
        return bizId;
    }


    @Override
    public String getBiz_paragraphId() {
        return paragraphId;
    }

    /**
     * Unlike the other id getters, this one routes replyId through TextUtil.replaceNullString.
     */
    @Override
    public String getBiz_replyId() {
        return TextUtil.replaceNullString(replyId);
    }

    @Override
    public String getBiz_topicCommentId() {
        return topicCommentId;
    }

    @Override
    public String getBiz_topicId() {
        return topicId;
    }

    /**
     * Passes "1" as the replacement value, so a null bizType is handed to
     * TextUtil.replaceNullString with "1".
     */
    @Override
    public String getBiz_type() {
        return TextUtil.replaceNullString(bizType,"1");
    }

    /**
     * Returns this so that calls can be chained. For example, new
     * PublishBizEntity().setBizId("9").setBizType("2") gives getBiz_id() "9" and getBiz_type()
     * passes "2" through.
     */
    public PublishBizEntity setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public PublishBizEntity setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public PublishBizEntity setBiz_bookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public PublishBizEntity setBiz_chapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public PublishBizEntity setBiz_chapterMd5(String chapterMd5) {
        this.chapterMd5 = chapterMd5;
        return this;
    }

    public PublishBizEntity setBiz_check(String check) {
        this.check = check;
        return this;
    }

    public PublishBizEntity setBiz_commentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public PublishBizEntity setBiz_content(String content) {
        this.content = content;
        return this;
    }

    public PublishBizEntity setBiz_paragraphId(String paragraphId) {
        this.paragraphId = paragraphId;
        return this;
    }

    public PublishBizEntity setBiz_replyId(String replyId) {
        this.replyId = replyId;
        return this;
    }

    public PublishBizEntity setBiz_topicCommentId(String topicCommentId) {
        this.topicCommentId = topicCommentId;
        return this;
    }

    public PublishBizEntity setBiz_topicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    /**
     * Also chainable. The flag defaults to false and is read through isOperateArticle.
     */
    public PublishBizEntity setOperateArticle(boolean operateArticle) {
        isOperateArticle = operateArticle;
        return this;
    }

    /**
     * Always returns null, because this class keeps no unique string.
     */
    @Override
    public String getUniqueString() {
        return null;
    }

    /**
     * Returns null instead of this, so calling another method on the result throws
     * NullPointerException.
     */
    @Override
    public LikeInterface setSuccess(boolean isSucceed) {
        return null;
    }

    @Override
    public LikeInterface setErrorTitle(String errorTitle) {
        return null;
    }

    @Override
    public boolean isOperateArticle() {
        return isOperateArticle;
    }

    /**
     * The body is empty, so the like value is discarded.
     */
    @Override
    public void setIs_like(String is_like) {

    }

    @Override
    public String getComment_id() {
        return null;
    }

    @Override
    public  LikeInterface setUniqueString(String uniqueString){
        return null;
    }
}
