/*
 * Makes one child view of the reader list follow a horizontal page drag. It uses state inherited
 * from PageTouchScroller: scrollDirection, readerView, layoutManager and lastX. Setting the
 * direction picks the view through findSelectedView, scrollSelectedView moves that view, and
 * resetState clears the choice so the next gesture picks again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.reader.widget.read.PageTouchScroller;
import com.torlebex.qmreader.reader.widget.read.ReaderLayoutManager;

public class ReadPageScroller extends PageTouchScroller {
    /**
     * Kept between scroll calls; it is null until a view is found or after resetState.
     */
    public View selectedView;
    public ReadPageScroller(ReaderLayoutManager layoutManager) {
        super(layoutManager);
    }


    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
    }

    // 按滑动方向平移选中的视图，左边界限制在 [-父布局宽度, 0]，返回实际偏移量
    public int scrollSelectedView(int dx) {
        if (selectedView == null) {
            // Tries again here in case no view qualified when the direction was set.
            findSelectedView(scrollDirection);
        }
        int offset = 0;
        if (selectedView != null) {
            if (scrollDirection > 0) {
                // During a finger drag, the requested dx is replaced so the view's right edge
                // jumps to the last touch x. For example, lastX 600 and right 700 give dx = -100.
                // While the list is settling, the given dx is used.
                if (readerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                    dx = getLastX() - selectedView.getRight();
                }

                // The left edge is kept in [-parentWidth, 0]. With width 1080, left -1000 and dx
                // -200, destLeft is -1200, so offset becomes -80 and left lands at -1080. A
                // destLeft above 0 is pulled back to 0.
                int destLeft = selectedView.getLeft() + dx;
                int minLeft = -layoutManager.getParentWidth();//允许的底部布局过度的最小距离
                if (destLeft < minLeft) {
                    offset = minLeft - selectedView.getLeft();
                } else if (destLeft > 0) {
                    offset = 0 - selectedView.getLeft();
                } else {
                    offset = dx;
                }

                selectedView.offsetLeftAndRight(offset);
            } else if (scrollDirection < 0) {
                int destLeft = selectedView.getLeft() + dx;
                int minLeft = -layoutManager.getParentWidth();//允许的底部布局过度的最小距离
                if (destLeft < minLeft) {
                    dx = minLeft - selectedView.getLeft();
                } else if (destLeft > 0) {
                    dx = 0 - selectedView.getLeft();
                }

                selectedView.offsetLeftAndRight(dx);
                offset = dx;
            }
        }
        // Returns the shift actually applied, which is 0 when no view was selected.
        return offset;
    }

    // 根据滑动方向找出需要跟随移动的视图
    public final void findSelectedView(int dx) {
        ViewGroup recyclerView = readerView;
        if (recyclerView == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        // With fewer than two children, no view is selected.
        if (childCount <= 1) {
            return;
        }
        if (dx > 0) {
            // Scans from the last child back to find the last view whose start lies before 0,
            // meaning it is partly off the leading edge.
            for (int i = childCount - 1; i >= 0; i--) {
                View view = layoutManager.getChildAtIndex(i);
                if (view != null && layoutManager.getViewStart(view) < 0 ) {
                    setSelectedView(view);
                    break;
                }
            }

        } else if (dx < 0) {
            for (int i = 0; i < childCount; i++) {
                View view = layoutManager.getChildAtIndex(i);
                // Picks the first view whose end is past 0, but only if another child comes after
                // it.
                if (view != null && layoutManager.getViewEnd(view) > 0 && (i + 1 < readerView.getChildCount())) {
                    setSelectedView(view);
                    break;
                }
            }
        }
    }


    @Override
    public void setScrollDirection(int down, int right) {
        super.setScrollDirection(down, right);
        // Runs after super so the selection uses the direction that was just updated.
        findSelectedView(scrollDirection);
    }

    @Override
    public void resetState() {
        super.resetState();

        setSelectedView(null);
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(View view) {
        this.selectedView = view;
    }

    public int getLastX() {
        return lastX;
    }
}
