/*
 * Touch scroller for the cover layout that spreads stacked pages into a side-by-side row and
 * stacks them again. offsetSecondaryViews finds the first child whose end lies past the parent's
 * start. It then moves every later child either flush against that child's right edge or back to x
 * = 0. pendingView holds the last child moved, so ensureOffset spreads the row only once until
 * resetState clears it.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

public class ReaderCoverScroller extends PageTouchScroller {
    /**
     * Set by a row arrangement; ReaderReverseLayoutManager.fillEnd checks it to choose between
     * appending side by side and stacking at 0.
     */
    public View pendingView;

    /**
     * @param layoutManager layoutManager
     */
    public ReaderCoverScroller(ReaderLayoutManager layoutManager) {
        super(layoutManager);
    }

    public void ensureOffset() {
        if (pendingView == null) {
            offsetSecondaryViews(true);
        }
    }

    public void offsetSecondaryViews(boolean animation) {
        if (readerView == null) {
            return;
        }
        int childCount = readerView.getChildCount();
        if (childCount > 1) {
            for (int index = 0; index < childCount; index++) {
                View targetView = layoutManager.getChildAtIndex(index);
                if (targetView == null) {
                    continue;
                }
                // Example: the target spans 0..1080 and a later child sits at 0. With animation
                // that child is offset by 1080 to start at 1080; without it the offset is 0.
                if (layoutManager.getViewEnd(targetView) > 0) {
                    for (int nextPosition = index + 1; nextPosition < readerView.getChildCount(); nextPosition++) {
                        pendingView = layoutManager.getChildAtIndex(nextPosition);
                        if (pendingView != null) {
                            if (animation){
                                pendingView.offsetLeftAndRight(targetView.getRight() - pendingView.getLeft());
                            }else{
                                pendingView.offsetLeftAndRight(0 - pendingView.getLeft());
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void resetState() {
        // Later pages snap back to x = 0 before pendingView is cleared, restoring the stack. Both
        // edges are then recycled through readerView's recycler, so readerView must be set here.
        offsetSecondaryViews(false);
        pendingView = null;
        super.resetState();
        layoutManager.recycleEdgeViews(readerView.getRecycler(), true);
        layoutManager.recycleEdgeViews(readerView.getRecycler(), false);
    }


    public View getPendingView() {
        return pendingView;
    }
}
