/*
 * Image view that shows its image with rounded corners by painting a background color over the
 * corners after the normal draw. The radius comes from the image_radius attribute, falls back to
 * dp_2, and is applied on each onDraw through an offscreen layer.
 */
package com.torlebex.qmad.ui.bookshelf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class KMAdImageView extends KMImageView {
    /**
     * Corner radius in pixels; initView replaces zero or negative values with dp_2.
     */
    public float radius;
    public int mode;
    public Paint paint;
    public Rect clipRect;
    public Drawable placeholder;

    public KMAdImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public KMAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KMAdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @Override
    public void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        super.inflateHierarchy(context, attrs);
    }

    /**
     * 初始化数据
     */
    public final void initView(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.KMAdImageView);
            // The cast drops the fractional part, so 2.75 px from the attribute becomes 2 px.
            radius = (int) typedArray.getDimension(R.styleable.KMAdImageView_image_radius, KMScreenUtil.getDimensPx(getContext(),R.dimen.dp_2));
            typedArray.recycle();
        }
        if (radius <= 0) {
            radius = KMScreenUtil.getDimensPx(getContext(),R.dimen.dp_2);
        }
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilt on each draw so it always matches the view's current size.
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        super.onDraw(canvas);
        paint.reset();
        // 用背景色盖住圆角以外的区域
        int newBgClear = canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        // Inside the layer, the rounded rectangle serves only as a mask, so its color never
        // appears in the result.
        paint.setColor(Color.parseColor("#FCB500"));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_OUT keeps the background color only where the layer is still empty, which is the
        // four corners, and clears the rounded area. Restoring the layer then paints just the
        // corners over the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.qmskin_bg3_day));
        canvas.drawRect(rectF, paint);
        canvas.restoreToCount(newBgClear);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Does not invalidate, so the new radius appears only on the next redraw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
