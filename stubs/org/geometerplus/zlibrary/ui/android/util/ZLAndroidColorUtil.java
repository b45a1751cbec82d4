// Stand-in for the FBReader text engine's colour conversion (org.geometerplus.zlibrary): ZLColor
// to an Android colour int.
package org.geometerplus.zlibrary.ui.android.util;

import android.graphics.Color;

import org.geometerplus.zlibrary.core.util.ZLColor;

public final class ZLAndroidColorUtil {
    private ZLAndroidColorUtil() {
    }

    public static int rgba(ZLColor color, int alpha) {
        return color != null ? Color.argb(alpha, color.Red, color.Green, color.Blue) : Color.argb(alpha, 0, 0, 0);
    }

    public static int rgb(ZLColor color) {
        return color != null ? Color.rgb(color.Red, color.Green, color.Blue) : 0;
    }

    public static ZLColor getZLColor(int color) {
        return new ZLColor(Color.red(color), Color.green(color), Color.blue(color));
    }
}
