package com.km.app.app.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.HashMap;

/**
 * The dynamic domain reply: domain key to base URL.
 */
public class DynamicDomainResponse extends BaseResponse {

    public HashMap<String, String> data;

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
