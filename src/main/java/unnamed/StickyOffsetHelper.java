package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Moves a view up or down from where its parent laid it out, and keeps that offset across new
 * layouts: onViewLayout records the laid-out position, applyOffsets moves the view back to its
 * offset.
 */
public class StickyOffsetHelper {

    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;

    public StickyOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    public void applyOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
    }

    /**
     * Sets the offset from the laid-out top; true when it changed.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }
}
