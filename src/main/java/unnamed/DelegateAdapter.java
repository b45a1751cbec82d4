/*
 * Groups several item delegates into one section of a delegate-based RecyclerView adapter, backed
 * by a single data list. Each DelegateItem decides through matchesItem whether it handles the item
 * at a position. The section asks its delegates, in key order, for the layout, the binding and the
 * span size. Positions become list indices by subtracting the section's scope start, and setData
 * and addData change the list and clear any setCount override.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter<T> extends BaseDelegate {
    public List<T> data;
    /**
     * Keyed by layout resource id, so adding a second delegate with the same layout replaces the
     * first one.
     */
    public SparseArray<DelegateItem> delegates;

    /**
     * Shared by all instances and raised by each constructor, so each new section passes super a
     * different value.
     */
    public static int typeCounter = 1;

    public DelegateAdapter() {
        super(++typeCounter - 432432424);
        delegates = new SparseArray();
        data = new ArrayList();
    }

    public DelegateAdapter(List<T> data) {
        this();
        setData(data);
    }

    public void setData(List<T> datas) {
        // A null list becomes an empty one. A non-null list is kept by reference, so later changes
        // made outside show up in getCount.
        this.data = datas == null ? new ArrayList<T>() : datas;//防止使用时出现空指针
        this.count = -1;
    }

    public void addData(T data) {
        // null items are skipped; the count override is cleared either way.
        if (this.data != null && data != null) this.data.add(data);
        this.count = -1;
    }

    public void addData(List<T> datas) {
        if (datas != null && datas.size() > 0) this.data.addAll(datas);
        this.count = -1;
    }

    public List<T> getData() {
        return data;
    }

    public <E extends DelegateItem> DelegateAdapter<T> addDelegate(E delegate) {
        // Gives the delegate the enclosing RecyclerDelegateAdapter returned by getAdapter.
        delegate.adapter = this.getAdapter();
        delegates.put(delegate.getLayoutResId2(), delegate);
        return this;
    }

    /**
     * Rows the section shows when set apart from the list (setCount); -1 follows the list's size.
     */
    private int count = -1;

    @Override
    public int getCount() {
        return count >= 0 ? count : data.size();
    }

    /**
     * Shows that many rows until the next setData/addData (a row past the list's end binds null).
     */
    public void setCount(int count) {
        this.count = count;
    }

    private T itemAt(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // The first delegate in key order whose item matches wins; if none matches, the fixed
        // fallback value is returned.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(delegates.keyAt(i)).matchesPosition(viewType))
                return delegates.get(delegates.keyAt(i)).getLayoutResId2();
        }
        return -432432424;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int viewType) {
        // Unlike getLayoutResId, every matching delegate binds here, so two delegates that accept
        // the same item both bind to the holder.
        for (int i = 0; i < delegates.size(); i++) {
            DelegateItem delegate = delegates.get(delegates.keyAt(i));
            if (delegate.matchesPosition(viewType)) delegate.convert2(holder, position, viewType);
        }
    }

    @Override
    public int getSpanSize(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            DelegateItem delegate = delegates.get(delegates.keyAt(i));
            if (delegate.matchesPosition(position)) return delegate.getSpanSize2();
        }
        return 1;
    }

    public <E extends DelegateItem> DelegateAdapter<T> removeDelegate(E delegate) {
        // Clears the delegate's adapter link and removes whatever delegate is stored under its
        // layout id.
        delegate.adapter = null;
        delegates.remove(delegate.getLayoutResId2());
        return this;
    }

    public abstract class DelegateItem {
        public RecyclerDelegateAdapter adapter;
        @LayoutRes
        public int layoutResId;
        public int spanSize;

        public DelegateItem(int layoutResId) {
            this(layoutResId, 1);
        }

        public DelegateItem(int layoutResId, int spanSize) {
            this.layoutResId = layoutResId;
            this.spanSize = spanSize;
        }

        /**
         * Turns the adapter position into a list index using the section's start; out-of-range
         * indices give null, which matchesItem must handle. Example: scope start 5 and position 7
         * give data index 2.
         */
        public boolean matchesPosition(int position) {
            return matchesItem(itemAt(position - getScopeStartPosition()));
        }

        abstract public boolean matchesItem(T t);

        abstract public void convertItem(@NonNull ViewHolder holder, int position, int viewType, T t);

        public void convert2(@NonNull ViewHolder holder, int position, int viewType) {
            convertItem(holder, position, viewType, itemAt(position));
        }

        public Context getContext() {
            return context;
        }

        public RecyclerDelegateAdapter getAdapter2() {
            return adapter;
        }

        public int getLayoutResId2() {
            return layoutResId;
        }

        public int getCount2() {
            return DelegateAdapter.this.getCount();
        }

        public int getSpanSize2() {
            return spanSize;
        }

        public void setSpanSize(int spanSize) {
            this.spanSize = spanSize;
        }
    }
}
