package com.torlebex.qmuser.model.response;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of taking back an account deletion: status "1" means the account stays.
 */
public class RenounceLogoutResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String status;
        private String title;
        @SerializedName("first_copy")
        private String firstCopy;
        @SerializedName("second_copy")
        private String secondCopy;
        private String avatar;
        private String nickname;

        /**
         * The text above the account: what taking back the deletion means.
         */
        public String getFirstCopy() {
            return firstCopy;
        }

        /**
         * The text below the account.
         */
        public String getSecondCopy() {
            return secondCopy;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
