/*
 * Lays out the children of a BaseFlowLayout as a single line of tags. compute(width) works out a
 * box for each placed child and the layout's size, which getMeasuredWidth and getMeasuredHeight
 * then return; onLayout places the children from those stored boxes. So the flow layout must be
 * set through setBaseFLowLayout, and compute must run, before the sizes are read or the children
 * are laid out.
 */
package com.torlebex.qmreader.reader.ui;

import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;

/**
 * 封面标签排法：标签只排一行，从左到右放到放不下为止；放不下的标签及其后的标签不显示
 * （摆放为零大小）。行内标签垂直居中。
 */
public class CoverTagFlowLayoutManager extends BaseFlowLayout.LayoutManager {
    private BaseFlowLayout flowLayout;
    private int lineSpaceExtra;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * 每个子视图的位置：left, top, right, bottom；不显示的为 null
     */
    private int[][] positions = new int[0][];

    @Override
    public void setBaseFLowLayout(BaseFlowLayout baseFlowLayout) {
        this.flowLayout = baseFlowLayout;
    }

    @Override
    public void setLineSpaceExtra(int lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }

    /**
     * Works in two passes: the first places tags left to right from the left padding until one
     * would cross width minus the right padding, and the second centres each placed tag vertically
     * in the line. E.g. width 200, paddings 10, tag widths 60, 70 and 80 with no margins: x goes
     * 10, 70, 140, and the third tag needs 140 + 80 = 220 > 190, so it and every later tag keep a
     * null box.
     */
    @Override
    public void compute(int width) {
        int count = flowLayout.getChildCount();
        positions = new int[count][];
        int left = flowLayout.getPaddingLeft();
        int right = width - flowLayout.getPaddingRight();
        int top = flowLayout.getPaddingTop();
        int x = left;
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = flowLayout.getChildAt(i);
            // A GONE child keeps a null box, takes no width and is laid out at zero size.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x + childWidth > right) {
                // 一行放不下，后面的标签都不再显示
                break;
            }
            positions[i] = new int[]{x + lp.leftMargin, top + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight()};
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        for (int i = 0; i < count; i++) {
            int[] p = positions[i];
            if (p == null) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) flowLayout.getChildAt(i).getLayoutParams();
            int height = p[3] - p[1];
            // E.g. line height 30, tag height 20, no margins: the tag's top moves down by 5.
            p[1] = top + (lineHeight - height - lp.topMargin - lp.bottomMargin) / 2 + lp.topMargin;
            p[3] = p[1] + height;
        }
        // The width ends where the last placed tag ends; in the example above, 140 + 10 = 150.
        measuredWidth = x + flowLayout.getPaddingRight();
        measuredHeight = top + lineHeight + flowLayout.getPaddingBottom();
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
        // Children added after the last compute have no stored box, so they get no layout call
        // here.
        int count = Math.min(positions.length, flowLayout.getChildCount());
        for (int i = 0; i < count; i++) {
            int[] p = positions[i];
            if (p != null) {
                flowLayout.getChildAt(i).layout(p[0], p[1], p[2], p[3]);
            } else {
                flowLayout.getChildAt(i).layout(0, 0, 0, 0);
            }
        }
    }
}
