/*
 * Holds the result of submitting feedback: the new entry's id and the title text to show
 * afterwards. data can be null, so check getData before calling getId or getTitle.
 */
package com.torlebex.qmuser.feedback.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 提交反馈的结果：data.title 为提交后给用户看的提示
 */
public class FeedbackResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
