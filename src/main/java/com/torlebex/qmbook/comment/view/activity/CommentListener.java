/*
 * Turns the comment view's callbacks into ViewModel calls, navigation and tracking events for
 * BookCommentListActivity, reading and writing that activity's public fields directly. Like clicks
 * share mCacheView with the activity's like observer: this class adds the comment and its views,
 * and the observer removes them when the result arrives. The more button stores its comment in
 * news[0], and MoreActionListener acts on it when the user picks an action in the dialog.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.FollowDialogHelper;
import unnamed.LoginDialogHelper;
import unnamed.StatisticsAgent;
import unnamed.UserManager;

public class CommentListener extends BookAllCommentView.BookAllCommentCallback {
    /**
     * Single slot, overwritten by each more click and read later by MoreActionListener.
     */
    public BookCommentDetailEntity[] news = new BookCommentDetailEntity[1];
    public final BookCommentListActivity activity;

    public CommentListener(BookCommentListActivity commentListActivity) {
        activity = commentListActivity;
    }

    @Override
    public void onLoadMore() {
        LogCat.d(String.format("%1s loadMore", activity.TAG));
        // More is requested only while the ViewModel reports a next id.
        if (null != activity.viewModel && activity.viewModel.hasNextId()) {
            activity.viewModel.loadMore();
        }
    }

    @Override
    public void onScrollToPosition(ViewHolder viewHolder, int pos, int posInTotalAdapter) {
        if (activity.commentView == null) {
            return;
        }
        // Scrolls by the position in the whole adapter, not the position inside the section.
        activity.commentView.scrollToPosition(posInTotalAdapter);
    }

    @Override
    public void onSupplyEvalClick(String level) {
        BookDetailNavigator.openReasonEvaluate(activity, activity.viewModel.getBookId(),
                activity.mBookName, "1", level, true);
        StatisticsAgent.track("allcomment_reason_#_click");
    }

    @Override
    public void onFollowClick(String uid, boolean isFollow) {
        activity.followPerson(uid, isFollow);
    }

    @Override
    public void onLikeClick(Object information, final ImageView view, TextView textView, final boolean likeBeforeLogin) {
        LogCat.d(String.format("%1s like", activity.TAG));
        if (!(information instanceof BookCommentDetailEntity)) {
            return;
        }
        final BookCommentDetailEntity infomation = (BookCommentDetailEntity) information;
        // likeAnimCount holds the hash of the last icon clicked. When the same icon is tapped
        // again before the animation is ready, or while its request is still pending, only the
        // animation plays. A new icon is recorded, animates if the comment is not yet liked, is
        // marked as processing, and sends at most one request for each cached comment.
        int hashCode = view.hashCode();
        if (!activity.animReady && activity.likeAnimCount == hashCode) {
            activity.playLikeAnim(view, likeBeforeLogin);
        } else if (infomation.isProcessingLikes() && activity.likeAnimCount == hashCode) {
            if (!infomation.isLike()) {
                activity.playLikeAnim(view, likeBeforeLogin);
            }
        } else {
            activity.likeAnimCount = hashCode;
            if (!infomation.isLike()) {
                activity.playLikeAnim(view, likeBeforeLogin);
            }
            infomation.setProcessingLikes(true);
            if ((null == activity.viewModel) || activity.mCacheView.containsKey(infomation)) {
                return;
            }
            LogCat.d(String.format("%1s like %2s", activity.TAG, infomation.getComment_id()));
            activity.mCacheView.put(infomation, new Pair<>(view, textView));
            infomation.setBook_id(activity.viewModel.getBookId());
            // The unique string is built from the business book and comment ids, just as
            // MoreActionListener does before a delete.
            infomation.setUniqueString(CommentUtil.buildUniqueString(
                    infomation.getBiz_bookId(), "", infomation.getBiz_commentId(), ""));
            activity.viewModel.like(infomation);
        }
    }

    @Override
    public void onTagClick(TagEntity information) {
        if (null == information) {
            return;
        }
        LogCat.d(String.format("%1s filterClick %2s", activity.TAG, information.getId()));
        if (null != activity.viewModel) {
            // The view's placeholder and tag are updated before the reload, so the list and the
            // filter match.
            activity.commentView.setPlaceHolder(information.getName()).setTagId(information.getId());
            activity.viewModel.setTagId(information.getId()).loadComments();
        }
    }

    @Override
    public void onEvalLevelClick(View view, String level) {
        super.onEvalLevelClick(view, level);
        StatisticsAgent.track("allcomment_appraise_#_click");
        // When logged in, the evaluate screen opens only once evalReady is set; otherwise a
        // refresh fetches the eval data. When logged out, the level is stored and the login tip
        // shown, and the activity's eval observer may open the evaluate screen later.
        if (UserManager.getInstance().isLogin()) {
            if (activity.viewModel.evalReady) {
                BookDetailNavigator.openEvaluate(activity, activity.viewModel.getBookId(),
                        activity.mBookName, "1", level);
            } else {
                activity.viewModel.refresh();
            }
        } else {
            activity.viewModel.pendingLogin = true;
            activity.viewModel.pendingEval = level;
            BookNavigator.showLoginTip(activity,
                    activity.getResources().getString(R.string.login_tip_title_eval),
                    17, false);
        }
    }

    @Override
    public void changed(String value) {
        LogCat.d(String.format("%1s changed %2s", activity.TAG, value));
        if (null != activity.viewModel) {
            // The new hot value is kept on the ViewModel and the list reloads from the start.
            activity.viewModel.setHot(value).loadComments();
        }
    }

    @Override
    public void onMoreClick(Object o) {
        if (o instanceof BookCommentDetailEntity) {
            news[0] = (BookCommentDetailEntity) o;
            // The dialog is added to the helper only once. The action listener is replaced on
            // every click, and the dialog is shown only for comments with a non-empty uid, passing
            // "1" for the user's own comment and "2" otherwise.
            if (null == activity.mMoreDialog) {
                activity.getDialogHelper().addDialog(CommentActionDialog.class);
                activity.mMoreDialog =
                        activity.getDialogHelper().getDialog(CommentActionDialog.class);
            }
            if (null != activity.mMoreDialog) {
                activity.mMoreDialog.setActionListener(new MoreActionListener(this));
                if (TextUtil.isNotEmpty(news[0].getUid())) {
                    activity.mMoreDialog.setData(news[0].getUid().equals(LoginDialogHelper.getUserId()) ?
                            "1" : "2",
                            news[0].isRewardMsg(), TextUtil.isNotEmpty(news[0].getComment_edit_time()));
                    activity.getDialogHelper().showDialog(CommentActionDialog.class);
                }
            }
        }
    }

    @Override
    public void onEmpty() {
        StatisticsAgent.track("allcomment_notice_close_click");
        // Closing the notice resets the comment view's state.
        activity.commentView.resetState();
    }

    @Override
    public void onFollowChanged(BookCommentDetailEntity information) {
        if (null != activity.viewModel) {
            FollowDialogHelper.follow(activity.viewModel.getCache(), information);
        }
    }

    @Override
    public BookCommentResponse requestChapterData(BookCommentResponse response) {
        if (null != activity.viewModel) {
            return activity.viewModel.applyCommentStatus(response);
        }
        // Without a ViewModel the response is not processed and null is returned.
        return null;
    }

    @Override
    public void onRecordClick() {
        // The cache is cleared first so the reload does not serve stale data.
        activity.viewModel.clearCache();
        activity.onLoadData();
    }

    @Override
    public void onCommentDeleted(BookCommentDetailEntity commentDetailEntity) {
        if (null != activity.viewModel) {
            CommentLikeHelper.deleteComment(activity.viewModel.getCache(), commentDetailEntity);
            // Marks the screen so finish sends the result back to its caller.
            activity.mResultOk = true;
        }
    }

    @Override
    public void onCommentLiked(BookCommentDetailEntity commentDetailEntity) {
        if (null != activity.viewModel) {
            CommentLikeHelper.likeComment(activity.viewModel.getCache(), commentDetailEntity);
        }
    }

    @Override
    public void onListEmptied() {
        // Resets to tab "0", tag "1" and hot "0" with a cleared cache, so the reload starts from
        // the default list.
        activity.viewModel.clearCache();
        activity.commentView.getTabItem().setSelected("0");
        activity.mResultOk = true;
        activity.commentView.setTagId("1");
        activity.viewModel.setTagId("1").setHot("0").loadComments();
    }

    @Override
    public void retry() {
        if (null != activity.viewModel) {
            activity.viewModel.loadComments();
        }
    }
}
