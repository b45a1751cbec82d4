/*
 * ConstraintLayout that paints a speech-bubble background behind its children: a rounded rectangle
 * in bubbleBackgroundColor plus a triangular pointer on the side chosen by triangleDirection. On
 * every dispatchDraw, updateRectArea shrinks the rectangle by triangleHeight on the pointer side.
 * drawTriangle then rebuilds the shared Path from the measured size, and the children are drawn on
 * top. The fluent setters only store values and request no redraw, so changes appear at the next
 * draw.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class KMBubbleLayout extends ConstraintLayout {
    /**
     * 矩形变化区域
     */
    private final RectF rectF = new RectF();
    /**
     * 背景颜色
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 1 puts the pointer on the bottom edge pointing down, 2 on the top pointing up, 3 on the left
     * pointing left and 4 on the right pointing right. Any other value leaves rectF and path as
     * they were last computed.
     */
    @IntRange(from = 1, to = 4) private int triangleDirection = 1;
    private int bubbleBackgroundColor;
    /**
     * Corner radii passed to drawRoundRect; setCorner sets both to the same value.
     */
    private int bubbleYCorner;
    private int bubbleXCorner;
    /**
     * 三角形的底边尺寸
     */
    private int triangleBaseLength;
    /**
     * 三角形的高尺寸
     */
    private int triangleHeight;
    /**
     * 三角形的位于气泡元素的偏移位置
     */
    private int triangleOffset;

    public KMBubbleLayout(@NonNull Context context) {
        super(context);
    }

    public KMBubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 三角形绘制
     */
    private void drawTriangle() {
        // The offset is the pointer tip's coordinate along the edge, and the base is centred on
        // it. Example for direction 1 with height 100, triangleHeight 6, base 12 and offset 40:
        // the base runs from (34,94) to (46,94) and the tip sits at (40,100), just below the
        // rectangle's bottom edge at 94.
        if (triangleDirection == 1) {
            path.reset();
            //绘制起始点
            path.moveTo(triangleOffset - (1.0F * triangleBaseLength) / 2, getMeasuredHeight() - triangleHeight);
            // 绘制三个点
            path.lineTo(triangleOffset + (1.0F * triangleBaseLength) / 2, getMeasuredHeight() - triangleHeight);
            path.lineTo(triangleOffset, getMeasuredHeight());
            // 点连线
            path.close();

        } else if (triangleDirection == 2) {
            path.reset();
            //绘制起始点
            path.moveTo(triangleOffset - (1.0F * triangleBaseLength) / 2, triangleHeight);
            // 绘制三个点
            path.lineTo(triangleOffset + (1.0F * triangleBaseLength) / 2, triangleHeight);
            path.lineTo(triangleOffset, 0);
            // 点连线
            path.close();
        } else if (triangleDirection == 3) {
            // For the side pointers the offset is measured along y. The tip is at x=0 and the base
            // lies at x=triangleHeight, which is the rectangle's left edge.
            path.reset();
            //绘制起始点
            path.moveTo(0, triangleOffset);
            // 绘制三个点
            path.lineTo(triangleHeight, triangleOffset - (1.0F * triangleBaseLength) / 2);
            path.lineTo(triangleHeight, triangleOffset + (1.0F * triangleBaseLength) / 2);
            // 点连线
            path.close();
        } else if (triangleDirection == 4) {
            // Mirror of direction 3 against the right edge, using the measured width.
            path.reset();
            //绘制起始点
            path.moveTo(getMeasuredWidth(), triangleOffset);
            // 绘制三个点
            path.lineTo(getMeasuredWidth() - triangleHeight, triangleOffset - (1.0F * triangleBaseLength) / 2);
            path.lineTo(getMeasuredWidth() - triangleHeight, triangleOffset + (1.0F * triangleBaseLength) / 2);
            // 点连线
            path.close();
        }
    }

    /**
     * 更新矩形区域
     */
    private void updateRectArea() {
        // The rectangle covers the whole view except a band triangleHeight thick on the pointer
        // side, which the triangle then fills.
        if (triangleDirection == 1) {
            rectF.left = 0;
            rectF.right = getMeasuredWidth();
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight() - triangleHeight;
        } else if (triangleDirection == 2) {
            rectF.left = 0;
            rectF.right = getMeasuredWidth();
            rectF.top = triangleHeight;
            rectF.bottom = getMeasuredHeight();
        } else if (triangleDirection == 3) {
            rectF.left = triangleHeight;
            rectF.right = getMeasuredWidth();
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight();
        } else if (triangleDirection == 4) {
            rectF.left = 0;
            rectF.right = getMeasuredWidth() - triangleHeight;
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight();
        }
    }

    /**
     * Drawing here rather than in onDraw still works when the ViewGroup skips its own onDraw.
     * Painting before super.dispatchDraw keeps the children above the bubble.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        paint.setColor(bubbleBackgroundColor);

        // Both shapes are recomputed on every draw, so a size change after layout is picked up.
        // Colour, radii and triangle dimensions all come from the current field values.
        updateRectArea();
        canvas.drawRoundRect(rectF, bubbleXCorner, bubbleYCorner, paint);
        drawTriangle();
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    /**
     * 设置圆角
     *
     * @param corner
     * @return
     */
    public KMBubbleLayout setCorner(int corner) {
        setBubbleXCorner(corner);
        setBubbleYCorner(corner);
        return this;
    }

    /**
     * This also updates rectF at once, but dispatchDraw recomputes it from the measured size at
     * draw time anyway.
     */
    public KMBubbleLayout setTriangleDirection(@IntRange(from = 1, to = 4) int triangleDirection) {
        this.triangleDirection = triangleDirection;
        updateRectArea();
        return this;
    }


    /**
     * 设置背景颜色
     *
     * @param bubbleBackgroundColor
     * @return
     */
    public KMBubbleLayout setBubbleBackgroundColor(@ColorInt int bubbleBackgroundColor) {
        this.bubbleBackgroundColor = bubbleBackgroundColor;
        return this;
    }

    public KMBubbleLayout setBubbleXCorner(int bubbleXCorner) {
        this.bubbleXCorner = bubbleXCorner;
        return this;
    }

    public KMBubbleLayout setBubbleYCorner(int bubbleYCorner) {
        this.bubbleYCorner = bubbleYCorner;
        return this;
    }

    public KMBubbleLayout setTriangleBaseLength(int triangleBaseLength) {
        this.triangleBaseLength = triangleBaseLength;
        return this;
    }

    public KMBubbleLayout setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
        return this;
    }

    public KMBubbleLayout setTriangleOffset(int triangleOffset) {
        this.triangleOffset = triangleOffset;
        return this;
    }
}
