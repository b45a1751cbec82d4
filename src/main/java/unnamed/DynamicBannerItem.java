/*
 * Item delegate for a store row that inflates the dynamic banner layout and passes its tab type on
 * to each view holder it creates.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.DynamicBannerViewHolder;

/**
 * 动态头图配置类
 */

public class DynamicBannerItem extends BaseItemDelegate {

    public final String tabType;

    public DynamicBannerItem(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View view) {
        return new DynamicBannerViewHolder(view, tabType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_dynamic_banner_layout;
    }

    @Override
    public int getItemType() {
        // Fixed type id 135 tells this delegate's rows apart from other item types.
        return 135;
    }
}
