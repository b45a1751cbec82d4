package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

/**
 * A list module of one data list whose items are shown by several item binders: DelegateAdapter
 * under the names the message and user pages use (ItemBinder for DelegateItem, addItemBinder for
 * addDelegate). A binder says which items are its own (isItemType, or matchesType) and binds them
 * (onBindItem, or bindItem); it overrides one name of each pair.
 */
public class BaseRecyclerAdapter<T> extends DelegateAdapter<T> {

    public BaseRecyclerAdapter() {
        super();
    }

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public <E extends ItemBinder> BaseRecyclerAdapter<T> addItemBinder(E binder) {
        addDelegate(binder);
        return this;
    }

    public abstract class ItemBinder extends DelegateAdapter<T>.DelegateItem {

        public ItemBinder(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        public ItemBinder(@LayoutRes int layoutResId, int spanSize) {
            super(layoutResId, spanSize);
        }

        @Override
        public boolean matchesItem(T item) {
            return isItemType(item);
        }

        public boolean isItemType(T item) {
            return matchesType(item);
        }

        public boolean matchesType(T item) {
            return false;
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int positionAtTotal, T item) {
            onBindItem(holder, position, positionAtTotal, item);
        }

        public void onBindItem(ViewHolder holder, int position, int positionAtTotal, T item) {
            bindItem(holder, position, positionAtTotal, item);
        }

        public void bindItem(@NonNull ViewHolder holder, int position, int positionAtTotal, T item) {
        }
    }
}
