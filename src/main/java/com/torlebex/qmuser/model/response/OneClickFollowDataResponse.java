/*
 * Holds the multi-follow reply: data.list has one entry per uid with its new follow status, all
 * strings with getters only.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.List;

/**
 * Reply of following several users at once: each uid with its new follow status.
 */
public class OneClickFollowDataResponse extends BaseResponse {
    private OneClickFollowData data;

    public OneClickFollowData getData() {
        return data;
    }

    public static class OneClickFollowData {
        private List<FollowEntity> list;

        public List<FollowEntity> getList() {
            return list;
        }

        /**
         * Each result is tied to a user by its uid; nothing here ties list order to the order the
         * uids were sent.
         */
        public static class FollowEntity {
            private String uid;
            private String follow_status;

            public String getUid() {
                return uid;
            }

            public String getFollow_status() {
                return follow_status;
            }
        }
    }
}
