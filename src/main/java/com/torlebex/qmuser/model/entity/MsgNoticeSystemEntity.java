package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 一条系统消息；type "4" 是“更早的消息”分隔行
 */
public class MsgNoticeSystemEntity implements INetEntity {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
