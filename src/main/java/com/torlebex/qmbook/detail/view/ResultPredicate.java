/*
 * Passes a login check result downstream only when it is true, so a false result stops the follow
 * action before FollowConfirmConsumer runs.
 */
package com.torlebex.qmbook.detail.view;

import androidx.annotation.NonNull;

import io.reactivex.functions.Predicate;

public class ResultPredicate implements Predicate<Boolean> {
    public final FollowClickListener clickListener;

    public ResultPredicate(final FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean test(@NonNull Boolean aBoolean) throws Exception {
        return aBoolean;
    }
}
