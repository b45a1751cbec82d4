// Stand-in for the Kuaishou (kwad) ad SDK's frame layout: a plain FrameLayout that remembers the last
// touch, can size its height from its width, and calls onFirstVisible the first time it shows on
// screen.
package com.kwad.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.kwad.sdk.core.report.ReportExtras;

public class KSFrameLayout extends FrameLayout {
    private final ReportExtras.TouchCoords touchCoords = new ReportExtras.TouchCoords();
    private boolean widthBasedRatio;
    /** Height divided by width; 0 leaves the height as measured. */
    private float ratio;
    private boolean firstVisibleCalled;

    private final ViewTreeObserver.OnPreDrawListener visibleCheck = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkFirstVisible();
            return true;
        }
    };

    public KSFrameLayout(Context context) {
        super(context);
    }

    public KSFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called once, the first time the view is on screen. */
    public void onFirstVisible(View view) {
    }

    public ReportExtras.TouchCoords getTouchCoords() {
        ReportExtras.TouchCoords copy = new ReportExtras.TouchCoords();
        copy.downX = touchCoords.downX;
        copy.downY = touchCoords.downY;
        copy.upX = touchCoords.upX;
        copy.upY = touchCoords.upY;
        return copy;
    }

    /** true: the height is the measured width times the ratio. */
    public void setWidthBasedRatio(boolean widthBasedRatio) {
        this.widthBasedRatio = widthBasedRatio;
        requestLayout();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchCoords.downX = ev.getX();
            touchCoords.downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            touchCoords.upX = ev.getX();
            touchCoords.upY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthBasedRatio && ratio > 0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!firstVisibleCalled) {
            getViewTreeObserver().addOnPreDrawListener(visibleCheck);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(visibleCheck);
        super.onDetachedFromWindow();
    }

    private void checkFirstVisible() {
        if (firstVisibleCalled || !isShown() || !getGlobalVisibleRect(new Rect())) {
            return;
        }
        firstVisibleCalled = true;
        getViewTreeObserver().removeOnPreDrawListener(visibleCheck);
        onFirstVisible(this);
    }
}
