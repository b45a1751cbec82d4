/*
 * Holds the delegate and the post it was built with, so each row's listener forwards its own post
 * to delegate.userAdapter.onCommentClick.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * Row tap of a post: opens the post's detail through the adapter.
 */
public class PostItemClickListener implements View.OnClickListener {
    public final PostItemDelegate delegate;
    public final BookCommentDetailEntity commentEntity;

    public PostItemClickListener(PostItemDelegate delegate, BookCommentDetailEntity commentEntity) {
        this.delegate = delegate;
        this.commentEntity = commentEntity;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored when FastClickChecker.isFastClick() returns true or the post has no
        // book, so onCommentClick only ever sees posts that have a book.
        if (FastClickChecker.isFastClick() || commentEntity.getBook() == null) {
            return;
        }
        delegate.userAdapter.onCommentClick(commentEntity);
    }
}
