/*
 * Shows the current page's bitmap scaled to the whole view and turns pages on tap. When a touch
 * lifts on the right half it asks the activity for the next page, and on the left half for the
 * previous one. The new page gets this view's listener, which redraws only for updates to the page
 * being shown. On each changed layout it passes its size to the activity and either runs the
 * activity's pending post-layout task or marks the activity as laid out. setActivity must come
 * first, because turnPage reads activity without a null check.
 */
package com.torlebex.newreader.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torlebex.newreader.pageprovider.PageWrapper;

import unnamed.PageBitmap;

public class TestReaderView extends ViewGroup {
    public String logTag = TestReaderView.class.getSimpleName();
    public TestReaderActivity activity;

    public PageWrapper page;
    /**
     * One Point is reused and handed to the activity, so the activity's pageSize follows later
     * layouts.
     */
    public Point size = new Point();
    public PageWrapper.PageListener pageListener = new PageWrapper.PageListener() {
        @Override
        public void refresh() {

        }

        @Override
        public void onPageUpdate(PageWrapper page) {
            // Updates from any page other than the one shown, such as the page left by a turn,
            // cause no redraw.
            if (page != TestReaderView.this.page) {
                return;
            }
            invalidate();
        }
    };
    /**
     * Target rectangle for the bitmap; it stays empty until the first changed layout sets it to
     * the full view.
     */
    public RectF bounds = new RectF();

    public TestReaderView(Context context) {
        super(context);
    }

    public TestReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public final void turnPage(boolean isNext) {
        // Kept as is when no adjacent page exists, so there is still something to draw.
        PageWrapper adjacent = activity.getAdjacentPage(isNext);
        if (adjacent != null) {
            page = adjacent;
            page.setPageListener(pageListener);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(logTag, "dispatchDraw :  : ");
        if (page != null) {
            PageBitmap pageBitmap = page.getPageBitmap();
            if (pageBitmap != null && pageBitmap.getBitmap() != null) {
                // A null source rectangle scales the whole bitmap into bounds.
                canvas.drawBitmap(pageBitmap.getBitmap(), null, bounds, null);
                Log.d(logTag, "dispatchDraw :  drawBitmap ");
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(logTag, "onLayout :  changed: " + changed + ", left: " + l + ", top: " + t + ", right: " + r + ", bottom: " + b
                + ", getWidth: " + getWidth() + ", getHeight: " + getHeight());

        // Size and bounds are refreshed only when the layout actually changed.
        if (changed) {
            if (activity != null) {
                size.set(getWidth(), getHeight());
                activity.setPageSize(size);
                if (activity.getPostLayoutTask() != null) {
                    activity.getPostLayoutTask().run();
                    activity.setLayout(false);
                    Log.d(logTag, "onLayout :  1: ");
                } else {
                    activity.setLayout(true);
                    Log.d(logTag, "onLayout :  2: ");
                }
            }
            bounds.set(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getY();
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // With width 1080 the split is 540: x 700 goes forward, while x 540.9 truncates to
                // 540, which is not greater, and goes back.
                boolean isNext = (int) x > getWidth() / 2;
                turnPage(isNext);
                invalidate();
                Log.d(logTag, "onTouchEvent :  ACTION_UP");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(logTag, "onTouchEvent :  ACTION_DOWN");
                break;
        }
        // Returning true claims every event, including ACTION_DOWN, so the matching ACTION_UP
        // reaches this view.
        return true;
    }


    public void setActivity(TestReaderActivity testReaderActivity) {
        this.activity = testReaderActivity;
    }
}
