/*
 * Error handler for the login check subscription; it discards the Throwable, so a failed check
 * ends without a follow call or message.
 */
package com.torlebex.qmbook.detail.view;

import io.reactivex.functions.Consumer;

public class FollowErrorConsumer implements Consumer<Throwable> {
    public final FollowClickListener clickListener;

    public FollowErrorConsumer(final FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
