/*
 * Gets only true results, since ResultPredicate drops false ones, and forwards the listener's uid
 * and isFollow to the activity's handleFollowClick; the Boolean itself is ignored.
 */
package com.torlebex.qmbook.detail.view;

import io.reactivex.functions.Consumer;

public class FollowConfirmConsumer implements Consumer<Boolean> {
    public final FollowClickListener clickListener;

    public FollowConfirmConsumer(final FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        clickListener.detailActivity.handleFollowClick(clickListener.uid, clickListener.isFollow);
    }
}
