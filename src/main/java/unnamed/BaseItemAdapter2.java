package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的模块：每条数据占一个位置，用同一个布局绑定。
 *
 * @param <T> 数据类型
 */
public abstract class BaseItemAdapter2<T> extends BaseDelegate {
    public List<T> data = new ArrayList<>();
    /**
     * Rows the section shows when set apart from the list (setCount); -1 follows the list's size.
     */
    private int count = -1;

    public BaseItemAdapter2(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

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

    public List<T> getData() {
        return data;
    }

    /**
     * null 记为空列表；传入的列表被直接保存，不复制
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.count = -1;
    }

    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            this.data.addAll(data);
        }
        this.count = -1;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        convert(holder, position, positionAtTotal, position < data.size() ? data.get(position) : null);
    }

    public abstract void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, T item);
}
