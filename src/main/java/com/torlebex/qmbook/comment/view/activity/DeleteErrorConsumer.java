/*
 * RxJava error consumer for the delete flow that keeps the dialog listener but takes no action on
 * the thrown error.
 */
package com.torlebex.qmbook.comment.view.activity;

import io.reactivex.functions.Consumer;

public class DeleteErrorConsumer implements Consumer<Throwable> {
    public final DialogActionListener action;

    public DeleteErrorConsumer(DialogActionListener action) {
        this.action = action;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // errors of the login check are ignored
    }
}
