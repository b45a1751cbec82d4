package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One chapter's text as the server sends it: the chapter id, title, content and the content's
 * md5.
 */
public class ChapterContentEntity implements INetEntity {

    public String id;
    public String title;
    public String content;
    public String content_md5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContent_md5() {
        return content_md5;
    }
}
