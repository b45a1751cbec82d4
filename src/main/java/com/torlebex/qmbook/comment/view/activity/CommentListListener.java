/*
 * Routes the fold comment list view's callbacks to the owning FoldCommentListActivity, using its
 * static accessors and its two view models. A tap on "more" stores the comment in a one-slot array
 * and opens a CommentActionDialog, which is created on first use; that dialog's
 * DialogActionListener later reads the same slot. A like tap compares the icon's hash code with a
 * value kept on the activity and plays the activity's like animation. It then marks the entity as
 * processing and records the icon/text pair in likeViewMap before asking the comment view model to
 * like it. Load-more, retry and list-emptied go to the fold view model or to the activity's
 * onLoadData.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.CommentActionDialog;
import unnamed.CommentUtil;
import unnamed.LoginDialogHelper;

public class CommentListListener extends BookAllCommentView.BookAllCommentCallback {

    public final FoldCommentListActivity activity;

    // 弹窗回调使用的点评临时缓存
    public BookCommentDetailEntity[] entityHolder = new BookCommentDetailEntity[1];
    /**
     * Fetched from the activity's dialog helper on the first "more" tap and reused after that; if
     * the helper returns nothing it stays null, and no dialog is shown.
     */
    public CommentActionDialog dialog;

    public CommentListListener(FoldCommentListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Static accessor through which DialogActionListener reads the shared comment slot.
     */
    public static BookCommentDetailEntity[] getEntityHolder(CommentListListener listener) {
        return listener.entityHolder;
    }

    @Override
    public void changed(String hot) {

    }

    @Override
    public void onFollowClick(String authorUid, boolean isFollow) {
    }

    @Override
    public void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal) {
        // Returns early when the activity has no list view; otherwise it scrolls to the position
        // across the whole list, not the holder-relative one.
        if (FoldCommentListActivity.getCommentListView(activity) == null) {
            return;
        }
        FoldCommentListActivity.getCommentListView(activity).scrollToPosition(positionAtTotal);
    }

    @Override
    public void onMoreClick(Object o) {
        // Items that are not BookCommentDetailEntity are ignored, and the slot keeps its previous
        // comment.
        if (o instanceof BookCommentDetailEntity) {
            entityHolder[0] = (BookCommentDetailEntity) o;
            // The dialog is registered and fetched only once; later taps reuse the cached
            // instance.
            if (dialog == null) {
                activity.getDialogHelper().addDialog(CommentActionDialog.class);
                dialog = activity.getDialogHelper().getDialog(CommentActionDialog.class);
            }
            if (dialog != null) {
                // A new action listener is attached on every tap; each one is bound to this
                // callback and so to the shared slot.
                dialog.setActionListener(new DialogActionListener(CommentListListener.this));
                // The dialog opens only when the comment has a uid; with an empty uid the slot is
                // still overwritten but nothing is shown.
                if (TextUtil.isNotEmpty(entityHolder[0].getUid())) {
                    // 当前用户自己的点评为"1"，否则为"2"
                    dialog.setCommentType(entityHolder[0].getUid().equals(LoginDialogHelper.getUserId()) ? "1" : "2", entityHolder[0].isRewardMsg());
                    activity.getDialogHelper().showDialog(CommentActionDialog.class);
                }
            }
        }
    }

    @Override
    public void onLikeClick(Object entityObj, ImageView likeIcon, TextView likeTv, boolean isLikeBeforeLogin) {
        LogCat.d(String.format("%1s like", "FoldCommentListActivity"));
        if (entityObj instanceof BookCommentDetailEntity) {
            BookCommentDetailEntity entity = (BookCommentDetailEntity) entityObj;
            // The icon's hash code identifies which view was tapped when the checks below compare
            // repeated taps.
            int likeIconHash = likeIcon.hashCode();
            // When the activity's animReady flag is false and this is the same icon as the last
            // recorded tap, only the animation is replayed and no request is sent.
            if (!FoldCommentListActivity.isLoadingInProgress(activity) && likeIconHash == FoldCommentListActivity.getLastLikeIconHash(activity)) {
                FoldCommentListActivity.setLikeIconStateAfterLogin(activity, likeIcon, isLikeBeforeLogin);
                return;
            }
            // A like already in flight for this same icon is not sent again; the in-progress
            // animation is replayed only while the entity is still unliked.
            if (entity.isProcessingLikes() && FoldCommentListActivity.getProcessingLikeHash(activity) == likeIconHash) {
                if (!entity.isLike()) {
                    FoldCommentListActivity.setLikeIconStateInProgress(activity, likeIcon, isLikeBeforeLogin);
                }
                return;
            }
            // Records this icon so that the next tap can be compared against it in the two checks
            // above.
            FoldCommentListActivity.setLastLikeIconHash(activity, likeIconHash);
            if (!entity.isLike()) {
                FoldCommentListActivity.setLikeIconState(activity, likeIcon, isLikeBeforeLogin);
            }

            // Set before the request; the activity's like-result observer clears it when the
            // result arrives.
            entity.setProcessingLikes(true);
            // The request goes out only if the view model exists and likeViewMap has no pending
            // entry for an equal entity, so repeat taps cannot queue a second request for the same
            // comment.
            if (FoldCommentListActivity.getCommentViewModel(activity) != null && !FoldCommentListActivity.getLikeViewMap(activity).containsKey(entity)) {
                LogCat.d(String.format("%1s like %2s", "FoldCommentListActivity", entity.getComment_id()));
                FoldCommentListActivity.getLikeViewMap(activity).put(entity, new Pair<>(likeIcon, likeTv));
                // The book id must be set first, because the view model call that follows uses an
                // entity carrying this page's book id.
                entity.setBook_id(FoldCommentListActivity.getCommentViewModel(activity).getBookId());
                //点赞
                entity.setUniqueString(CommentUtil.buildUniqueString(entity.getBiz_bookId(), "", entity.getBiz_commentId(), ""));
                FoldCommentListActivity.getCommentViewModel(activity).like(entity);
            }
        }
    }

    @Override
    public BookCommentResponse requestChapterData(BookCommentResponse data) {
        // Lets the fold view model post-process each response before the list view uses it.
        return FoldCommentListActivity.getFoldViewModel(activity).handleCommentResponse((data));
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only when the fold view model reports a next id; passing false
        // matches the activity's calls after its first load.
        if (FoldCommentListActivity.getFoldViewModel(activity) != null && FoldCommentListActivity.getFoldViewModel(activity).hasNextId()) {
            FoldCommentListActivity.getFoldViewModel(activity).loadComments(false);
        }
    }

    @Override
    public void onListEmptied() {
        // An emptied list restarts loading from the activity, which sets load status 1 and
        // reloads.
        activity.onLoadData();
    }

    @Override
    public void retry() {
        // Retry uses the same full reload through the activity as an emptied list.
        activity.onLoadData();
    }

    @Override
    public void onTagClick(TagEntity tagEntity) {
    }

    @Override
    public void onCommentLiked(BookCommentDetailEntity detailEntity) {

    }

    @Override
    public void onCommentDeleted(BookCommentDetailEntity detailEntity) {

    }
}
