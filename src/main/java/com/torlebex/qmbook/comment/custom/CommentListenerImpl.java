/*
 * This is the comment callback that BookDetailCommentView binds to all of its list items. It sends
 * follow, like, more-menu and delete actions to the host activity and the shared view model, using
 * the view's static accessors. Likes are deduplicated through the view's pendingLikeViews map, and
 * the view's like-result observer finishes them. The more menu stores the chosen comment in
 * selectedEntity, which MoreMenuActionsImpl reads when an action is picked. Several callbacks have
 * empty bodies, so those events do nothing here.
 */
package com.torlebex.qmbook.comment.custom;

import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.activityOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.bookIdOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.dialogOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.pendingLikeViewsOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.setDialogOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.viewModelOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.AppContextHolder;
import unnamed.CommentActionDialog;
import unnamed.CommentUtil;
import unnamed.UserManager;

public class CommentListenerImpl extends BookAllCommentView.BookAllCommentCallback {
    public final BookDetailCommentView bookDetailCommentView;
    /**
     * A one-element array that MoreMenuActionsImpl reads through selectedEntityOf; it holds the
     * comment whose menu was opened most recently.
     */
    public final BookCommentDetailEntity[] selectedEntity = new BookCommentDetailEntity[1];

    public CommentListenerImpl(final BookDetailCommentView bookDetailCommentView) {
        this.bookDetailCommentView = bookDetailCommentView;
    }

    public static BookCommentDetailEntity[] selectedEntityOf(CommentListenerImpl listener) {
        return listener.selectedEntity;
    }

    @Override
    public void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal) {

    }

    /**
     * Logged-in users follow directly; other users get a tip whose title and text come from string
     * resources.
     */
    @Override
    public void onFollowClick(String bookId, boolean isFollow) {
        //关注/取消关注
        if (UserManager.getInstance().isUserLogin()) {
            activityOf(bookDetailCommentView).followAuthor(bookId, isFollow);
        } else {
            activityOf(bookDetailCommentView).showFollowTip(bookId, isFollow,
                    AppContextHolder.getContext().getString(R.string.follow_tourist_tip_title),
                    AppContextHolder.getContext().getString(R.string.follow_white_tip_desc));
        }
    }

    @Override
    public void onLikeClick(Object o, ImageView iv, TextView tv, boolean skipLogin) {
        if (o instanceof BookCommentDetailEntity) {
            BookCommentDetailEntity entity = (BookCommentDetailEntity) o;
            int hashCode = iv.hashCode();

            if (!activityOf(bookDetailCommentView).isDataLoaded() && activityOf(bookDetailCommentView).getHashCode() == hashCode) {
                activityOf(bookDetailCommentView).onLikeClick(iv, skipLogin);
                return;
            }

            if (entity.isProcessingLikes() && activityOf(bookDetailCommentView).getHashCode() == hashCode) {
                if (!entity.isLike()) {
                    activityOf(bookDetailCommentView).onLikeClick(iv, skipLogin);
                }
                return;
            }
            // Otherwise this icon becomes the remembered one. The activity's own like handling
            // runs only when the comment is not yet liked, and the comment is marked as in flight.
            activityOf(bookDetailCommentView).setHashCode(hashCode);

            if (!entity.isLike()) {
                activityOf(bookDetailCommentView).onLikeClick(iv, skipLogin);
            }
            entity.setProcessingLikes(true);

            // A request is sent only when no entry exists for this entity, so repeated taps make
            // one call. The book id and unique string are set first so that the result and the
            // 135175 sync event can be matched against other copies.
            if (!pendingLikeViewsOf(bookDetailCommentView).containsKey(entity)) {
                pendingLikeViewsOf(bookDetailCommentView).put(entity, new Pair<>(iv, tv));
                entity.setBook_id(bookIdOf(bookDetailCommentView));
                entity.setUniqueString(CommentUtil.buildUniqueString(entity.getBiz_bookId(), "", entity.getBiz_commentId(), ""));
                viewModelOf(bookDetailCommentView).like(entity);
            }
        }
    }

    @Override
    public void onMoreClick(Object o) {
        if (o instanceof BookCommentDetailEntity) {
            showMoreDialog((BookCommentDetailEntity) o);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public BookCommentResponse requestChapterData(BookCommentResponse bookCommentResponse) {
        return viewModelOf(bookDetailCommentView).applyCommentStatus(bookCommentResponse);
    }

    @Override
    public void onCommentLiked(BookCommentDetailEntity bookCommentResponse) {

    }

    @Override
    public void changed(String tagId) {

    }

    @Override
    public void onListEmptied() {

    }

    @Override
    public void onRecordClick() {

    }

    @Override
    public void onCommentDeleted(BookCommentDetailEntity entity) {
        BookCommentResponse response = viewModelOf(bookDetailCommentView).getResponseLiveData().getValue();
        if (response != null) {
            BookCommentDetailEntity itemDelete = null;
            for (BookCommentDetailEntity item : response.getComment_list()) {
                item.setUniqueString(CommentUtil.buildUniqueString(bookIdOf(bookDetailCommentView), "", item.getComment_id(), ""));
                if (item.isUniqueStringEquals(entity)) {
                    itemDelete = item;
                    break;
                }
            }

            viewModelOf(bookDetailCommentView).getResponseLiveData().getValue().getComment_list().remove(itemDelete);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void onTagClick(TagEntity tagEntity) {

    }

    //显示更多菜单
    public final void showMoreDialog(@NonNull BookCommentDetailEntity entity) {
        selectedEntity[0] = entity;
        KMDialogHelper dialogHelper = activityOf(bookDetailCommentView).getDialogHelper();
        if (dialogHelper == null) {
            return;
        }
        if (dialogOf(bookDetailCommentView) == null) {
            dialogHelper.addDialog(CommentActionDialog.class);
            setDialogOf(bookDetailCommentView, dialogHelper.getDialog(CommentActionDialog.class));
        }
        if (dialogOf(bookDetailCommentView) != null) {
            dialogOf(bookDetailCommentView).setOnActionListener(new MoreMenuActionsImpl(this));

            if (TextUtil.isNotEmpty(selectedEntity[0].getUid())) {
                // "1": the current user's own comment, "2": another user's comment
                dialogOf(bookDetailCommentView).setData((selectedEntity[0].getUid().equals(UserManager.getInstance().getUserId(activityOf(bookDetailCommentView))) ? "1" : "2"), selectedEntity[0].isRewardMsg(), TextUtil.isNotEmpty(selectedEntity[0].getComment_edit_time()));
                dialogHelper.showDialog(CommentActionDialog.class);
            }
        }
    }
}
