package com.torlebex.qmbook.classify.view.widget;

import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of filter tags that folds after a number of lines. The child tagged with
 * KEY_COLLAPSING_VIEW is the expand/collapse toggle: while the tags need more lines than the
 * limit, a collapsed layout shows only the lines up to the limit and ends the last one with the
 * toggle (tags that leave it no room move out of sight); an expanded layout shows every tag and
 * the toggle after them. When all tags fit within the limit the toggle is not shown.
 */
public class CategoryAllFilterLayoutManager extends BaseFlowLayout.LayoutManager {
    /**
     * Tag key that marks the toggle view.
     */
    public static final int KEY_COLLAPSING_VIEW = R.id.key_collapsing_view;

    /**
     * The toggle follows the last shown tag.
     */
    public static final int BTN_PLACE_FOLLOW = 0;

    /**
     * The toggle sits at the right end of its line.
     */
    public static final int BTN_PLACE_END = 1;

    public BaseFlowLayout flowLayout;
    public int lineSpaceExtra;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * true while folded.
     */
    public boolean collapsingStatus = true;
    /**
     * Lines shown while folded; 0 or less never folds.
     */
    public int collapsingMaxLineCount = 0;
    public int btnPlaceMode = BTN_PLACE_FOLLOW;
    /**
     * left, top, right, bottom of every child; null for a child that is not shown.
     */
    public int[][] positions = new int[0][];

    @Override
    public void setBaseFLowLayout(BaseFlowLayout baseFlowLayout) {
        this.flowLayout = baseFlowLayout;
    }

    @Override
    public void setLineSpaceExtra(int lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }

    public boolean getCollapsingStatus() {
        return collapsingStatus;
    }

    public void setCollapsingStatus(boolean collapsingStatus) {
        this.collapsingStatus = collapsingStatus;
    }

    public void setCollapsingMaxLineCount(int collapsingMaxLineCount) {
        this.collapsingMaxLineCount = collapsingMaxLineCount;
    }

    public void setBtnPlaceMode(int btnPlaceMode) {
        this.btnPlaceMode = btnPlaceMode;
    }

    public final boolean isCollapsingView(View child) {
        return child.getTag(KEY_COLLAPSING_VIEW) != null;
    }

    public final int widthOf(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Breaks the children into lines of the given width.
     */
    public final List<List<Integer>> breakLines(List<Integer> children, int available) {
        List<List<Integer>> lines = new ArrayList<>();
        List<Integer> line = new ArrayList<>();
        int x = 0;
        for (int index : children) {
            int childWidth = widthOf(flowLayout.getChildAt(index));
            if (!line.isEmpty() && x + childWidth > available) {
                lines.add(line);
                line = new ArrayList<>();
                x = 0;
            }
            line.add(index);
            x += childWidth;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    @Override
    public void compute(int width) {
        int count = flowLayout.getChildCount();
        positions = new int[count][];
        int left = flowLayout.getPaddingLeft();
        int available = width - flowLayout.getPaddingLeft() - flowLayout.getPaddingRight();
        List<Integer> items = new ArrayList<>();
        int toggle = -1;
        for (int i = 0; i < count; i++) {
            View child = flowLayout.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (isCollapsingView(child)) {
                toggle = i;
            } else {
                items.add(i);
            }
        }

        List<List<Integer>> lines = breakLines(items, available);
        List<Integer> shown = new ArrayList<>();
        boolean showToggle = toggle >= 0 && collapsingMaxLineCount > 0 && lines.size() > collapsingMaxLineCount;
        if (showToggle && collapsingStatus) {
            for (int l = 0; l < collapsingMaxLineCount - 1; l++) {
                shown.addAll(lines.get(l));
            }
            // The toggle closes the last shown line: tags that leave it no room are dropped.
            List<Integer> lastLine = new ArrayList<>(lines.get(collapsingMaxLineCount - 1));
            int toggleWidth = widthOf(flowLayout.getChildAt(toggle));
            int lineWidth = 0;
            for (int index : lastLine) {
                lineWidth += widthOf(flowLayout.getChildAt(index));
            }
            while (lastLine.size() > 0 && lineWidth + toggleWidth > available) {
                lineWidth -= widthOf(flowLayout.getChildAt(lastLine.remove(lastLine.size() - 1)));
            }
            shown.addAll(lastLine);
        } else {
            shown.addAll(items);
        }
        if (showToggle) {
            shown.add(toggle);
        }

        int lineTop = flowLayout.getPaddingTop();
        int maxRight = left;
        List<List<Integer>> shownLines = breakLines(shown, available);
        for (int l = 0; l < shownLines.size(); l++) {
            List<Integer> line = shownLines.get(l);
            int lineHeight = 0;
            for (int index : line) {
                View child = flowLayout.getChildAt(index);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            int x = left;
            for (int index : line) {
                View child = flowLayout.getChildAt(index);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                if (index == toggle && btnPlaceMode == BTN_PLACE_END) {
                    x = Math.max(x, left + available - widthOf(child));
                }
                int childLeft = x + lp.leftMargin;
                // Children are centred vertically within their line.
                int childTop = lineTop + (lineHeight - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin) / 2 + lp.topMargin;
                positions[index] = new int[]{childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight()};
                x += widthOf(child);
                maxRight = Math.max(maxRight, x);
            }
            lineTop += lineHeight;
            if (l < shownLines.size() - 1) {
                lineTop += lineSpaceExtra;
            }
        }
        measuredWidth = maxRight + flowLayout.getPaddingRight();
        measuredHeight = lineTop + flowLayout.getPaddingBottom();
    }

    @Override
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    @Override
    public int getMeasuredHeight() {
        return measuredHeight;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(positions.length, flowLayout.getChildCount());
        for (int i = 0; i < count; i++) {
            int[] p = positions[i];
            if (p != null) {
                flowLayout.getChildAt(i).layout(p[0], p[1], p[2], p[3]);
            } else {
                // A child that is not shown gets no room.
                flowLayout.getChildAt(i).layout(0, 0, 0, 0);
            }
        }
    }
}
