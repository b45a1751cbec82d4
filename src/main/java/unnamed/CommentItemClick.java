/*
 * Handles a tap on a whole comment row. It logs one of four view-comment events, chosen by
 * yourSelf and author, then asks the adapter to open the comment detail. This handler has no
 * fast-click check. The event is logged even when jumpToComment declines to navigate because of a
 * missing id or book, a comment under review or a deleted comment.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * CommentItem点击
 */
public class CommentItemClick implements View.OnClickListener {
    public final CommentItem item;
    public final boolean yourSelf;
    public final boolean author;
    public final BookCommentDetailEntity commentEntity;

    public CommentItemClick(CommentItem commentItem, boolean yourSelf, boolean isAuthor, BookCommentDetailEntity entity) {
        this.item = commentItem;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
        this.commentEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (yourSelf) {
            EventTracker3.trackEvent(author ? "myauthorpage_posts_checkcomment_click" :
                    "myhomepage_posts_checkcomment_click");
        } else {
            EventTracker3.trackEvent(author ? "othersauthorpage_posts_checkcomment_click" :
                    "othershomepage_posts_checkcomment_click");
        }

        item.adapter.jumpToComment(commentEntity);
    }
}
