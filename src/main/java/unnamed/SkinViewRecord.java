package unnamed;

import android.view.View;

import java.util.List;

/**
 * A view the reader skin keeps in step with the theme, and its skinnable attributes.
 */
public class SkinViewRecord {

    public View view;
    public List<SkinAttrRecord> attrs;

    public void apply() {
        if (view == null || attrs == null) {
            return;
        }
        for (SkinAttrRecord attr : attrs) {
            attr.apply(view);
        }
    }

    /**
     * The view is still on screen, or at least still in a view tree.
     */
    public boolean isValid() {
        return view != null && (view.isAttachedToWindow() || view.getParent() != null);
    }

    public void release() {
        view = null;
        attrs = null;
    }
}
