/*
 * Holds the query for one friend-list page and fetches it through FriendListModel on the io
 * scheduler. FriendListHandler creates it with the route's parameters and posts it so the list
 * screen can pick up the early load. It also offers follow actions through its own FollowModel.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.FriendResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import unnamed.BaseDataLoader;

/**
 * 预加载类
 */
public class FriendListPreLoader extends BaseDataLoader<BaseGenericResponse<FriendResponse>> {
    private final FriendListModel model = new FriendListModel();
    /**
     * Set only by the six-argument constructor; with the no-argument one they stay null, and
     * getData sends nulls.
     */
    private String page, nextId, kind, authorId, uid, isSelf;

    private FollowModel followMode = new FollowModel();

    public FriendListPreLoader() {
    }

    public FriendListPreLoader(String isSelf, String uid, String authorId, String kind, String nextId, String page) {
        this();
        this.isSelf = isSelf;
        this.uid = uid;
        this.authorId = authorId;
        this.kind = kind;
        this.nextId = nextId;
        this.page = page;
    }

    public Observable<Object> followUser(String uid, String type) {
        return followMode.followUser(uid, type).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BaseGenericResponse<FriendResponse>> getData() {
        // Uses the fields fixed at construction, so a given instance always loads the same page.
        return getFriendList(isSelf, uid, authorId, kind, nextId, page);
    }

    public Observable<BaseGenericResponse<FriendResponse>> getFriendList(String isSelf, String uid, String authorId, String kind, String nextId, String page) {
        return model.getFriendList(isSelf, uid, authorId, kind, nextId, page).subscribeOn(Schedulers.io());
    }

}
