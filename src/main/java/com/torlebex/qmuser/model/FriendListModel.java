/*
 * Fetches one page of a friend list from UserServiceApi. The six string parameters are forwarded
 * in order without checks, and the observable is returned unsubscribed.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.FriendResponse;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

import unnamed.BaseViewModel;

public class FriendListModel extends BaseViewModel {
    private final UserServiceApi userServiceApi;

    public FriendListModel() {
        userServiceApi = mModelManager.getApi(UserServiceApi.class);
    }

    /**
     * FriendListPreLoader calls this and adds io-scheduler subscription on top.
     */
    public Observable<BaseGenericResponse<FriendResponse>> getFriendList(String isSelf, String uid, String authorId, String kind, String nextId, String page) {
        return userServiceApi.getFriendList(isSelf, uid, authorId, kind, nextId, page);
    }
}
