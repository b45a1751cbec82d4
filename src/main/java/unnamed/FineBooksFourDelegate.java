/*
 * Store list delegate that inflates fine_books_four_book_layout, wraps it in a
 * FineBooksFourViewHolder and tags the holder with view type 115, the same value getItemViewType
 * reports, so holder and item types match.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.FineBooksFourViewHolder;

/**
 * description : 精选四大代表作
 */
public class FineBooksFourDelegate extends BaseItemDelegate {

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        BookStoreBaseViewHolder viewHolder = new FineBooksFourViewHolder(view);
        viewHolder.setViewType(getItemViewType());
        return viewHolder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fine_books_four_book_layout;
    }

    @Override
    public int getItemViewType() {
        return 115;
    }
}
