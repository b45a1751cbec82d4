/*
 * Holds the nickname save reply under data as three strings with getters only; any may be null,
 * and the review status compares as text, not as a number.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of saving a new nickname.
 */
public class ModifyNicknameResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String message;
        private String nickname;
        private String nickname_review_status;

        public String getMessage() {
            return message;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNickname_review_status() {
            return nickname_review_status;
        }
    }
}
