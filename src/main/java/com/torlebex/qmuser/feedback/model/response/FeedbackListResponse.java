/*
 * Holds one page of the user's feedback list: the total page count and that page's entries, each
 * with id, text, date and status. status is the only field with a setter. A caller can change it
 * in place, for example to clear the unread mark, without fetching the page again.
 */
package com.torlebex.qmuser.feedback.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 我的反馈列表（分页）
 */
public class FeedbackListResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements INetEntity {
        /**
         * An int, so a missing value reads as 0 pages.
         */
        private int page_total;
        private List<FeedBackListEntity> list;

        public int getPage_total() {
            return page_total;
        }

        public List<FeedBackListEntity> getList() {
            return list;
        }

        /**
         * 一条反馈；status "1" 表示有未读的回复
         */
        public static class FeedBackListEntity implements INetEntity {
            private String id;
            private String content;
            private String cdate;
            /**
             * Compared as a string: only exactly "1" counts as unread, while null, "" or "01" do
             * not.
             */
            private String status;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCdate() {
                return cdate;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Changing status here changes what FeedbackListAdapter shows the next time the row is
             * bound.
             */
            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
