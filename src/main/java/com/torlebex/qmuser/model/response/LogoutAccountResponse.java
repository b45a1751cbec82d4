package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * The account deletion notice shown before the user applies.
 */
public class LogoutAccountResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String template;

        public String getTemplate() {
            return template;
        }
    }
}
