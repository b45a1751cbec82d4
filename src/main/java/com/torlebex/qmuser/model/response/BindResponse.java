/*
 * Holds the bind reply under data as read-only strings: there are no setters, so values come only
 * from deserialization, and any of them, or data itself, may be null when the reply leaves it out.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of binding or validating a phone or WeChat account. status "1" means bound; any other
 * status means the account is held by another user and carries what the merge dialog needs.
 */
public class BindResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Text, not a number: a test written as "1".equals(status) also gives false rather than
         * failing when status is null.
         */
        private String status;
        private String title;
        private String id;
        private String nickname;
        private String avatar;
        private String phone;
        private String state;
        private String type;
        private String warning_info;
        /**
         * Also text; turning it into seconds for a timer needs parsing that copes with null or
         * blank values.
         */
        private String countdown;
        private String bind_code;
        private String bind_uid;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public String getWarning_info() {
            return warning_info;
        }

        public String getCountdown() {
            return countdown;
        }

        public String getBind_code() {
            return bind_code;
        }

        public String getBind_uid() {
            return bind_uid;
        }
    }
}
