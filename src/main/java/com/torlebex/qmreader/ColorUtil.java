package com.torlebex.qmreader;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;

import java.util.List;

import unnamed.NetworkUtil;

/**
 * Colour helpers of the reader's cover and story pages (alpha of a theme colour, tinting icons
 * and backgrounds), with the number parsing those pages do on server strings.
 */
public class ColorUtil {

    /**
     * The colour with its alpha scaled by alpha (0..1): 0.5 of an opaque colour is half
     * transparent.
     */
    public static int applyAlpha(float alpha, int color) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int withAlpha(float alpha, int color) {
        return applyAlpha(alpha, color);
    }

    /**
     * A tinted copy of the drawable (null stays null); the original is left as it is.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void tintBackground(View view, int color) {
        if (view == null || view.getBackground() == null) {
            return;
        }
        view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * A rounded background filled and outlined with the colour (strokeWidth in px).
     */
    public static void setStrokeBackground(View view, int color, int strokeWidth) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 4);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, color);
        view.setBackground(drawable);
    }

    /**
     * Colours the view's background, keeping the shape of a shape background.
     */
    public static void setBackgroundColor(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The number in the string, 0 when there is none.
     */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * The number in the string, defaultValue when it is empty or no number.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Makes the empty view's button open the network diagnosis (from names the page).
     */
    public static void bindNetDiagnosisButton(TextView button, String from) {
        ReaderUtil.setNoNetworkHint(button, from);
    }

    /**
     * Data can be asked of the server now: the network is available.
     */
    public static boolean canRequestData() {
        return NetworkUtil.isNetworkAvailable();
    }

    /**
     * The open book has a cover page: its chapter list starts with the "COVER" chapter.
     */
    public static boolean isCoverEnabled() {
        FBReader reader = (FBReader) AppManager.getInstance().findActivity(FBReader.class);
        List<KMChapter> chapters = reader != null ? reader.getChapters() : null;
        return chapters != null && !chapters.isEmpty() && "COVER".equals(chapters.get(0).getChapterId());
    }
}
