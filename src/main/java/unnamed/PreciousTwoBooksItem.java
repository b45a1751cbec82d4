/*
 * Book-store list delegate that pairs a fixed view type with the bs_precious_two_book_layout
 * layout and wraps each item view in a PreciousTwoBooksViewHolder.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.PreciousTwoBooksViewHolder;

public class PreciousTwoBooksItem extends BaseItemDelegate {
    @Override
    public int getViewType() {
        return 141;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bs_precious_two_book_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new PreciousTwoBooksViewHolder(itemView);
    }
}
