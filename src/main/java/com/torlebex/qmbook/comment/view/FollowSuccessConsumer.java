/*
 * Runs once the login result passes the filter. It calls toggleFollow on the listener's activity
 * with the user id and follow flag captured when the listener was built.
 */
package com.torlebex.qmbook.comment.view;

import io.reactivex.functions.Consumer;

/**
 * 关注user消费
 */
public class FollowSuccessConsumer implements Consumer<Boolean> {
    public final FollowClickListener listener;

    public FollowSuccessConsumer(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        listener.activity.toggleFollow(listener.uid, listener.isFollow);
    }
}
