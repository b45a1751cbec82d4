/*
 * Animation view that narrows its measured size to a 9:16 width-to-height ratio and, in debug
 * mode, outlines its bounds with a red frame and two diagonals.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.util.KMAdLogCat;
import com.tencent.qgame.animplayer.AnimView;

public class QMAnimView extends AnimView {
    /**
     * Target width/height ratio, 0.5625.
     */
    private final float FIX_SHOW_SCALE_FACTOR = 9F / 16F;
    // 调试时绘制信息使用画笔
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QMAnimView(@NonNull Context context) {
        super(context);
    }

    public QMAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QMAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The debug marks are drawn before super.dispatchDraw, so any children paint over them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if(KMAdLogCat.isDebugModle()){
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(0xFFFF0000);
            canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), paint);

            paint.setStyle(Paint.Style.FILL);

            canvas.drawLine(0f,0f,getMeasuredWidth(),getMeasuredHeight(),paint);
            canvas.drawLine(getMeasuredWidth(),0f,0f,getMeasuredHeight(),paint);
        }
        super.dispatchDraw(canvas);
    }
    /**
     * Shrinks only one side of what super measured, never growing either side. Example: 1080x1080
     * gives a ratio of 1 > 0.5625, so the width becomes (int)(1080*0.5625) = 607. With 900x2000
     * the ratio is 0.45, so the height becomes 900/0.5625 = 1600. An exact 1080x1920 is left
     * unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int resultWidth = getMeasuredWidth();
        int resultHeight = getMeasuredHeight();
            // With a height of 0 and a positive width the ratio is Infinity, so the width becomes
            // 0; with both at 0 it is NaN, both comparisons fail and the size is kept.
            float originScaleFactor = ((float) resultWidth / (float) resultHeight);

            if (originScaleFactor > FIX_SHOW_SCALE_FACTOR) {
                //说明 宽是铺满的
                resultWidth = (int) ((float) resultHeight * FIX_SHOW_SCALE_FACTOR);
            } else if (originScaleFactor < FIX_SHOW_SCALE_FACTOR) {
                //说明 高是铺满的
                resultHeight = (int) ((float) resultWidth / FIX_SHOW_SCALE_FACTOR);
            }
        setMeasuredDimension(resultWidth, resultHeight);
    }
}
