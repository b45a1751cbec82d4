/*
 * Describes one item kind by returning its fixed view type 131, its layout resource
 * today_hot_item_layout, and a TodayHotViewHolder built around the given view.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.TodayHotViewHolder;

public class TodayHotItemDelegate extends BaseItemDelegate {
    @Override
    public int getItemViewType() {
        return 131;
    }

    @Override
    public int getLayoutId() {
        return R.layout.today_hot_item_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new TodayHotViewHolder(view);
    }
}
