/*
 * Base for list modules that use a single layout throughout; its layout resource id goes straight
 * to BaseDelegate.
 */
package unnamed;

import androidx.annotation.LayoutRes;

/**
 * 整个列表只用这一个布局的模块；DelegateManager 记下它的布局 id（getSingleDelegate）。
 */
public abstract class SingleLayoutDelegate extends BaseDelegate {

    public SingleLayoutDelegate(@LayoutRes int layoutResId) {
        super(layoutResId);
    }
}
