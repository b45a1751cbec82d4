package com.km.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xk.qreader.R;

/**
 * The frame of home's bottom navigation: the bar and the space below it, stacked, on the
 * navigation's background with a hairline divider along the top that parts it from the page.
 */
public class KMNavigationBarDecorView extends LinearLayout {
    public final Paint dividerPaint = new Paint();
    public int dividerHeight;

    public KMNavigationBarDecorView(Context context) {
        this(context, null);
    }

    public KMNavigationBarDecorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the frame up: vertical, the navigation's background and the divider's colour and
     * height (one pixel at least).
     */
    public void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.km_navigation_background));
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.km_navigation_divider));
        dividerHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density * 0.5f));
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerHeight > 0) {
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }
    }
}
