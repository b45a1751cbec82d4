/*
 * List delegate for the book-store style that shows one book per row. It reports a fixed view type
 * and layout, and builds each BookOneViewHolder with the source given at construction.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookOneViewHolder;

/**
 * 单行书城通用样式 一行一本
 */
public class OneBookStoreItem extends BaseItemDelegate {

    /**
     * Passed unchanged to every view holder this delegate creates.
     */
    public final String source;

    public OneBookStoreItem(String source) {
        this.source = source;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.book_store_one_book_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new BookOneViewHolder(itemView, source);
    }
}
