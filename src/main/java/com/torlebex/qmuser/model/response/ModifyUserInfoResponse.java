/*
 * One reply shape covers every kind of profile change, and nothing here marks which fields a given
 * change fills, so each getter may return null.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of changing gender, read preference, avatar or nickname.
 */
public class ModifyUserInfoResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * All five values are strings, gender and read_preference included, so they compare by
         * text.
         */
        private String title;
        private String avatar;
        private String nickname;
        private String gender;
        private String read_preference;

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getRead_preference() {
            return read_preference;
        }
    }
}
