/*
 * Plugs the two-book bookstore row into the store list: it names the layout to inflate, wraps the
 * inflated view in a BookTwoViewHolder, and reports view type 10.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookTwoViewHolder;

/**
 * 书城双书 Item
 */
public class BookTwoStoreItem extends BaseItemDelegate {
    @Override
    public int getLayoutId() {
        return R.layout.book_store_two_book_tag_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new BookTwoViewHolder(view);
    }

    @Override
    public int getViewType() {
        return 10;
    }
}
