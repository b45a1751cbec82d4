/*
 * Draws a small filled triangle marker at vertical position currentY and slides it down the view
 * with a linear ValueAnimator. The animator writes each new Y into currentY through
 * updateListener, and onDraw reads it back, so the two share that field. setScrollAndHeight fixes
 * the start position, and startScroll (or startNormalScroll) runs the slide toward the bottom.
 * pauseScroll cancels the slide but keeps currentY, so the next start resumes from there. An ad
 * mode forces a 3000 ms slide, and when an ad is showing, normal scrolls stop short of a bottom
 * inset.
 */
package com.torlebex.qmreader.reader.readerad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.reflect.Field;

import unnamed.ServiceInstanceCache;

public class TrianView extends View {
    public Paint paint;
    public Path path;

    /**
     * Updated on every animation frame and read by drawTriangle, which shifts the whole triangle
     * by this amount.
     */
    public float currentY = 0;//当前的屏幕位置
    public float tipOffset;
    /**
     * Position that resets return to, set by setScrollAndHeight and restored by resetToStart and
     * clearPauseState.
     */
    public float scrollStartY;

    public float viewHeight = 1;//屏幕高度
    /**
     * A value of exactly 3000 ms also marks that the last scroll was an ad scroll, and startScroll
     * checks for it.
     */
    public long speedTime = 22000L;//动画总时间,默认为22秒
    /**
     * Duration of the current slide, recomputed on each startScroll from the distance left to
     * travel.
     */
    public long animationDuration;
    public ValueAnimator animator;

    /**
     * Speed table in milliseconds, indexed by setSpeed and setDefaultTime; it stays null when the
     * view is built without attributes.
     */
    public int[] scrollTimeValues;
    public boolean adShow;
    public boolean enabled = true;
    public TrianViewCallback scrollCallback;
    /**
     * 三角形宽
     */
    public float triangleWidth;
    /**
     * 三角形中间点的高
     */
    public float triangleMidY;
    /**
     * 三角形到最下面的高度
     */
    public float triangleBottom;
    /**
     * Raw pixel sizes, not dp, used by measureSize when the parent leaves the size open.
     */
    public final int defaultWidthPx = 48;
    public final int defaultHeightPx = 24;

    public int measuredWidth = 0;
    public int measuredHeight = 0;
    public boolean heightChanged;
    public boolean running = false;
    public Animator.AnimatorListener animatorListener;
    public int bottomInset;//底部边界

    public TrianView(Context context) {
        super(context);
        initView(context, null);
    }

    public TrianView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TrianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * The speed table is loaded only when attributes are given, so a view built from code alone
     * keeps speedTime at its default. The triangle sizes are set in dp and turned into pixels
     * here.
     */
    public final void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrianView);
            scrollTimeValues = context.getResources().getIntArray(R.array.triangle_time_value);
            LogCat.d(scrollTimeValues);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(5));
        paint.setStyle(Paint.Style.FILL);
        path = new Path();

        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("TrianView height " + getHeight());
        }
        if (triangleWidth == 0) {
            tipOffset = dpToPx(getContext(), 2);
            triangleWidth = dpToPx(getContext(), 12);
            triangleMidY = dpToPx(getContext(), 10);
            triangleBottom = dpToPx(getContext(), 20);
        }
        bottomInset = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64);
    }

    public void pauseScroll() {
        cancelAnimation();
    }

    @Deprecated
    public void restartScroll() {
        startNormalScroll(speedTime);
    }

    public void startNormalScroll(long time) {
        startScroll(time, false);
    }

    /**
     * 获取滚动Y的起始位置
     */
    public float getStartPos() {
        return currentY;
    }

    /**
     * 获取滚动Y的结束位置
     */
    public float getEndPos() {
        return viewHeight - triangleBottom;
    }

    public void onScrollEnd() {
    }

    public Animator.AnimatorListener getAnimatorListener() {
        return animatorListener;
    }

    /**
     * Returns the current slide duration plus padding chosen from speedTime bands. For example,
     * 22000 ms falls in the 16000 to 28000 band, so 110 is added. Values between the bands, such
     * as 5500 or 15000, fall to the else branch and get 60.
     */
    public long getmAnimationTime() {
        long sTime;
        if (speedTime <= 5000L) {
            sTime = 30;
        } else if (speedTime < 14000L && speedTime >= 6000L) {
            sTime = 80;
        } else if (speedTime < 28000L && speedTime >= 16000L) {
            sTime = 110;
        } else if (speedTime == 30000L || speedTime == 28000L) {
            sTime = 190;
        } else if (speedTime == 40000L) {
            sTime = 310;
        } else if (speedTime == 50000L) {
            sTime = 440;
        } else if (speedTime == 60000L) {
            sTime = 560;
        } else if (speedTime == 70000L) {
            sTime = 680;
        } else if (speedTime == 80000L) {
            sTime = 800;
        } else if (speedTime >= 90000L) {
            sTime = 1000;
        } else {
            sTime = 60;
        }
        return animationDuration + sTime;
    }

    public final void drawTriangle(Canvas canvas) {
        path.reset();

        // The left edge is vertical at x = 0 and the tip points right at triangleWidth. At density
        // 3 the points sit 6, 30 and 60 px below currentY.
        path.moveTo(0, currentY + tipOffset);
        path.lineTo(triangleWidth, currentY + triangleMidY);
        path.lineTo(0, currentY + triangleBottom);

        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's result is overwritten by the measured sizes below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec, defaultWidthPx);
        measuredHeight = measureSize(heightMeasureSpec, defaultHeightPx);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means touches are not consumed, so they reach the views underneath.
        return false;
    }

    public void setiAnimationListener(TrianViewCallback iAnimationListener) {
        this.scrollCallback = iAnimationListener;
    }

    public boolean isAdShowing() {
        return adShow;
    }

    public void resetState() {
        heightChanged = false;
        cancelAnimation();
        invalidate();
    }

    /**
     * For example, AT_MOST 100 with a default of 48 gives 48, while EXACTLY 100 gives 100.
     */
    public final int measureSize(int mode, int defaultVal) {
        int result;
        int size = MeasureSpec.getSize(mode);
        switch (MeasureSpec.getMode(mode)) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultVal;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, defaultVal);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * The callback's cancel fires only when an animator was actually running, so calling this
     * while idle notifies no one.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            if (scrollCallback != null) {
                scrollCallback.cancel();
            }
        }
    }

    /**
     * Forgets where a paused scroll stopped, so the next start slides from the top again. A
     * running scroll is left alone.
     */
    public void clearPauseState() {
        if (animator == null || !animator.isRunning()) {
            currentY = scrollStartY;
            invalidate();
        }
    }

    /**
     * Unlike clearPauseState, this resets the position even during a run and then cancels that
     * run.
     */
    public void resetToStart() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("TrianView ");
        }
        currentY = scrollStartY;
        if (scrollCallback != null) {
            scrollCallback.onReset();
        }
        cancelAnimation();
        invalidate();
    }

    /**
     * 开始一次滚屏,滚到底部
     */
    public void startScroll(long time, boolean isAd) {

        // An ad scroll forces 3000 ms. The next normal scroll sees that value and reloads the
        // speed from the stored index under AUTO_READER_SPEED_MODE (default 11), so the ad speed
        // does not carry over.
        if (isAd) {
            speedTime = 3000L;
        } else {
            if (speedTime == 3000L) {
                int position = ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext()).getInt("AUTO_READER_SPEED_MODE", 11);
                setDefaultTime(position);
                time = speedTime;
            }
        }
        // Any earlier animator is cancelled before a new one replaces it, so two animators never
        // drive currentY at once.
        cancelAnimation();
        //设置默认的speed，如果没有设置
        if (time <= 0) {
            time = speedTime;
        }
        if (isAdShowing() && !isAd) {
            viewHeight = getHeight() - bottomInset;
        } else {
            viewHeight = getHeight();
        }
        if (viewHeight == 0) {
            viewHeight = 1920f;//防止出现异常情况为0
        }
        // A stale position outside the start-to-height range, for example after a height change,
        // restarts the slide from scrollStartY.
        if (currentY < scrollStartY || currentY > viewHeight) {
            currentY = scrollStartY;
        }
        //依据还有的距离*总时间 计算出 每次的滚动距离
        float moveYScroll = viewHeight - currentY;
        //根据屏幕剩下的距离来重新设定时间
        long anTime = ((long) (moveYScroll * time / viewHeight));
        anTime = anTime <= 0 ? 15000 : anTime;
        animationDuration = anTime;
        // The slide ends at viewHeight minus triangleBottom, so the triangle's lowest point lands
        // on the bottom edge.
        animator = ValueAnimator.ofFloat(currentY, viewHeight - triangleBottom);
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("time = " + time + ", mViewHeight = " + viewHeight + ", anTime = " + anTime + ", ypos = " + currentY);
        }
        ensureAnimatorScale();//防止开发者模式里，关闭了动画
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(anTime);
        animator.addUpdateListener(updateListener);

        // The listener comes from setAnimatorListener and is attached to each new animator.
        animator.addListener(animatorListener);
        animator.start();
        if (scrollCallback != null) {
            scrollCallback.start();
        }
    }

    public void setScrollAndHeight(int scrollYPos, int height) {
        heightChanged = false;
        // Sets both fields, so later resets return to this same position.
        scrollStartY = currentY = scrollYPos;
        viewHeight = height;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @NonNull
    private Field getField() throws NoSuchFieldException {
        try {
            Field scale = ValueAnimator.class.getDeclaredField("sDurationScale");
            scale.setAccessible(true);
            return scale;
        } catch (Exception e) {

        }
        return null;
    }

    private float getDurationScale() {
        try {
            return getField().getFloat(null);
        } catch (Exception e) {
            // -1 stands for "unknown" and never equals 0, so ensureAnimatorScale leaves the scale
            // untouched when the read fails.
            return -1;
        }
    }

    /**
     * 防止开发者模式里，关闭了动画
     */
    public final void ensureAnimatorScale() {
        // A scale of 0 would end the animator at once; setting it to 1.0 lets the slide run its
        // real duration.
        if (getDurationScale() == 0) {
            resetDurationScale();
        }
    }

    public final void resetDurationScale() {
        try {
            getField().setFloat(null, 1.0f);
        } catch (Exception e) {
        }
    }

    public int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public final int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 12 dp at density 2.625 gives 31.5 + 0.5, which
        // truncates to 32.
        return (int) (dp * density + 0.5f);
    }

    public void setDefaultTime(int position) {
        if (scrollTimeValues == null) {
            return;
        }
        if (scrollTimeValues.length > 0) {
            try {
                // An out-of-range position throws, and speedTime then falls back to 22000 ms.
                speedTime = scrollTimeValues[position];
            } catch (Exception e) {
                e.printStackTrace();
                LogCat.d(position);
                speedTime = 22000L;
            }
        }
    }

    public void setSpeed(int position) {
        LogCat.d(position);
        if (scrollTimeValues != null && scrollTimeValues.length > 0) {
            try {
                // The modulo wraps large indexes. With 10 entries, position 13 picks entry 3. A
                // negative position leaves a negative remainder, which throws and falls back to
                // 22000 ms.
                speedTime = scrollTimeValues[position % scrollTimeValues.length];
            } catch (Exception e) {
                e.printStackTrace();
                LogCat.d(position);
                speedTime = 22000L;
            }
        }
        // The new speed takes effect only on the next start, since the running slide is cancelled
        // here instead of being retimed.
        cancelAnimation();
        LogCat.d(speedTime);
    }

    public void setmHeightChange(boolean mHeightChange) {
        this.heightChanged = mHeightChange;
    }

    public void setmIsAdShow(boolean mIsAdShow) {
        this.heightChanged = false;

        this.adShow = mIsAdShow;
    }

    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Equal frames are skipped so that no redraw is requested when the value has not
            // moved.
            if (currentY == ((float) animation.getAnimatedValue())) {
                return;
            }
            currentY = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * start fires after each animator starts, cancel only when a running animator is cancelled,
     * and onReset from resetToStart before it cancels.
     */
    public interface TrianViewCallback {
        /**
         * 滑动开始
         */
        void start();

        /**
         * 重置状态
         */
        void onReset();

        /**
         * 滑动结束
         */
        void cancel();
    }
}
