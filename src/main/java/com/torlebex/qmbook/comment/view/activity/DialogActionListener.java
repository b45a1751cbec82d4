/*
 * Carries out the actions chosen in the comment action dialog on the fold comment page, acting on
 * the comment that CommentListListener last stored in its one-slot holder. Delete fills in the
 * book id and unique string, then asks the comment view model to delete. Report fills in the book
 * id and opens the report page. Cancel does nothing.
 */
package com.torlebex.qmbook.comment.view.activity;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;

import unnamed.BookNavigator;
import unnamed.CommentActionDialog;
import unnamed.CommentUtil;

public class DialogActionListener implements CommentActionDialog.ActionListener {
    /**
     * Every action reads both the activity and the entity slot through this callback.
     */
    public final CommentListListener listener;

    public DialogActionListener(CommentListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDelete() {
        // Delete is skipped entirely when the activity has no comment view model.
        if (FoldCommentListActivity.getCommentViewModel(listener.activity) != null) {
            BookCommentDetailEntity entity = CommentListListener.getEntityHolder(listener)[0];
            entity.setBook_id(FoldCommentListActivity.getCommentViewModel(listener.activity).getBookId());
            // Built from the same inputs as the like path in CommentListListener.
            entity.setUniqueString(CommentUtil.buildUniqueString(entity.getBiz_bookId(), "", entity.getBiz_commentId(), ""));
            FoldCommentListActivity.getCommentViewModel(listener.activity).delete(entity);
        }
    }

    @Override
    public void onReport() {
        // Report takes the book id from the activity's intent value, not from the view model, and
        // needs no view model.
        CommentListListener.getEntityHolder(listener)[0].setBook_id(FoldCommentListActivity.getBookId(listener.activity));
        BookNavigator.startReportPage(listener.activity, CommentListListener.getEntityHolder(listener)[0]);
    }

    @Override
    public void onCancel() {

    }
}
