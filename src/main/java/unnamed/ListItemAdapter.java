/*
 * Base for list item adapters; the layout resource id goes straight to BaseItemAdapter2.
 */
package unnamed;

import androidx.annotation.LayoutRes;

/**
 * 列表数据的模块，同 BaseItemAdapter2。
 *
 * @param <T> 数据类型
 */
public abstract class ListItemAdapter<T> extends BaseItemAdapter2<T> {

    public ListItemAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }
}
