/*
 * Applies one font loaded from the app assets to every inflated TextView whose layout attributes
 * turn this hook on. The font is loaded once and cached in a static field shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 对布局文件中应用新加入的自定义字体属性
 *
 */
public class CustomFontInflater extends ViewInflaterHooks.ViewInflateHook {
    public static Typeface typeface;

    @Override
    public void onViewInflated(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs, @NonNull View view) {
        Typeface typeface = loadTypeface(context);
        if (typeface != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Keeps the view's current style, such as bold, and falls back to normal when the
                // view has no typeface yet.
                textView.setTypeface(typeface, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
            }
        }
    }


    /**
     * 判断该属性enable是否设置 true,存在
     */
    @Override
    public boolean isEnabled(@NonNull AttributeSet attrs, @NonNull Context context) {
        return attrs.getAttributeBooleanValue("http://schemas.android.com/android/ttf", "enable", false);
    }

    public static Typeface loadTypeface(Context context) {
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sourceziti.ttf");
        } catch (Throwable e) {
            // On failure the cache stays null, so the next call tries to load the font again and
            // views keep their own font.
            typeface = null;
            e.printStackTrace();
        }
        return typeface;
    }
}
