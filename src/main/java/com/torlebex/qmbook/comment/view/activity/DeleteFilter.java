/*
 * RxJava predicate that lets an emitted Boolean through only when it is true.
 */
package com.torlebex.qmbook.comment.view.activity;

import io.reactivex.functions.Predicate;

public class DeleteFilter implements Predicate<Boolean> {
    public final DialogActionListener action;

    public DeleteFilter(DialogActionListener action) {
        this.action = action;
    }

    @Override
    public boolean test(Boolean aBoolean) throws Exception {
        // Unboxing a null Boolean here throws NullPointerException.
        return aBoolean;
    }
}
