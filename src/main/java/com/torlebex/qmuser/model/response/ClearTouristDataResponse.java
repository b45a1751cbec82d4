package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of clearing a tourist's data; vip_second_confirm is the text asking a VIP tourist to confirm.
 */
public class ClearTouristDataResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String message;
        private String vip_second_confirm;

        public String getMessage() {
            return message;
        }

        public String getVip_second_confirm() {
            return vip_second_confirm;
        }
    }
}
