/*
 * Describes the gender channel navigation row of the store list: a fixed view type, its layout,
 * and a GenderNavigationViewHolder wrapping the inflated view.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.GenderNavigationViewHolder;

/**
 * 男生、女生频道的导航（四个入口）
 */
public class GenderNavigationItem extends BaseItemDelegate {

    @Override
    public int getViewType() {
        return 101;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_gender_navigation_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        // Each call wraps the given view in a new holder.
        return new GenderNavigationViewHolder(itemView);
    }
}
