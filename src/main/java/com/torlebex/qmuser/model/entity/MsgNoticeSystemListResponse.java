/*
 * Holds one page of system messages: the class extends BaseResponse with a data block that has
 * getters only, so the list, the cursor and the read time stay null unless something fills the
 * private fields.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 系统消息的一页：消息、下一页的 next_id（"1"、空表示没有更多）与服务端记下的最新已读时间
 */
public class MsgNoticeSystemListResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements INetEntity {
        private List<MsgNoticeSystemEntity> comment_list;
        private String next_id;
        /**
         * Kept as the string the server sent; nothing here parses or compares it.
         */
        private String latest_read_time;

        public List<MsgNoticeSystemEntity> getComment_list() {
            return comment_list;
        }

        public String getNext_id() {
            return next_id;
        }

        public String getLatest_read_time() {
            return latest_read_time;
        }
    }
}
