/*
 * Paints a solid rectangle over the whole layout, beneath its children, in a color read from the
 * ad_show_background_color attribute or set later in code. The rectangle is resized in onLayout
 * and drawn only when the color is not transparent and at least one child exists.
 */
package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;

public class VoiceAdContainerFrameLayout extends FrameLayout {
    @ColorInt
    public int backgroundColor;
    public Paint paint;
    public RectF bounds;
    public VoiceAdContainerFrameLayout(@NonNull Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public VoiceAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public VoiceAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attribute defaults to 0, which equals Color.TRANSPARENT, so no background is drawn
        // unless a color is given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceAdContainerFrameLayout, defStyleAttr, 0);
        this.backgroundColor = a.getColor(R.styleable.VoiceAdContainerFrameLayout_ad_show_background_color, 0);
        a.recycle();
        bounds = new RectF();
        paint = new Paint();
        paint.setColor(this.backgroundColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (backgroundColor != Color.TRANSPARENT && getChildCount() > 0){
            // Drawing before super.dispatchDraw puts the rectangle behind the children.
            canvas.drawRect(bounds, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are in the view's own coordinates, so only the width and height from the layout
        // pass are kept.
        bounds.set(0, 0, right - left, bottom - top);
    }

    public void setShowAdBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        paint.setColor(backgroundColor);
        // With no children dispatchDraw skips the rectangle anyway, so a redraw is requested only
        // when the new color can show.
        if (getChildCount() > 0){
            invalidate();
        }
    }
}
