/*
 * List delegate for hot-tag rows: it inflates hot_tag_layout, binds rows with HotTagViewHolder
 * built with true, and reports item type 127.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.HotTagViewHolder;

public class HotTagItem extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.hot_tag_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new HotTagViewHolder(itemView,true);
    }

    @Override
    public int getItemType() {
        return 127;
    }
}
