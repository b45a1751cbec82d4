package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of sending a verification code: the message shown and the seconds before another code may
 * be asked for.
 */
public class SendCaptchaResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String countdown;

        public String getTitle() {
            return title;
        }

        public String getCountdown() {
            return countdown;
        }
    }
}
