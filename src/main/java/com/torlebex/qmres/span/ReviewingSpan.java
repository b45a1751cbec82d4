/*
 * Draws the spanned text as a grey label on a light grey rounded background, at three quarters of
 * the line's text size and centred on the line; the shared Paint's size and colour are restored
 * after drawing.
 */
package com.torlebex.qmres.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * “审核中”标签：浅灰圆角底、灰色小号文字，与整行文字垂直居中。
 */
public class ReviewingSpan extends ReplacementSpan {
    private static final float TEXT_SCALE = 0.75f;
    private static final int BACKGROUND_COLOR = 0xFFF5F5F5;
    private static final int TEXT_COLOR = 0xFF999999;

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(oldSize * TEXT_SCALE);
        float width = paint.measureText(text, start, end);
        paint.setTextSize(oldSize);
        // Half the full text size equals two paddings of a quarter each, matching the rectangle in
        // draw: 60px of reduced text on a 40px line gives 60 + 20 = 80.
        return Math.round(width + oldSize * 0.5f);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        float pad = oldSize * 0.25f;
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2f;

        paint.setTextSize(oldSize * TEXT_SCALE);
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The rectangle is as tall as the reduced font's ascent-to-descent height and is centred
        // on the full line's centre.
        RectF rect = new RectF(x, centerY - textHeight / 2f, x + textWidth + pad * 2, centerY + textHeight / 2f);

        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRoundRect(rect, pad, pad, paint);
        paint.setColor(TEXT_COLOR);
        canvas.drawText(text, start, end, x + pad, centerY - (fm.ascent + fm.descent) / 2f, paint);

        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }
}
