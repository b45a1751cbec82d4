package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of the picture captcha switch: isOpen "1" means the captcha must be passed before a code
 * is sent.
 */
public class CaptchaResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String isOpen;

        public String getIsOpen() {
            return isOpen;
        }
    }
}
