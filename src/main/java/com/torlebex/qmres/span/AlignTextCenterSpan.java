/*
 * Draws the spanned text as a small outlined label: the text at three quarters of the line's size
 * inside a rounded stroke border, centred on the line. getSize and draw both shrink the paint for
 * a while and then put its size back, because the same Paint goes on to draw the rest of the text.
 */
package com.torlebex.qmres.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 文字标签（如“置顶”）：字号缩小到 0.75 倍，外加圆角描边，与整行文字垂直居中。颜色默认 #FF947F。
 */
public class AlignTextCenterSpan extends ReplacementSpan {
    private static final float TEXT_SCALE = 0.75f;
    private int color = 0xFFFF947F;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Padding is a quarter of the paint's current text size; both callers ask for it while the
     * full line size is set, so a 40px line gives 10px.
     */
    private float padding(Paint paint) {
        return paint.getTextSize() * 0.25f;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(oldSize * TEXT_SCALE);
        float width = paint.measureText(text, start, end);
        paint.setTextSize(oldSize);
        // Reserves one padding on each side of the text plus one more trailing padding, e.g. 60px
        // of reduced-size text on a 40px line gives 60 + 20 + 10 = 90.
        return Math.round(width + padding(paint) * 2 + padding(paint));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float pad = padding(paint);
        // The line's vertical centre, from the full-size font, is where the label centres.
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2f;

        paint.setTextSize(oldSize * TEXT_SCALE);
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        RectF rect = new RectF(x, centerY - textHeight / 2f, x + textWidth + pad * 2, centerY + textHeight / 2f);

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        canvas.drawRoundRect(rect, pad, pad, paint);
        paint.setStyle(Paint.Style.FILL);
        // The baseline is placed so the small text's ascent-to-descent box is centred on centerY,
        // the same centre as the border rectangle.
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x + pad, baseline, paint);

        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
