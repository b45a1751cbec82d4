package com.torlebex.qmuser.model.response;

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

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
