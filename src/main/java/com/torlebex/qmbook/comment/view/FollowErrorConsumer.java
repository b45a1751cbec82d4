/*
 * Receives errors from the login-and-follow chain started by FollowClickListener and does nothing
 * with them, so failures pass silently.
 */
package com.torlebex.qmbook.comment.view;

import io.reactivex.functions.Consumer;

/**
 * 关注user错误执行
 */
public class FollowErrorConsumer implements Consumer<Throwable> {

    public final FollowClickListener listener;

    public FollowErrorConsumer(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
