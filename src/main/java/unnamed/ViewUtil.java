package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers: taking a view out of its parent, the text colour of the system's notifications,
 * and whether two colours look alike.
 */
public class ViewUtil {

    /**
     * Colours whose red, green and blue differ by less than this (Euclidean) look alike.
     */
    public static final double SIMILAR_COLOR_DISTANCE = 180d;

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * The title colour of the system's notification style, black when the theme gives none.
     */
    public static int getNotificationColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        try {
            return array.getColor(0, Color.BLACK);
        } finally {
            array.recycle();
        }
    }

    public static boolean isSimilarColor(int baseColor, int color) {
        int red = Color.red(baseColor) - Color.red(color);
        int green = Color.green(baseColor) - Color.green(color);
        int blue = Color.blue(baseColor) - Color.blue(color);
        return Math.sqrt(red * red + green * green + blue * blue) < SIMILAR_COLOR_DISTANCE;
    }
}
