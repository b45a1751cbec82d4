package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;

/**
 * Makes the book store list's rows of one view type (BookStoreMapEntity's item type).
 */
public interface BookStoreItemProvider {

    int getViewType();

    BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent);
}
