/*
 * Hot-tag item variant that reports item type 133 and builds a HotTagViewHolder with its boolean
 * flag set to false.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.HotTagViewHolder;

public class HotTagItemProvider extends HotTagItem {

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new HotTagViewHolder(view, false);
    }

    @Override
    public int getItemType() {
        return 133;
    }
}
