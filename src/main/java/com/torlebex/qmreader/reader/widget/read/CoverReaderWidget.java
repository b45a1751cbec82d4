/*
 * A reader page widget for cover-style page turns that carries a shadow view as a child past its
 * right edge. Each constructor creates the shadow. It is attached when page data is set or the
 * page state changes, placed at the widget's width on each layout, and shown only while the page
 * is partly slid off to the left. Both layout and horizontal offsets refresh the shadow's
 * visibility.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torlebex.newreader.pageprovider.PageWrapper;

public class CoverReaderWidget extends ReaderWidget {
    public ShadowView shadowView;

    public CoverReaderWidget(Context context) {
        super(context);

        initShadowView();
    }

    private void initShadowView() {
        if (shadowView == null) {
            shadowView = new ShadowView(getContext());
            // The onLayout cast below requires these params to be MarginLayoutParams.
            ReaderViewParams params = new ReaderViewParams(26, -1);
            shadowView.setLayoutParams(params);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onPageStateChanged(PageWrapper pageWrapper) {
        super.onPageStateChanged(pageWrapper);

        attachShadowView();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Place the shadow just past the right edge of this widget
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shadowView.getLayoutParams();
        // A left margin equal to the widget's width puts the shadow just outside the page's right
        // edge.
        params.leftMargin = getWidth();
        showShadowWhileMoving();

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        // Dragging moves the view without a layout pass, so visibility must be refreshed after
        // every offset.
        showShadowWhileMoving();
    }

    /**
     * The shadow shows while the page moves. At rest a page lies at 0 or wholly off to the left,
     * where its shadow would stay on the page beneath.
     */
    private void showShadowWhileMoving() {
        // For example, left -300 and right 780 shows the shadow, left 0 hides it, and left -1080
        // with right 0 hides it.
        shadowView.setVisibility(getLeft() < 0 && getRight() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setViewData(PageWrapper pageWrapper) {
        super.setViewData(pageWrapper);

        attachShadowView();
    }

    public void attachShadowView() {
        // Attaches only once, because a shadow that already has a parent is left alone.
        if (shadowView.getParent() == null) {
            if (getParent() == null) {
                addView(shadowView);
            } else {
                // Once the widget is in a hierarchy, addViewInLayout adds the shadow without
                // requesting layout, so the shadow is measured and the widget is laid out by hand
                // to place it at once. Index 0 puts the shadow first in drawing order.
                addViewInLayout(shadowView, 0, shadowView.getLayoutParams());
                shadowView.measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    }

    public CoverReaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadowView();
    }

    public CoverReaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadowView();
    }
}
