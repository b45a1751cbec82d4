/*
 * RxJava consumer that, for each emitted Boolean, has the activity's comment view model delete the
 * comment held in the listener's entity holder.
 */
package com.torlebex.qmbook.comment.view.activity;

import io.reactivex.functions.Consumer;

public class DeleteConsumer implements Consumer<Boolean> {
    public final DialogActionListener action;

    public DeleteConsumer(DialogActionListener action) {
        this.action = action;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        // The emitted value is ignored: the entity and its comment id both come from slot 0 of the
        // holder, and the last two arguments are empty strings.
        action.listener.activity.commentViewModel.deleteComment(action.listener.entityHolder[0], action.listener.activity.commentViewModel.getBookId(),
                action.listener.entityHolder[0].getComment_id(), "", "");
    }
}
