/*
 * Supplies the adapter with the item type, span count, layout and view holder for the three-book
 * row. The source label given at construction is handed to every holder it creates.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookThreeViewHolder;

public class BookThreeItemType extends BaseItemDelegate {
    /**
     * 来源
     */
    public final String readerFrom;

    public BookThreeItemType(String readerFrom) {
        this.readerFrom = readerFrom;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        // Every holder from this delegate gets the same readerFrom value that was captured once in
        // the constructor.
        return new BookThreeViewHolder(view, readerFrom);
    }

    @Override
    public int getItemType() {
        // 每三本书一行 (BookStoreMapper's type 4).
        return 4;
    }

    @Override
    public int getSpanCount() {
        // This happens to equal the item type value, but the two are returned separately and can
        // change independently.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_three_book_layout;
    }


}
