package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;

/**
 * A book store row type: its view type, its layout and the holder for an inflated row. The rows
 * name the view type and the layout in several ways (getViewType, getItemViewType, getItemType;
 * getLayoutId, getLayoutRes, getLayoutResId); a row overrides one of each and the others hand on
 * to it.
 */
public abstract class BaseItemDelegate implements BookStoreItemProvider {

    public abstract BookStoreBaseViewHolder createViewHolder(View itemView);

    @Override
    public int getViewType() {
        return getItemViewType();
    }

    public int getItemViewType() {
        return getItemType();
    }

    public int getItemType() {
        return 0;
    }

    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /**
     * How many columns of a grid the row takes.
     */
    public int getSpanCount() {
        return 1;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        BookStoreBaseViewHolder holder = createViewHolder(itemView);
        if (holder != null) {
            holder.setViewType(viewType);
        }
        return holder;
    }
}
