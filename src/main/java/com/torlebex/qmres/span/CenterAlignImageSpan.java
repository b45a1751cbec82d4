/*
 * An ImageSpan that draws its drawable centred on the text line, with optional horizontal margins.
 * The constructor fixes the drawable's bounds if they are empty, getSize widens the line's metrics
 * to fit the image, and draw translates the canvas so the bounds sit centred on the text.
 */
package com.torlebex.qmres.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 与文字垂直居中对齐的图片，左右可留间距（像素）。图片大小取 drawable 的 bounds，未设时取其固有大小。
 */
public class CenterAlignImageSpan extends ImageSpan {
    private final int marginLeft;
    private final int marginRight;

    public CenterAlignImageSpan(@NonNull Drawable drawable) {
        this(drawable, 0, 0);
    }

    public CenterAlignImageSpan(@NonNull Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        Rect bounds = drawable.getBounds();
        // Drawables with no intrinsic size report -1, which is clamped to 0, giving an empty image
        // rather than negative bounds.
        if (bounds.isEmpty()) {
            drawable.setBounds(0, 0, Math.max(0, drawable.getIntrinsicWidth()),
                    Math.max(0, drawable.getIntrinsicHeight()));
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int drawableHeight = rect.height();
            // Keeps the line at least as tall as the image, growing it evenly above and below.
            if (drawableHeight > fontHeight) {
                // The odd pixel goes below: a 40px font and a 61px image give extra 10, so ascent
                // moves up 10 and descent down 11.
                int extra = (drawableHeight - fontHeight) / 2;
                fm.ascent = fontMetrics.ascent - extra;
                fm.descent = fontMetrics.descent + (drawableHeight - fontHeight - extra);
            } else {
                fm.ascent = fontMetrics.ascent;
                fm.descent = fontMetrics.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width uses bounds.right, so bounds that start at a non-zero left also count that
        // offset.
        return marginLeft + rect.right + marginRight;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text between ascent and descent, relative to the baseline y.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        // Only the left margin shifts the drawing; the right margin is empty space reserved by
        // getSize.
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
