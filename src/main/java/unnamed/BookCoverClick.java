/*
 * Opens the detail page of the comment's book when the book info row is tapped, after
 * ClickThrottle drops rapid repeat taps. It then logs a click event whose name comes from the
 * adapter's getBookEventName.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * 书籍信息点击
 */
public class BookCoverClick implements View.OnClickListener {
    /**
     * Held only to reach the adapter for the event name.
     */
    public final CommentItem item;
    public final BookCommentDetailEntity commentEntity;
    public final boolean yourSelf;
    public final boolean author;

    public BookCoverClick(CommentItem commentItem, BookCommentDetailEntity entity,
                          boolean yourSelf, boolean isAuthor) {
        this.item = commentItem;
        this.commentEntity = entity;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isViewFastClick(v)) return;
        LoginSessionHelper.openBookDetail(v.getContext(), commentEntity.getBook().getId());
        EventTracker3.trackEvent(item.adapter.getBookEventName(yourSelf, author));
    }
}
