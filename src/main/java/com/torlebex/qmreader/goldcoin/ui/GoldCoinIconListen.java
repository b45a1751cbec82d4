/*
 * Draws a round icon: a filled oval of insideRadius at the view's centre, a tinted bitmap centred
 * on it, and the children on top. The bitmap is decoded from a styled attribute and scaled to a
 * set width in initAttrs, released on detach and decoded again on attach. setTheme picks the oval
 * colour and a SRC_ATOP tint for the bitmap from the theme number. The view takes every touch and
 * reports a completed tap to the RewardListener, so children never receive touches.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.RewardThemeView;

@NBSInstrumented
public class GoldCoinIconListen extends ViewGroup implements RewardThemeView {


    public Paint backgroundPaint;
    public Paint bitmapPaint;
    public float insideRadius;
    public Bitmap insideBitmap;
    public RectF ovalRect;
    /**
     * Returned by getFontSize. It is 100 when set from XML without the attribute, and 0 when no
     * attributes are given.
     */
    public int capacity;
    /**
     * Kept with insideImageSize so onAttachedToWindow can decode the bitmap again after detach has
     * recycled it.
     */
    private int insideImageRes;
    private float insideImageSize;

    public RewardListener actionListener;

    public GoldCoinIconListen(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public GoldCoinIconListen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public GoldCoinIconListen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public final void initAttrs(Context context, @Nullable AttributeSet attributeSet, int i) {
        TypedArray typedArray;
        // Without an AttributeSet nothing is read: radius, capacity and insideImageRes stay 0, no
        // bitmap is decoded, and onAttachedToWindow skips decoding too.
        if (attributeSet != null) {
            typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                    R.styleable.GoldCoinFloatView, i, 0);
            this.capacity = typedArray.getInt(R.styleable.GoldCoinFloatView_capacity, 100);
            this.insideRadius = typedArray.getDimension(R.styleable.GoldCoinFloatView_inside_radius,
                    KMScreenUtil.dpToPx(getContext(), 6f));
            float imageSize = typedArray.getDimension(R.styleable.GoldCoinFloatView_inside_image_size,
                    KMScreenUtil.dpToPx(getContext(), 8f));

            // Falls back to R.mipmap.ic_launcher when the attribute is missing.
            insideImageRes = typedArray.getResourceId(R.styleable.GoldCoinFloatView_inside_image, R.mipmap.ic_launcher);
            insideImageSize = imageSize;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), insideImageRes);
            insideBitmap = scaleBitmap(bitmap, imageSize);
            // Recycled only after every attribute has been read from it.
            typedArray.recycle();
        }

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        // No colour is set here, so the oval keeps Paint's default black until setTheme runs.
        backgroundPaint.setStyle(Paint.Style.FILL);
        ovalRect = new RectF();
    }

    @Override
    public void setBrightness(int brightness) {
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Returning here also skips super.dispatchDraw, so children are not drawn while there is
        // no bitmap.
        if (insideBitmap == null || insideBitmap.isRecycled()) {
            return;
        }
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Example: a 40x40 px view with an 18 px radius gives centre 20, so the oval spans 2 to 38
        // on both axes.
        ovalRect.left = centerX - insideRadius;
        ovalRect.top = centerY - insideRadius;
        ovalRect.right = ovalRect.left + (insideRadius * 2f);
        ovalRect.bottom = ovalRect.top + (insideRadius * 2f);

        canvas.drawOval(ovalRect, backgroundPaint);
        canvas.drawBitmap(insideBitmap, centerX - (insideBitmap.getWidth() / 2.0f),
                centerY - (insideBitmap.getHeight() / 2.0f), bitmapPaint);
        super.dispatchDraw(canvas);
    }

    public final Bitmap scaleBitmap(Bitmap bitmap, float scaleToWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One factor applied to both axes keeps the aspect ratio. A 96x64 source scaled to width
        // 24 gives scale 0.25 and a 24x16 result.
        float scale = scaleToWidth / width;
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled only when createBitmap returned a new instance, so the returned
        // bitmap is never a recycled one.
        if (!resizedBitmap.equals(bitmap)) {
            bitmap.recycle();
            return resizedBitmap;
        }
        return resizedBitmap;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes only when there is no bitmap and a resource was recorded, which is the case
        // after a detach.
        if (insideBitmap == null && insideImageRes != 0) {
            insideBitmap = scaleBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                    insideImageRes), insideImageSize);
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is released here and decoded again in onAttachedToWindow, so a reattached
        // view draws it.
        if (insideBitmap != null && !insideBitmap.isRecycled()) {
            insideBitmap.recycle();
            insideBitmap = null;
        }
    }

    @Override
    public void setFontSize(int index) {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out to fill the whole view from its top-left corner.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as given whatever their mode, so with wrap_content the view
        // takes the parent's full offered size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event routes all touches to onTouchEvent below, so children get none.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP reports a click. Returning true for every action, including ACTION_DOWN,
        // keeps the gesture's later events coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (actionListener != null) {
                actionListener.onClick();
            }
        }
        return true;
    }

    @Override
    public int getFontSize() {
        return capacity;
    }

    @Override
    public void setRewardListener(RewardListener action) {
        actionListener = action;
    }

    @Override
    public void setTheme(int theme) {
        PorterDuffColorFilter multiply;
        // Each listed number sets the oval fill and the bitmap tint from a matching pair of colour
        // resources. Any other value, 0 included, uses the day pair.
        switch (theme) {
            case 3:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_night));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_night), PorterDuff.Mode.SRC_ATOP);
                break;
            case 4:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_yellowish));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_yellowish), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_eye));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_eye), PorterDuff.Mode.SRC_ATOP);
                break;
            case 6:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_dark));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_dark), PorterDuff.Mode.SRC_ATOP);
                break;
            case 7:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_pink));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_pink), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_refresh));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_refresh), PorterDuff.Mode.SRC_ATOP);

                break;
            case 8:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_star));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_star), PorterDuff.Mode.SRC_ATOP);
                break;
            case 5:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_brown));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_brown), PorterDuff.Mode.SRC_ATOP);
                break;
            case -1:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_desert));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_desert), PorterDuff.Mode.SRC_ATOP);
                break;
            case 9:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_snow));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_snow), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                backgroundPaint.setColor(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_bg_day));
                multiply = new PorterDuffColorFilter(getContext().getResources()
                        .getColor(R.color.reader_coin_listen_day), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // SRC_ATOP keeps the bitmap's alpha and replaces its colours, so the icon is drawn as a
        // single-colour shape.
        bitmapPaint.setColorFilter(multiply);
        invalidate();
    }

    @Override
    public void onDismiss() {
        // Unlike onRetry, this shows the view again.
        setVisibility(VISIBLE);
    }

    @Override
    public void onRetry() {
        // INVISIBLE keeps the view's layout space, so surrounding views do not shift when it is
        // hidden.
        setVisibility(INVISIBLE);
    }


}
