/*
 * A section of a list shared through RecyclerDelegateAdapter. It maps whole-list positions to its
 * own by subtracting scopeStartPosition and maps them back when notifying the adapter. It gets
 * context, adapter and start position from outside through setters. Positions are only right while
 * scopeStartPosition matches where the section really begins and getCount matches its rows.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * 列表中的一个模块：占据 RecyclerDelegateAdapter 中从 scopeStartPosition 起的 getCount() 个位置，
 * 用自己的布局绑定这些位置（见 DelegateManager）。
 */
public abstract class BaseDelegate {
    public Context context;
    public RecyclerDelegateAdapter adapter;
    @LayoutRes
    public int layoutResId;
    public int scopeStartPosition;

    public BaseDelegate(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * 本模块占据的条数
     */
    public abstract int getCount();

    /**
     * 绑定本模块的一项：position 为模块内的位置，positionAtTotal 为整个列表中的位置
     */
    public abstract void convert(@NonNull ViewHolder holder, int position, int positionAtTotal);

    /**
     * DelegateManager 以整个列表中的位置调用
     */
    public void convert(@NonNull ViewHolder holder, int positionAtTotal) {
        // With start 5, whole-list position 7 binds the section's item 2.
        convert(holder, positionAtTotal - scopeStartPosition, positionAtTotal);
    }

    /**
     * 该位置是否落在本模块的范围内
     */
    public boolean handleItem(int positionAtTotal) {
        // The range is half-open: start 5 and count 3 cover 5, 6 and 7, while count 0 covers
        // nothing.
        return positionAtTotal >= scopeStartPosition && positionAtTotal < scopeStartPosition + getCount();
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /**
     * 整个列表中该位置用的布局，默认即模块的布局
     */
    public int getLayoutResId(int positionAtTotal) {
        return layoutResId;
    }

    /**
     * A row takes one grid column unless a subclass returns more.
     */
    public int getSpanSize(int positionAtTotal) {
        return 1;
    }

    /**
     * 登记到 DelegateManager 时调用，此时 context 已设置
     */
    public void registerCallBack(Context context) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAdapter(RecyclerDelegateAdapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerDelegateAdapter getAdapter() {
        return adapter;
    }

    public void setScopeStartPosition(int scopeStartPosition) {
        this.scopeStartPosition = scopeStartPosition;
    }

    public int getScopeStartPosition() {
        return scopeStartPosition;
    }

    /**
     * Position in the whole list of this item's last row.
     */
    public int getScopeEndPosition() {
        // Start 5 and count 3 give 7; count 0 gives 4, one before the section.
        return scopeStartPosition + getCount() - 1;
    }

    public void notifyDataSetChanged() {
        // The adapter is null until setAdapter, and notifying then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only this section's rows.
     */
    public void notifyRangeSetChanged() {
        // A section with no rows notifies nothing.
        if (adapter != null && getCount() > 0) {
            adapter.notifyItemRangeChanged(scopeStartPosition, getCount());
        }
    }

    /**
     * 刷新本模块内第 position 项
     */
    public void notifyItemSetChanged(int position) {
        if (adapter != null) {
            // The position is local, so with start 5, position 2 refreshes row 7. The caller keeps
            // it below getCount().
            adapter.notifyItemChanged(scopeStartPosition + position);
        }
    }
}
