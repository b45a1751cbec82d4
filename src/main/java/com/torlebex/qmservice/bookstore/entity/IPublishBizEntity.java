/*
 * Adds to IBizEntity a check value, a paragraph id, content and a chapter MD5 for publishing.
 */
package com.torlebex.qmservice.bookstore.entity;

/**
 * 评论回复业务接口
 *
 */
public interface IPublishBizEntity extends IBizEntity {

    public String getBiz_check();

    public String getBiz_paragraphId();

    public String getBiz_content();

    public String getBiz_chapterMd5();
}
