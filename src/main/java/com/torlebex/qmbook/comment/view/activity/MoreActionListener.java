/*
 * Carries out the more dialog's three actions on the comment that CommentListener put in news[0]
 * at the most recent more click; a delete result then comes back through the activity's delete
 * observer.
 */
package com.torlebex.qmbook.comment.view.activity;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;

import unnamed.BookNavigator;
import unnamed.CommentActionDialog;
import unnamed.CommentUtil;
import unnamed.StatisticsAgent;

public class MoreActionListener implements CommentActionDialog.ActionListener {
    public final CommentListener commentListener;

    public MoreActionListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public void onDelete() {
        StatisticsAgent.track("allcomment_commentmore_delete_click");
        if (null != commentListener.activity.viewModel) {
            BookCommentDetailEntity cdn = commentListener.news[0];
            // The book id and unique string are set just as in a like request, so the ViewModel
            // can identify the comment.
            cdn.setBook_id(commentListener.activity.viewModel.getBookId());
            cdn.setUniqueString(CommentUtil.buildUniqueString(cdn.getBiz_bookId(), "",
                    cdn.getBiz_commentId(), ""));
            commentListener.activity.viewModel.delete(cdn);
        }
    }

    @Override
    public void onReport() {
        StatisticsAgent.track("allcomment_commentmore_report_click");
        // Report takes the book id from the header item's book rather than from the ViewModel.
        commentListener.news[0].setBook_id(commentListener.activity.commentView.getHeaderItem().getBook().getId());
        BookNavigator.openReport(commentListener.activity, commentListener.news[0]);
    }

    @Override
    public void onEditRecord() {
        StatisticsAgent.track("allcomment_commentmore_editrecord_click");
        // The edit record screen opens from the ViewModel's book id and the chosen comment's id.
        BookNavigator.openEditRecord(commentListener.activity, commentListener.activity.viewModel.getBookId(), commentListener.news[0].getComment_id());
    }
}
