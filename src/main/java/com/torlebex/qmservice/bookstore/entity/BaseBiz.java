/*
 * Gives subclasses three helpers. Two of them hand off to TextUtil for base64 encoding and null
 * replacement, and the third returns a new FormRequestBody on each call.
 */
package com.torlebex.qmservice.bookstore.entity;

import com.torlebex.qmutil.TextUtil;

import unnamed.FormRequestBody;

public class BaseBiz {

    public String base64(String params) {
        return TextUtil.base64Encode(params);
    }

    public FormRequestBody createRequestBody() {
        return new FormRequestBody();
    }

    public String replaceNull(String value) {
        return TextUtil.replaceNullString(value);
    }
}
