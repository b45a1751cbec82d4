/*
 * Draws rings that grow outward from the view's centre and fade as they near its edge, and redraws
 * itself every frame while started. Each entry of mCount is one ring's radius: onDraw paints each
 * ring, grows it by one pixel, drops the oldest once more than two exist and adds a ring when the
 * newest reaches strokeSpace. onSizeChanged has to run first, because it sets the centre and the
 * largest radius.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * cate: 广告详情：圆波纹动画
 */
public class AdCircleWaveView extends View {

    private int strokeWidth;
    private int strokeColor;
    private int strokeSpace;
    private boolean isStartAnim = false;
    private Paint mPaint;
    private float centerX;// 画布中心x
    private float centerY;// 画布中心y
    /**
     * Half the view's width. It is the largest radius a ring reaches and the divisor for its fade.
     */
    private int mWidth;// 画布半径
    /**
     * Radii of the live rings, oldest first. init seeds it with one ring at radius 0.
     */
    private List<Float> mCount = new ArrayList<>();

    public AdCircleWaveView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public AdCircleWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public AdCircleWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth); // 圆环宽度
        mPaint.setColor(strokeColor);
        mCount.add((float) 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // With no attributes, or the one-argument constructor's null attrs, the colour is white,
        // the spread 76 and the stroke 5. init runs after this, so the paint uses these values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdCircleWaveView);
        strokeColor = ta.getColor(R.styleable.AdCircleWaveView_stroke_color, Color.WHITE);
        strokeSpace = (int) ta.getDimension(R.styleable.AdCircleWaveView_stroke_space, 76); // 圆环向外扩散的距离
        strokeWidth = (int) ta.getDimension(R.styleable.AdCircleWaveView_stroke_width, 5); // 圆环宽度
        ta.recycle();
        init();
    }

    /**
     * 结束动画
     */
    public void cancelAnim() {
        isStartAnim = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Calling invalidate inside onDraw schedules the next frame, so the rings keep growing
        // until stopAnim or cancelAnim clears the flag.
        if (isStartAnim) {
            invalidate();
        }
        int alphaMax = 255;
        try {
            for (int i = 0; i < mCount.size(); i++) {
                float width = mCount.get(i);
                // Opacity falls linearly with radius. In a 100px-wide view mWidth is 50, so a ring
                // at radius 25 gets (50-25)/50*255 = 127, and a ring at 50 is invisible.
                mPaint.setAlpha((int) ((mWidth - width) / mWidth * alphaMax));
                canvas.drawCircle(centerX, centerY, width, mPaint);
                if (width < mWidth) {    // 如果半径木有大于圆的半径一直++
                    mCount.set(i, width + 1);
                }
            }
            if (mCount.size() > 2) {
                mCount.remove(0);// 如果圆圈扩散效果都显示出来了，把第一个圆去掉
            }
            // Radii move in whole steps, so exact equality works. With the default spread of 76,
            // the first ring passes 0, 1, ..., 76; each later ring starts at 16 and reaches 76
            // sixty frames after.
            if (mCount.get(mCount.size() - 1) == strokeSpace) { // 如果最后一个扩散圈到达了strokeSpace的位置，开始下一个
                mCount.add((float) 16);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w * 0.5f;
        centerY = h * 0.5f;
        mWidth = (int) centerX;
        Log.d("wave_view", "onSizeChanged = " + w + "，" + h);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        isStartAnim = true;
        invalidate();
    }

    /**
     * 结束动画
     */
    public void stopAnim() {
        isStartAnim = false;
    }
}
