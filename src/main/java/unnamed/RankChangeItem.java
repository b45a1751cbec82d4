/*
 * Ties the store's ranking-switch row to its view type, its layout and
 * BookStoreRankChangeViewHolder, which builds the row from the inflated itemView.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreRankChangeViewHolder;

/**
 * 书城榜单切换栏：一个榜单模块的几个榜单，点一个换成它的书
 */
public class RankChangeItem extends BaseItemDelegate {

    @Override
    public int getViewType() {
        return 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_rank_change_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new BookStoreRankChangeViewHolder(itemView);
    }
}
