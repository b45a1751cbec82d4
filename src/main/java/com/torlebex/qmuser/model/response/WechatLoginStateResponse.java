package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * The state value the WeChat authorisation request carries, so its answer can be matched.
 */
public class WechatLoginStateResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String state;

        public String getState() {
            return state;
        }
    }
}
