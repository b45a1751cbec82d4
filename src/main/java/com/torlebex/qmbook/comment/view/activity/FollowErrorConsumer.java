/*
 * Receives errors from the follow click's stream and does nothing with them, so a failure ends the
 * stream with no follow action.
 */
package com.torlebex.qmbook.comment.view.activity;

import io.reactivex.functions.Consumer;

public class FollowErrorConsumer implements Consumer<Throwable> {
    public final FollowClickListener listener;

    public FollowErrorConsumer(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
