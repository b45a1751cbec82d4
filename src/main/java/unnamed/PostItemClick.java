/*
 * Opens a post's detail through the adapter's jumpToComment when its row is tapped. Fast repeat
 * taps are dropped, and so are entities without a book, which jumpToComment would refuse anyway.
 * No event is logged.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

public class PostItemClick implements View.OnClickListener {
    public final PostItem item;
    public final BookCommentDetailEntity commentEntity;

    public PostItemClick(PostItem item,
                          BookCommentDetailEntity commentEntity) {
        this.item = item;
        this.commentEntity = commentEntity;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick() || commentEntity.getBook() == null) {
            return;
        }
        item.adapter.jumpToComment(commentEntity);
    }
}
