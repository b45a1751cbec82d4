/*
 * Confirms or cancels a deletion started from CommentMoreListener. Both buttons dismiss the tip
 * dialog. The right button also requires a logged-in user, copies the book and chapter ids onto
 * the entity, and asks the activity's comment view model to delete a topic, a post comment or a
 * book comment. The outcome comes back through the view model's deleted live data, which
 * UserPageActivity observes.
 */
package com.torlebex.qmuser.userpage.view;

import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.view.dialog.DeleteCommentTipDialog;

import unnamed.AuthHelperProvider;
import unnamed.StatisticsEventTracker;

public class DeleteConfirmListener implements AbstractNormalDialog.OnClickListener {
    public final CommentMoreListener moreListener;

    public DeleteConfirmListener(final CommentMoreListener moreListenerLocal) {
        this.moreListener = moreListenerLocal;
    }

    @Override
    public void onLeftClick(View view) {
        moreListener.activity.getDialogHelper().dismissDialogByType(DeleteCommentTipDialog.class);
    }

    @Override
    public void onRightClick(View view) {
        moreListener.activity.getDialogHelper().dismissDialogByType(DeleteCommentTipDialog.class);
        StatisticsEventTracker.trackClick(moreListener.activity.isAuthorPage() ? "myauthorpage_confirm_delete_click" : "myhomepage_confirm_delete_click");
        // A guest is sent to login without a callback, so the deletion is abandoned here and has
        // to be confirmed again afterwards.
        if (!AuthHelperProvider.isLoggedIn()) {
            AuthHelperProvider.toLogin(moreListener.activity);
            return;
        }
        // 统一id(bookid、chapterid)
        if (moreListener.entity.getBook() != null) {
            // deleteComment reads book_id and chapter_id from the entity itself, so they are first
            // copied from the nested book. Without a book, the entity's existing ids are used.
            moreListener.entity.setBook_id(moreListener.entity.getBook().getId());
            moreListener.entity.setChapter_id(moreListener.entity.getBook().getChapter_id());
        }
        // The topic flag is checked before isPosts. A topic with no TopicEntity sends no request.
        if (moreListener.isTopic) {
            BookCommentDetailEntity.TopicEntity topicEntity = moreListener.entity.getTopic();
            if (topicEntity != null) {
                moreListener.activity.allCommentViewModel.deleteTopic(topicEntity.getTopic_id());
            }
        } else if (moreListener.entity.isPosts()) {
            moreListener.activity.allCommentViewModel.deletePostComment(moreListener.entity, moreListener.entity.getTopic_id(), moreListener.entity.getTopic_comment_id(), "");
        } else {
            moreListener.activity.allCommentViewModel.deleteComment(moreListener.entity, moreListener.entity.getBook_id(),
                    moreListener.entity.getComment_id(), "", moreListener.entity.getChapter_id(), moreListener.entity.getComment_type());
        }
    }
}
