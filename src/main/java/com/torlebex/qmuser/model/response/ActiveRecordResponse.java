/*
 * Holds the daily active reply under data; being a primitive, active reads false when nothing set
 * it, while data may stay null.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of the daily active report.
 */
public class ActiveRecordResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }
}
