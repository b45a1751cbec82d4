package unnamed;

import androidx.annotation.LayoutRes;

/**
 * 列表数据的模块（见 BaseItemAdapter2），创建时即带应用的 context：子类在构造时就用它取尺寸，
 * 登记到 RecyclerDelegateAdapter 后换成列表所在页面的 context。
 *
 * @param <T> 数据类型
 */
public abstract class BaseBookItemAdapter<T> extends BaseItemAdapter2<T> {

    public BaseBookItemAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        context = AppContextHolder.getContext();
    }
}
