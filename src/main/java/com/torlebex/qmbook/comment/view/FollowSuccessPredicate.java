/*
 * Filters the login result in FollowClickListener and passes only true values on to
 * FollowSuccessConsumer. A false value ends the chain without a toggle.
 */
package com.torlebex.qmbook.comment.view;

import androidx.annotation.NonNull;

import io.reactivex.functions.Predicate;

public class FollowSuccessPredicate implements Predicate<Boolean> {

    public final FollowClickListener listener;

    public FollowSuccessPredicate(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean test(@NonNull Boolean aBoolean) throws Exception {
        return aBoolean;
    }
}
