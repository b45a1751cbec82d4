/*
 * Holds one reading-history entry for the bookshelf, mostly as public fields that callers read and
 * write directly. Both constructors fill the same fifteen values, and the longer one also sets
 * isVoice, which otherwise stays an empty string. No constructor sets pageOffset, pages, isChoice
 * or isPlaying. isAudioBook decides the audio case from isVoice, and the playing flag is the only
 * field kept private behind accessors.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * 书架-历史记录的实体类
 */

public class ReadingRecordEntity implements INetEntity {
    /**
     * 书籍Id
     */
    public String bookId;
    /**
     * 书名
     */
    public String title;
    /**
     * 作者名
     */
    public String author;
    /**
     * 书籍类型
     */
    public String type;
    /**
     * 最新阅读章节ID
     */
    public String latest_read_chapter_id;
    /**
     * 最新阅读章节名
     */
    public String latest_read_chapter_name;
    /**
     * 最新章节id
     */
    public String latest_chapter_id;
    /**
     * 封面图片
     */
    public String imageUrl;
    /**
     * 版本号
     */
    public int version;
    /**
     * 角标
     */
    public int corner;
    /**
     * 简介
     */
    public String introduction;
    /**
     * 数据
     */
    public String data;
    /**
     * 是否在书架内
     */
    public boolean inBookshelf;
    /**
     * 别名
     */
    public String alias_title;
    /**
     * 听书：段落索引
     */
    public String paragraph_index;
    /**
     * 听书：页码
     */
    public String pageOffset;

    /**
     * 书籍类型
     */
    public String isVoice = "";

    /**
     * Starts false and changes only through setPlaying.
     */
    private boolean isPlaying;

    /**
     * Public with no accessor, so callers toggle it directly; it starts false.
     */
    public boolean isChoice;
    /**
     * 页数
     */
    public int pages;

    /**
     * Leaves isVoice at its empty-string default. aliasTitle comes before paragraphIndex in the
     * argument list, and each is stored in its matching field.
     */
    public ReadingRecordEntity(String bookId, String title, String author, String type,
                               String latest_read_chapter_id, String latest_read_chapter_name,
                               String latest_chapter_id, String imageUrl, int version, int corner,
                               String introduction, String data, boolean inBookshelf, String aliasTitle, String paragraphIndex) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.type = type;
        this.latest_read_chapter_id = latest_read_chapter_id;
        this.latest_read_chapter_name = latest_read_chapter_name;
        this.latest_chapter_id = latest_chapter_id;
        this.imageUrl = imageUrl;
        this.version = version;
        this.corner = corner;
        this.introduction = introduction;
        this.data = data;
        this.inBookshelf = inBookshelf;
        this.paragraph_index = paragraphIndex;
        this.alias_title = aliasTitle;
    }

    /**
     * Same as the shorter constructor plus isVoice, which is stored exactly as passed, including
     * null.
     */
    public ReadingRecordEntity(String bookId, String title, String author, String type,
                               String latest_read_chapter_id, String latest_read_chapter_name,
                               String latest_chapter_id, String imageUrl, int version, int corner,
                               String introduction, String data, boolean inBookshelf, String aliasTitle, String paragraphIndex, String isVoice) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.type = type;
        this.latest_read_chapter_id = latest_read_chapter_id;
        this.latest_read_chapter_name = latest_read_chapter_name;
        this.latest_chapter_id = latest_chapter_id;
        this.imageUrl = imageUrl;
        this.version = version;
        this.corner = corner;
        this.introduction = introduction;
        this.data = data;
        this.inBookshelf = inBookshelf;
        this.paragraph_index = paragraphIndex;
        this.alias_title = aliasTitle;
        this.isVoice = isVoice;
    }

    public boolean isAudioBook() {
        // Calls equals on the result of TextUtil.replaceNullString instead of on the field, so the
        // field itself is never dereferenced here. Only the exact string 2 counts as audio, the
        // same rule as CloudBookPullBean.isAudioBook.
        return TextUtil.replaceNullString(isVoice).equals("2");
    }

    public boolean isPlaying() {
        // Reflects only what setPlaying last stored, since no constructor assigns it.
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
