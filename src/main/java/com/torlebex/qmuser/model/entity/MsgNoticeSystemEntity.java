/*
 * Models one row of the system message list with four string fields; only type has a setter, so a
 * caller can build a row and then mark it as the separator.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 一条系统消息：标题、内容与时间；type "4" 是“更早的消息”分隔行
 */
public class MsgNoticeSystemEntity implements INetEntity {
    private String type;
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
