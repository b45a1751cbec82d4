package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * Row tap of a comment on the user page: records one of four events (own or others' page, author
 * or normal home page) and opens the comment's detail.
 */
public class CommentItemClickListener implements View.OnClickListener {
    public final CommentItemDelegate delegate;
    public final boolean yourSelf;
    public final boolean author;
    public final BookCommentDetailEntity commentEntity;

    public CommentItemClickListener(CommentItemDelegate delegate, boolean yourSelf, boolean isAuthor, BookCommentDetailEntity entity) {
        this.delegate = delegate;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
        this.commentEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (yourSelf) {
            StatisticsEventTracker.trackClick(author ? "myauthorpage_posts_checkcomment_click" :
                    "myhomepage_posts_checkcomment_click");
        } else {
            StatisticsEventTracker.trackClick(author ? "othersauthorpage_posts_checkcomment_click" :
                    "othershomepage_posts_checkcomment_click");
        }
        delegate.userAdapter.onCommentClick(commentEntity);
    }
}
