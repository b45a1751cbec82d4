package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints the reader's icons with a colour resource of the theme (the drawable is tinted in place;
 * callers mutate() a shared drawable first).
 */
public class ColorUtils {

    public static void tintDrawable(@ColorRes int colorRes, Drawable drawable) {
        tint(colorRes, drawable);
    }

    public static void tint(@ColorRes int colorRes, Drawable drawable) {
        if (drawable == null || colorRes == 0) {
            return;
        }
        // The colour's variant for the reader's current theme (e.g. _night), as the icons are tinted
        // again when the theme changes.
        DrawableCompat.setTint(drawable, ThemeResourceManager.getInstance().getColor(colorRes));
    }
}
