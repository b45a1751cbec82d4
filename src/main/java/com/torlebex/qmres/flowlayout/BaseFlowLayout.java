/*
 * Flow layout whose measuring and placing are delegated to a swappable LayoutManager. onMeasure
 * measures each visible child, asks the manager to compute every child's box for the available
 * width and takes the manager's content size; onLayout then places children at the stored boxes.
 * The default FlowLayoutManager fills rows left to right, wraps when a child would pass the right
 * padding and centres children vertically within each row. Every child carries MarginLayoutParams,
 * which the manager relies on.
 */
package com.torlebex.qmres.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排，一行放不下时换行。测量与摆放交给 LayoutManager，默认的
 * LayoutManager 不限行数，子视图在行内垂直居中；子视图用 MarginLayoutParams。
 */
public class BaseFlowLayout extends ViewGroup {
    public LayoutManager layoutManager;

    public BaseFlowLayout(Context context) {
        this(context, null);
    }

    public BaseFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The manager must be set before initDimens, which writes the line spacing into it; a
        // subclass's initDimens runs here, before that subclass's own fields are initialised.
        setLayoutManager(new FlowLayoutManager());
        initDimens();
    }

    /**
     * 构造时调用，子类在此设置尺寸（行间距等）；默认行间距为 0
     */
    public void initDimens() {
        layoutManager.setLineSpaceExtra(0);
    }

    /**
     * 设置行间距（像素）
     */
    public void setLineSpacing(int lineSpacing) {
        layoutManager.setLineSpaceExtra(lineSpacing);
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.setBaseFLowLayout(this);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps; half of the largest int leaves room for sums of
            // positions without overflow.
            widthSize = Integer.MAX_VALUE / 2;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against the full specs with nothing used, so each may be
                // as wide as the whole layout; GONE children are skipped and get no box.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        layoutManager.compute(widthSize);
        setMeasuredDimension(resolveSize(layoutManager.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(layoutManager.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutManager.onLayout(changed, l, t, r, b);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes ViewGroup convert them through
        // generateLayoutParams, so the MarginLayoutParams cast in compute holds.
        return p instanceof MarginLayoutParams;
    }

    /**
     * 计算子视图位置（compute，在测量时）并摆放（onLayout）
     */
    public abstract static class LayoutManager {
        public abstract void setBaseFLowLayout(BaseFlowLayout baseFlowLayout);

        /**
         * 行间距，像素
         */
        public abstract void setLineSpaceExtra(int lineSpaceExtra);

        /**
         * @param width 布局可用的宽度
         */
        public abstract void compute(int width);

        public abstract int getMeasuredWidth();

        public abstract int getMeasuredHeight();

        public abstract void onLayout(boolean changed, int l, int t, int r, int b);
    }

    /**
     * 默认排法：不限行数，内容宽度不足一行时布局宽度取内容宽度
     */
    public static class FlowLayoutManager extends LayoutManager {
        private BaseFlowLayout flowLayout;
        private int lineSpaceExtra;
        private int measuredWidth;
        private int measuredHeight;
        /**
         * 每个子视图的位置：left, top, right, bottom；GONE 的为 null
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

        @Override
        public void compute(int width) {
            int count = flowLayout.getChildCount();
            // Boxes are rebuilt on each measure, indexed like the children, in coordinates
            // relative to this layout with padding included.
            positions = new int[count][];
            int left = flowLayout.getPaddingLeft();
            int right = width - flowLayout.getPaddingRight();
            int x = left;
            int lineTop = flowLayout.getPaddingTop();
            int lineHeight = 0;
            int lineStart = 0;
            int maxRight = left;
            for (int i = 0; i < count; i++) {
                View child = flowLayout.getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // The x > left test means a row is never empty: a child wider than the row still
                // takes the start of a line. Width 300, no padding, children 120 wide: the first
                // two sit at x 0 and 120, and the third would end at 360, so it starts a new row.
                if (x > left && x + childWidth > right) {
                    // Only children from lineStart up to i belong to the finished row; they are
                    // re-centred before lineTop moves down by the row height plus the line
                    // spacing.
                    centerLine(lineStart, i, lineTop, lineHeight);
                    lineTop += lineHeight + lineSpaceExtra;
                    x = left;
                    lineHeight = 0;
                    lineStart = i;
                }
                positions[i] = new int[]{x + lp.leftMargin, lineTop + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), lineTop + lp.topMargin + child.getMeasuredHeight()};
                x += childWidth;
                maxRight = Math.max(maxRight, x);
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is never closed inside the loop, so it is centred here; with no visible
            // children its height is 0 and only the padding is measured.
            centerLine(lineStart, count, lineTop, lineHeight);
            measuredWidth = maxRight + flowLayout.getPaddingRight();
            measuredHeight = lineTop + lineHeight + flowLayout.getPaddingBottom();
        }

        /**
         * 行内各子视图在行高内垂直居中
         */
        private void centerLine(int from, int to, int lineTop, int lineHeight) {
            for (int i = from; i < to; i++) {
                int[] p = positions[i];
                if (p == null) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) flowLayout.getChildAt(i).getLayoutParams();
                int height = p[3] - p[1];
                // A row 40 high with a 20-high child and no margins gives top = lineTop + 10;
                // margins count as part of the child's height in the row.
                int top = lineTop + (lineHeight - height - lp.topMargin - lp.bottomMargin) / 2 + lp.topMargin;
                p[1] = top;
                p[3] = top + height;
            }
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
            // The smaller count covers children added or removed since the last compute; boxes are
            // already relative to this layout, so l and t are not needed.
            int count = Math.min(positions.length, flowLayout.getChildCount());
            for (int i = 0; i < count; i++) {
                int[] p = positions[i];
                if (p != null) {
                    flowLayout.getChildAt(i).layout(p[0], p[1], p[2], p[3]);
                }
            }
        }
    }
}
