/*
 * Receives the login result and starts the follow. The Boolean itself is not read, and both
 * branches reach ShortStoryActivity.performFollow, since onFollowRequested only calls it.
 */
package com.torlebex.qmreader.shortstory;

import unnamed.ResponseObserver;

public class LoginFollowObserver extends ResponseObserver<Boolean> {
    private final LoginFollowClickListener clickListener;

    public LoginFollowObserver(LoginFollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void doOnNext(Boolean res) {
        if (clickListener.activity.viewModel != null) {
            clickListener.activity.performFollow(clickListener.uid, clickListener.isFollow);
        } else {
            clickListener.activity.onFollowRequested(clickListener.uid, clickListener.isFollow);
        }
    }
}
