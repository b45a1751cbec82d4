/*
 * Item delegate for the book store list that builds TitleViewHolder2 rows from
 * book_store_title_layout2 under view type 129, passing the page name it was created with to every
 * holder.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.TitleViewHolder2;

public class TitleItemFactory extends BaseItemDelegate {
    public final String fromPage;

    public TitleItemFactory(String fromPage) {
        this.fromPage = fromPage;
    }

    @Override // unnamed.BaseItemDelegate
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new TitleViewHolder2(view, this.fromPage);
    }

    @Override // unnamed.BaseItemDelegate
    public int getViewType() {
        return 129;
    }

    @Override // unnamed.BaseItemDelegate
    public int getLayoutResId() {
        return R.layout.book_store_title_layout2;
    }
}
