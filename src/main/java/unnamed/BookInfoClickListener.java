package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * Tap on the book block of a comment: opens the book's detail and records the book click event
 * the adapter picks for the page.
 */
public class BookInfoClickListener implements View.OnClickListener {
    public final CommentItemDelegate delegate;
    public final BookCommentDetailEntity commentEntity;
    public final boolean yourSelf;
    public final boolean author;

    public BookInfoClickListener(CommentItemDelegate delegate, BookCommentDetailEntity entity,
                                 boolean yourSelf, boolean isAuthor) {
        this.delegate = delegate;
        this.commentEntity = entity;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        if (FastClickChecker.isViewFastClick(v)) return;
        LoginSessionHelper.openBookDetail(v.getContext(), commentEntity.getBook().getId());
        StatisticsEventTracker.trackClick(delegate.userAdapter.getBookClickStat(yourSelf, author));
    }
}
