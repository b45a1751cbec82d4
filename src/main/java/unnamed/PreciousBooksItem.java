/*
 * Builds the row of view type 140: a full-width PreciousBooksView wrapped in a
 * PreciousBooksViewHolder, with the requested view type recorded on the holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.PreciousBooksViewHolder;
import com.torlebex.qmbook.store.view.widget.PreciousBooksView;

/**
 * 特别推荐：模块的第一本书（其后两本一行的是 PreciousTwoBooksItem）
 */
public class PreciousBooksItem extends BaseItemDelegate {

    @Override
    public int getViewType() {
        // Fixed type 140; createViewHolder records whatever viewType it is given, not this
        // constant.
        return 140;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
        PreciousBooksView booksView = new PreciousBooksView(context);
        // Width matches the parent and height wraps the content, so the view spans the row and
        // grows to fit its books.
        booksView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        BookStoreBaseViewHolder holder = createViewHolder(booksView);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View itemView) {
        return new PreciousBooksViewHolder(itemView);
    }
}
