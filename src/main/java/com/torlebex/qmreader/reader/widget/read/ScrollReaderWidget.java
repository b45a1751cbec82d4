/*
 * A reader page for scroll mode: it draws no clip path, becomes selected only when enough of it is
 * showing, and below Android M requests one relayout as it slides into its parent. Each
 * offsetTopAndBottom move runs checkRelayout, and reset clears the relayout flag so a reused view
 * starts over.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

class ScrollReaderWidget extends ReaderWidget {

    /**
     * Below Android M a relayout is requested once while the view moves into the parent's
     * visible area; this flag remembers that the relayout was already requested and is
     * cleared again when the view leaves the parent's bounds.
     */
    public boolean mNeedsRelayout = false;

    public ScrollReaderWidget(Context context) {
        super(context);
    }

    public ScrollReaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollReaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawClipPath(Canvas canvas) {
    }

    @Override
    public void reset() {
        super.reset();
        mNeedsRelayout = false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        checkRelayout();
    }

    @Override
    public void setSelected(boolean wasSelected) {
        touchEnabled = wasSelected;
        if (selected != wasSelected) {
            // Deselecting always goes through, but selecting needs isMostlyVisible; touchEnabled
            // already follows the argument either way.
            if (!wasSelected || isMostlyVisible()) {
                selected = wasSelected;
                dispatchSetSelected(wasSelected);
            }
        }
    }

    public boolean isMostlyVisible() {
        // parentHeight is read from this view's own measured height. With that at 1000 and a
        // parent 1000 tall: bottom 400 is under 500 and gives false; bottom 1600 overshoots by 600
        // and gives false; bottom 1200 overshoots by 200 and gives true.
        int parentHeight = getMeasuredHeight();
        if (getBottom() < parentHeight / 2) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            return getBottom() - ((ViewGroup) parent).getMeasuredHeight() > (parentHeight * 1) / 2 ? false : true;
        }
        return true;
    }

    public void checkRelayout() {
        if (Build.VERSION.SDK_INT < 23) {
            ViewParent parent = getParent();
            // With a parent 1000 tall, top 980 gives -20 and triggers a relayout, while top 995
            // gives -5 and does not. The flag then blocks repeats until the view is fully above or
            // below the parent.
            if (getBottom() >= 0 && !mNeedsRelayout && parent != null && (parent instanceof ViewGroup)
                    && (getTop() - ((ViewGroup) parent).getMeasuredHeight()) < -10) {
                mNeedsRelayout = true;
                requestLayout();
                invalidate();
            } else if (parent != null && (parent instanceof ViewGroup) &&
                    (getTop() >= ((ViewGroup) parent).getMeasuredHeight() ||
                            getBottom() <= 0)) {
                mNeedsRelayout = false;
            }
        }
    }
}
