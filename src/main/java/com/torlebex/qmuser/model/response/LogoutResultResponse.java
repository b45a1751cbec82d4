package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of applying to delete the account: status "1" means the application was accepted.
 */
public class LogoutResultResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String status;
        private String info;
        private String detail;

        public String getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }

        public String getDetail() {
            return detail;
        }
    }
}
