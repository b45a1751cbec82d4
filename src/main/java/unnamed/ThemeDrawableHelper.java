/*
 * Sets an image view's picture from the view context's theme, falling back to a fixed resource.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 按当前主题设置图片：取主题属性 attrs[0] 指向的图片，主题里没有时用 defaultRes
 */
public class ThemeDrawableHelper {

    public static void applyThemeDrawable(ImageView view, int[] attrs, @DrawableRes int defaultRes) {
        if (view == null) {
            return;
        }
        Drawable drawable = null;
        if (attrs != null && attrs.length > 0) {
            // Only attrs[0] is read; getDrawable gives null when the theme leaves it unset, which
            // leads to defaultRes, as do null or empty attrs.
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs);
            drawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else {
            view.setImageResource(defaultRes);
        }
    }
}
