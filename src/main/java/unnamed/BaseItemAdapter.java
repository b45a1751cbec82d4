package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

/**
 * 单一数据的列表模块：count 个位置都用同一个数据对象（setItemData）绑定，count 由调用方设置。
 *
 * @param <T> 数据类型
 */
public abstract class BaseItemAdapter<T> extends BaseDelegate {
    public int count;
    public T itemData;

    public BaseItemAdapter(@LayoutRes int layoutResId, int count) {
        super(layoutResId);
        this.count = count;
        // The application context until registering on an adapter sets the page's, so field
        // initializers of subclasses can use it.
        context = AppContextHolder.getContext();
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public T getItemData() {
        return itemData;
    }

    public void setItemData(T itemData) {
        this.itemData = itemData;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        convert(holder, position, positionAtTotal, itemData);
    }

    public abstract void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, T data);
}
