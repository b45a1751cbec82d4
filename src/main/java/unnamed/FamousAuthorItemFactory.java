/*
 * Item delegate for the book store list that pairs view type 113 with the famous-author layout and
 * wraps each inflated view in a BookStoreFamousAuthorViewHolder.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreFamousAuthorViewHolder;

/**
 * <p>名家</p>
 */
public class FamousAuthorItemFactory extends BaseItemDelegate {

    @Override
    public int getViewType() {
        return 113;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_famous_author_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new BookStoreFamousAuthorViewHolder(view);
    }
}
