/*
 * List item delegate for a book-friend row: it supplies the layout, a fixed view type of 112, and
 * a view holder that is told whether the item came from book detail.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBookFriendViewHolder;

/**
 * * 书友列表项
 *
 */
public class BookFriendItem extends BaseItemDelegate {

    public final String from;

    public BookFriendItem(String from) {
        this.from = from;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_detail_book_friend_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new BookStoreBookFriendViewHolder(itemView, isFromBookDetail());
    }

    @Override
    public int getViewType() {
        return 112;
    }

    public final boolean isFromBookDetail() {
        // Exact, case-sensitive match; a null from yields false rather than throwing.
        return "BookDetail".equals(from);
    }
}
