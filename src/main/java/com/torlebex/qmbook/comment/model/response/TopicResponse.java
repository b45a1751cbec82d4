/*
 * Holds a bare list of topics with no BaseResponse wrapper or data object; getList returns the
 * stored list itself, or null when none was set.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Topics found for a title (similar topics).
 */
public class TopicResponse implements INetEntity {
    private List<TopicEntity> list;

    public List<TopicEntity> getList() {
        return list;
    }

    public void setList(List<TopicEntity> list) {
        this.list = list;
    }
}
