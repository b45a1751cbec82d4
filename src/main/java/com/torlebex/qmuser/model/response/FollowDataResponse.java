/*
 * Wraps the follow reply; data and follow_status have getters only, so they are filled just by
 * deserialization and may be null.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply of following or unfollowing a user.
 */
public class FollowDataResponse extends BaseResponse {
    private FollowData data;

    public FollowData getData() {
        return data;
    }

    public static class FollowData {
        private String follow_status;

        public String getFollow_status() {
            return follow_status;
        }
    }
}
