/*
 * Handles the report and delete choices of the more-actions PromptDialog for one comment entity on
 * the user page. UserPageActivity builds a new instance each time the dialog opens, bound to the
 * entity and its topic flag. onReport opens a post report or a book comment report. onDelete opens
 * a confirmation dialog, and its DeleteConfirmListener reads this instance's public activity,
 * entity and isTopic fields to carry out the deletion.
 */
package com.torlebex.qmuser.userpage.view;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.view.dialog.DeleteAuthorWordsDialog;
import com.torlebex.qmuser.view.dialog.DeleteCommentTipDialog;
import com.torlebex.qmuser.view.dialog.PromptDialog;

import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;

public class CommentMoreListener implements PromptDialog.IDialogClickListener {
    @Override
    public void onReport() {
        // The tracking code depends on whether the page is an author's, and the PromptDialog is
        // dismissed before the report screen opens.
        StatisticsEventTracker.trackClick(activity.isAuthorPage() ? "othersauthorpage_more_report_click" : "othershomepage_more_report_click");
        activity.getDialogHelper().dismissDialogByType(PromptDialog.class);
        if (entity.isPosts()) {
            LoginNavigator.startPostReport(entity.getTopic_id(), entity.getTopic_comment_id(), "", entity.getContent(),
                    activity, 9);
        } else {
            // Book comment reports take a content type chosen by kind: 6 for paragraph comments, 8
            // for author words, 4 for anything else. An entry without a book is not reported.
            int contentType;
            if (entity.isParagraphComment()) {
                //段评
                contentType = 6;
            } else if (entity.isAuthorWords()) {
                contentType = 8;
            } else {
                contentType = 4;
            }
            if (entity.getBook() != null) {
                LoginNavigator.startCommentReport(entity.getBook().getId(), entity.getBook().getChapter_id(), entity.getComment_id(), "", entity.getContent(), activity, contentType);
            }
        }
    }

    @Override
    public void onDelete() {
        // The confirm step deletes through this view model, so without it the flow stops before
        // any tracking or dialog change.
        if (activity.allCommentViewModel == null) {
            return;
        }
        StatisticsEventTracker.trackClick(activity.isAuthorPage() ? "myauthorpage_more_delete_click" : "myhomepage_more_delete_click");
        activity.getDialogHelper().dismissDialogByType(PromptDialog.class);
        // Author words get their own dialog with no listener set here. Other entries get the tip
        // dialog, reworded for topics and wired to DeleteConfirmListener.
        if (entity.isAuthorWords()) {
            activity.getDialogHelper().addAndShowDialog(DeleteAuthorWordsDialog.class);
        } else {
            activity.getDialogHelper().addAndShowDialog(DeleteCommentTipDialog.class);
            DeleteCommentTipDialog deleteCommentTipDialog =
                    activity.getDialogHelper().getDialog(DeleteCommentTipDialog.class);
            if (deleteCommentTipDialog != null) {
                if (isTopic) {
                    deleteCommentTipDialog.setDataInfo("确定要删除这个话题吗？", "删除后，该话题的帖子将不在书友圈展示");
                }
                deleteCommentTipDialog.setOnClickListener(new DeleteConfirmListener(this));
            }
        }
    }

    public final UserPageActivity activity;
    public final BookCommentDetailEntity entity;
    public final boolean isTopic;

    public CommentMoreListener(final UserPageActivity userPageActivity, final BookCommentDetailEntity bookCommentDetailEntity, final boolean isTopics) {
        this.activity = userPageActivity;
        this.entity = bookCommentDetailEntity;
        this.isTopic = isTopics;
    }
}
