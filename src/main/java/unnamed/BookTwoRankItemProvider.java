/*
 * Item delegate for a two-book rank row in the bookstore list. It returns that row's layout
 * resource, view type 9, and a BookTwoForRankViewHolder bound to the given view.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookTwoForRankViewHolder;

public class BookTwoRankItemProvider extends BaseItemDelegate {

    public boolean showDivider;

    @Override
    public int getLayoutId() {
        return R.layout.book_store_two_rank_book_layout;
    }

    @Override
    public int getViewType() {
        // Type id 9 tells this row apart from the other delegates' rows.
        return 9;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new BookTwoForRankViewHolder(view);
    }

}
