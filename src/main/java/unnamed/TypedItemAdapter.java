/*
 * List adapter base that holds one data object of type T and passes it into every row's convert
 * call. Constructors default the item type to 0.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

/**
 * 带数据对象的简单列表适配器
 * @param <T> 数据模型类型
 */

public abstract class TypedItemAdapter<T> extends BaseItemAdapter<T> {
    public T data;

    public TypedItemAdapter(int layoutId) {
        this(layoutId, 0);
    }

    public TypedItemAdapter(int layoutId, int singleItemType) {
        this(layoutId, singleItemType, 1);
    }

    public TypedItemAdapter(int layoutId, int singleItemType, int orientation) {
        super(layoutId, singleItemType);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int itemViewType) {
        // Each position receives the same shared data object rather than a per-position item.
        convert(holder, position, itemViewType, data);
    }

    public abstract void convert(@NonNull ViewHolder holder, int position, int itemType, T data);
}
