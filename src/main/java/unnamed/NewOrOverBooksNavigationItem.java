/*
 * A book store list item for the new-books or finished-books navigation row. It reports view type
 * 103 and its layout, and passes the page type it was built with to each view holder it creates.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.NewOrOverBooksNavigationViewHolder;

/**
 * 新书上架、完结好书专区的楼层导航（两个入口）
 */
public class NewOrOverBooksNavigationItem extends BaseItemDelegate {

    public final String pageType;

    public NewOrOverBooksNavigationItem(String pageType) {
        this.pageType = pageType;
    }

    @Override
    public int getViewType() {
        return 103;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_new_or_over_navigation_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new NewOrOverBooksNavigationViewHolder(itemView, pageType);
    }
}
