/*
 * Holds one page of reply or like messages: the class extends BaseResponse with a data block whose
 * comment list and next_id cursor a caller reads together.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 回复或点赞消息的一页：消息（各为一条评论）与下一页的 next_id（"1"、空表示没有更多）
 */
public class MessageListResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * There are no setters, so the list and the cursor are only read here, and each stays null if
     * nothing fills it.
     */
    public static class DataEntity implements INetEntity {
        private List<BaseBookCommentEntity> comment_list;
        private String next_id;

        public List<BaseBookCommentEntity> getComment_list() {
            return comment_list;
        }

        public String getNext_id() {
            return next_id;
        }
    }
}
