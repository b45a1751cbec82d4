/*
 * Declares getters for topic, comment, reply, book and chapter ids, a type, and whether the target
 * is an operated article. The like-related members are inherited from LikeInterface.
 */
package com.torlebex.qmservice.bookstore.entity;

/**
 * 业务接口
 *
 */
public interface IBizEntity extends LikeInterface{
    public String getBiz_topicId();

    public String getBiz_topicCommentId();

    public String getBiz_commentId();

    public String getBiz_id();

    public String getBiz_type();

    public String getBiz_replyId();

    public String getBiz_bookId();

    public String getBiz_chapterId();

    public boolean isOperateArticle();
}
