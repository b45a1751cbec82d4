/*
 * Gates the follow click's stream: test returns the emitted Boolean itself, so only true reaches
 * FollowSuccessConsumer and false is dropped.
 */
package com.torlebex.qmbook.comment.view.activity;

import androidx.annotation.NonNull;

import io.reactivex.functions.Predicate;

public class FollowResultPredicate implements Predicate<Boolean> {
    public final FollowClickListener listener;

    public FollowResultPredicate(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean test(@NonNull Boolean isLoginSuccess) throws Exception {
        return isLoginSuccess;
    }
}
