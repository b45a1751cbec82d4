/*
 * Describes the store's rank title row to the book store list: its view type, its layout and the
 * view holder that binds it.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.TopLeapRankTitleViewHolder;

/**
 * 上榜榜单标题：两个榜单的标签，点一个换成它的书
 */
public class TopLeapRankTitleItem extends BaseItemDelegate {

    @Override
    public int getViewType() {
        // The view type must stay distinct among the store's item delegates so that rows map to
        // the right holder.
        return 123;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_store_top_leap_rank_title_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new TopLeapRankTitleViewHolder(itemView);
    }
}
