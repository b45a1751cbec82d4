/*
 * Item delegate that builds a BookTwoScoreViewHolder over the two-book score layout and reports a
 * span count of 2.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookTwoScoreViewHolder;

public class BookTwoScoreViewHolderFactory extends BaseItemDelegate {

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        // Each call wraps the given view in a new holder, and the delegate keeps no state between
        // calls.
        return new BookTwoScoreViewHolder(itemView);
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_two_book_score_layout;
    }
}
