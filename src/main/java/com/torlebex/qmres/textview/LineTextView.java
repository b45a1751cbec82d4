/*
 * Draws a one-pixel-high divider along the top or bottom edge after the text, inset by the start
 * and end padding unless lineNeedPadding is false. onSizeChanged caches the width and height that
 * onDraw uses. setDrawTop and setDrawBottom switch the edge and request a redraw. The line colour
 * comes from a colour resource set in the only constructor.
 */
package com.torlebex.qmres.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.R;

public class LineTextView extends AppCompatTextView {
    public Paint linePaint;
    /**
     * Zero until the first onSizeChanged, so before then the line spans no width.
     */
    public int width;
    public int height;
    public int direction = DIRECTION_BOTTOM;
    private static final int DIRECTION_TOP = 1; // 顶部
    private static final int DIRECTION_BOTTOM = 2; // 底部

    public boolean lineNeedPadding = true;

    public LineTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.standard_line_ebebeb));
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any other direction value draws no line.
        switch (direction) {
            case DIRECTION_TOP:
                if (lineNeedPadding) {
                    canvas.drawLine(getPaddingStart(), 1, width - getPaddingEnd(), 2, linePaint);
                } else {
                    canvas.drawLine(0, 1, width, 2, linePaint);
                }
                break;
            case DIRECTION_BOTTOM:
                if (lineNeedPadding) {
                    // The bottom line runs from y height − 2 to height − 1, inside the last rows
                    // of the view.
                    canvas.drawLine(getPaddingStart(), height - 2, width - getPaddingEnd(), height - 1, linePaint);
                } else {
                    canvas.drawLine(0, height - 2, width, height - 1, linePaint);
                }
                break;
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
    }

    public void setDrawTop() {
        this.direction = DIRECTION_TOP;
        invalidate();
    }

    public void setDrawBottom() {
        this.direction = DIRECTION_BOTTOM;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next draw.
     */
    public void setLineNeedPadding(boolean lineNeedPadding) {
        this.lineNeedPadding = lineNeedPadding;
    }
}
