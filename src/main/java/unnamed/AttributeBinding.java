/*
 * Pairs a view with its reskinnable attribute setters. apply runs every setter on the view, and
 * after release both are null, so apply returns at once.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.List;

/**
 * 一个视图和它的换肤属性
 */
public class AttributeBinding {

    public View view;
    public List<AttributeSetter> attributes;

    /**
     * 按视图当前的主题重设所有属性
     */
    public void apply() {
        if (view == null || attributes == null) {
            return;
        }
        for (AttributeSetter setter : attributes) {
            setter.apply(view);
        }
    }

    /**
     * 放开视图，之后 apply 不再起作用
     */
    public void release() {
        view = null;
        attributes = null;
    }

    public boolean isAttached() {
        // True only while the view is still held and attached to a window.
        return view != null && ViewCompat.isAttachedToWindow(view);
    }
}
