/*
 * Receives a login-dialog result that passed the filter and reports the like with isLoginBack
 * true, using the views captured by the click listener; the Boolean value itself is not read.
 */
package com.torlebex.qmbook.comment.view.adapter;

import io.reactivex.functions.Consumer;

public class LikeConsumer implements Consumer<Boolean> {
    public final LikeClickListener clickListener;

    public LikeConsumer(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        // The listener is fetched again at accept time, so a listener set or cleared while the
        // dialog was open is the one that gets called.
        if (clickListener.adapter.getItemActionListener() != null) {
            clickListener.adapter.getItemActionListener().onLikeClick(clickListener.commentInfo, clickListener.likeImage, clickListener.likeView, true);
        }
    }
}
