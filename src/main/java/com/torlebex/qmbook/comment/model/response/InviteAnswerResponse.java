/*
 * Lists users who can be invited to answer a topic. Callers go through getData() and then
 * getList(), and each step returns null until the response fills it.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Users who can be invited to answer a topic.
 */
public class InviteAnswerResponse extends BaseResponse implements INetEntity {
    private InviteAnswerData data;

    public InviteAnswerData getData() {
        return data;
    }

    public void setData(InviteAnswerData data) {
        this.data = data;
    }

    public static class InviteAnswerData implements INetEntity {
        private List<InviteAnswerEntity> list;

        public List<InviteAnswerEntity> getList() {
            return list;
        }
    }
}
