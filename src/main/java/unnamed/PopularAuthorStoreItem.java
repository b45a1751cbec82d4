/*
 * Registers the book store's popular-author row: view type 125, its layout, and a
 * PopularAuthorViewHolder built around each inflated view.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.PopularAuthorViewHolder;

public class PopularAuthorStoreItem extends BaseItemDelegate {

    @Override public int getViewType() {
        return 125;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_popular_author_item_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View convertView) {
        return new PopularAuthorViewHolder(convertView);
    }

}
