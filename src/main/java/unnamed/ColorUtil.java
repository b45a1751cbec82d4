package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.torlebex.qmsdk.tools.SetToast;

public class ColorUtil {

    public static float toLinear(float srgb) {
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        } else {
            return (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static float toSrgb(float linear) {
        if (linear <= 0.0031308f) {
            return linear * 12.92f;
        } else {
            return (float) (1.055f * Math.pow(linear, 1.0f / 2.4f) - 0.055f);
        }
    }

    public static int blend(float ratio,  int from,  int to) {
        if (from == to) {
            return from;
        }

        final float fromA = (from >> 24 & 0xFF) / 255.0F;
        final float fromR = toLinear((from >> 16 & 0xFF) / 255.0F);
        final float fromG = toLinear((from >>  8 & 0xFF) / 255.0F);
        final float fromB = toLinear((from       & 0xFF) / 255.0F);

        final float toR = toLinear((to >> 16 & 0xFF) / 255.0F);
        final float toG = toLinear((to >>  8 & 0xFF) / 255.0F);
        final float toB = toLinear((to & 0xFF) / 255.0F);

        final float r = toSrgb(fromR + ratio * (toR - fromR)) * 255.0F;
        final float g = toSrgb(fromG + ratio * (toG - fromG)) * 255.0F;
        final float b = toSrgb(fromB + ratio * (toB - fromB)) * 255.0F;

        final float a = (fromA + ratio * ((to >> 24 & 0xFF) / 255.0F - fromA)) * 255.0F;

        return Math.round(a) << 24 | (Math.round(r) << 16) |
                (Math.round(g) << 8) | Math.round(b);
    }

    /**
     * A short toast with the text.
     */
    public static void showToast(String text) {
        SetToast.setToastStrShort(AppContextHolder.getContext(), text);
    }

    /**
     * A short toast with the string resource.
     */
    public static void showToastRes(int resId) {
        SetToast.setToastIntShort(AppContextHolder.getContext(), resId);
    }

    /**
     * True when the text parses as a colour (#RRGGBB, #AARRGGBB or a colour name).
     */
    public static boolean isValidColor(String color) {
        if (color == null || color.isEmpty()) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Stores the user's comment state for the book in the book module's cache.
     */
    public static void saveCommentState(String bookId, String state) {
        PreferenceStore.getBookCache().putString("KEY_COMMENT_STATE_" + bookId, state);
    }

    /**
     * Makes the empty view's button open the network diagnosis (pageName names the page).
     */
    public static void setNetDiagnosisListener(TextView button, String pageName) {
        NetworkErrorTipHelper.setNoConnectionTip(button, pageName);
    }

    /**
     * Same as setNetDiagnosisListener.
     */
    public static void bindNetDiagnosisButton(TextView button, String pageName) {
        setNetDiagnosisListener(button, pageName);
    }

    /**
     * The book store tab whose colours are in use (its type).
     */
    public static volatile String tabType;

    public static void setTabType(String type) {
        tabType = type;
    }
}
