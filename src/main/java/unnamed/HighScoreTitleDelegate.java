/*
 * Sets up the book-store high-score title row: it pairs view type 118 with the
 * book_store_high_score_title_layout layout and wraps the given view in a
 * HighScoreTitleViewHolder.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.HighScoreTitleViewHolder;

public class HighScoreTitleDelegate extends BaseItemDelegate {

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new HighScoreTitleViewHolder(view);
    }

    @Override
    public int getViewType() {
        return 118;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_high_score_title_layout;
    }
}
