/*
 * Handles clicks on the follow error dialog. Only the login button acts: it opens the login dialog
 * with the context of the BookFriendFollowView held by the observer.
 */
package com.torlebex.qmbook.comment.view.adapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import unnamed.FollowTipDialog;
import unnamed.LoginDialogHelper;

public class FollowTipClickListener implements FollowTipDialog.FollowTipListener {
    private final FollowErrorObserver observer;

    public FollowTipClickListener(final FollowErrorObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFollowSuccess() {
    }

    @Override
    public void onUnFollowClick() {

    }

    @Override
    public void onLoginClick() {
        // The filter passes only true results, and both the success and error handlers are empty,
        // so a completed login does not repeat any follow from here.
        LoginDialogHelper.showLoginDialog(observer.view.context, true, false).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
