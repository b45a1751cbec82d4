package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.model.entity.UserPagerEntry;

/**
 * The page of a reader or an author.
 */
public class UserPageResponse extends BaseResponse {
    private UserPagerEntry data;

    public UserPagerEntry getData() {
        return data;
    }
}
