/*
 * Lays out the children of a BaseFlowLayout in left-to-right rows that wrap at the given width, up
 * to the row count a subclass returns from getMaxLine. compute walks the children once and keeps
 * the open row's width, height and top in shared fields. It records each placed child's horizontal
 * span in a ChildInfo and fills in vertical bounds for a row only when that row closes. onLayout
 * then places every recorded child from its stored Rect. setBaseFLowLayout must be called before
 * compute, and compute must run before onLayout so the list is current.
 */
package com.torlebex.qmreader.reader.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制标签控件的排布
 */
public abstract class ReaderBaseFlowLayoutManager extends BaseFlowLayout.LayoutManager {
    private BaseFlowLayout baseFlowLayout;
    /**
     * Children placed by the latest compute, in child order; children past the row limit or
     * without margin layout params are never added.
     */
    private List<ChildInfo> childInfoList = new ArrayList<>();

    public int lineSpaceExtra; //行间距

    /**
     * Top edge of the open row. It starts at the top padding and grows by the row height plus
     * lineSpaceExtra at each wrap.
     */
    public int columnHeight;  //当前列的高度
    public int rowsMaxHeight; //当前行的最大高度
    /**
     * True until the first wrap, so it tells whether every child fit on one row.
     */
    public boolean aRow;
    /**
     * Running right edge of the open row, starting from the start padding.
     */
    public int rowsWidth; //当前行的宽度

    /**
     * Number of wraps so far; children are recorded only while it is below getMaxLine.
     */
    private int currentLine = 0;
    private int measureWidth;    //整个View的宽度
    private int measureHeight;   //整个View的高度

    public abstract int getMaxLine();

    @Override
    public void setLineSpaceExtra(int lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }

    @Override
    public void setBaseFLowLayout(BaseFlowLayout baseFlowLayout) {
        this.baseFlowLayout = baseFlowLayout;
    }

    @Override
    public int getMeasuredWidth() {
        return measureWidth;
    }

    @Override
    public int getMeasuredHeight() {
        return measureHeight;
    }

    /**
     * 核心计算，计算出想要的结果
     */
    @Override
    public void compute(int width) {
        childInfoList.clear();
        // The fields keep their values from the previous pass, so each compute resets them first.
        aRow = true;
        currentLine = 0;
        rowsWidth = baseFlowLayout.getPaddingStart();
        columnHeight = baseFlowLayout.getPaddingTop();  //基础的数据
        rowsMaxHeight = 0;
        int childCount = baseFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (currentLine < getMaxLine()) { //限制最多行数
                computerChildView(width, i); //标签子View的测量与View的创建
            }
        }
        // A single row reports its used width, start padding plus children; after any wrap the
        // full given width is reported.
        if (aRow) {
            measureWidth = rowsWidth;
        } else {
            measureWidth = width;
        }

        // At the limit, the last wrap already moved columnHeight to a row that holds nothing, so
        // that row's height is dropped and its spacing taken back. Example: rows of 20, spacing 4,
        // top padding 0, limit 2: columnHeight ends at 48, and 48 - 4 = 44 = 20 + 4 + 20.
        if (currentLine == getMaxLine()) {
            rowsMaxHeight = 0;
            columnHeight = columnHeight - lineSpaceExtra;
        }
        measureHeight = columnHeight + rowsMaxHeight + baseFlowLayout.getPaddingBottom();
    }

    private void computerChildView(int width, int position){
        View child = baseFlowLayout.getChildAt(position);
        // A gone child takes no space, but if it is the last child the open row must still be
        // closed so its children get vertical bounds.
        if (child.getVisibility() == View.GONE) {
            if (position >= baseFlowLayout.getChildCount() - 1) {
                setLastLineViewRect();
            }
            return;
        }

        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        ViewGroup.MarginLayoutParams margin = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            margin = (ViewGroup.MarginLayoutParams) layoutParams;

            // Sizes include margins, and start/end margins are used so the sums hold in either
            // layout direction.
            int childMeasureWidth = child.getMeasuredWidth() + margin.getMarginStart() + margin.getMarginEnd();
            int childMeasuredHeight = child.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
            boolean rowChange = false;
            // Example: width 300, end padding 10, margins 2, rowsWidth 218 and a 70-wide child:
            // 218 + 74 = 292 is over 290.
            if (rowsWidth + childMeasureWidth > width - baseFlowLayout.getPaddingEnd()) { //换行
                // If only the end margin overflows, it is dropped instead of wrapping: 292 - 2 =
                // 290 fits, so the child stays with width 72, left 220 and right 290.
                if (rowsWidth + childMeasureWidth - margin.getMarginEnd() <= width - baseFlowLayout.getPaddingEnd()) {
                    childMeasureWidth -= margin.getMarginEnd();
                    rowsMaxHeight = Math.max(rowsMaxHeight, childMeasuredHeight);
                    rowChange = true;
                } else {
                    //按照设计的标准进行换行
                    //换行
                    currentLine++;
                    // Closes the finished row before columnHeight and rowsMaxHeight move on,
                    // because centering needs that row's values. The current child is not in the
                    // list yet, so it goes to the next row.
                    setLastLineViewRect();
                    rowsWidth = baseFlowLayout.getPaddingStart();
                    columnHeight = columnHeight + rowsMaxHeight + lineSpaceExtra;  //行高 + 行间距
                    rowsMaxHeight = childMeasuredHeight;
                    aRow = false;
                }
            } else {
                //不用换行
                rowsMaxHeight = Math.max(rowsMaxHeight, childMeasuredHeight);
            }
            // If this wrap reached the limit, the child is not recorded and so is never laid out.
            if (currentLine < getMaxLine()) {
                rowsWidth += childMeasureWidth;
                // left adds the start margin to the child's slot start; right takes off the end
                // margin unless it was already dropped.
                int left = rowsWidth - childMeasureWidth + margin.getMarginStart();  //求标签左边坐标，走了一半需要边距，中途是基础的累加
                int right = rowsWidth - (rowChange ? 0 : margin.getMarginEnd()); //标签右边坐标，走了一半需要边距，中途时基础的累加

                childInfoList.add(new ChildInfo(child, childMeasuredHeight, left, right));
            }
        }

        // The last child always closes the open row, which is why compute has no closing step of
        // its own.
        if (position >= baseFlowLayout.getChildCount() - 1) {
            setLastLineViewRect();
        }
    }

    private void setLastLineViewRect(){
        // Walks back from the end until it meets a child that already has a Rect, so only the open
        // row's children get bounds.
        for (int i = childInfoList.size() - 1; i >= 0; i--) {
            if (childInfoList.get(i).getRect() != null) {
                break;
            }
            ChildInfo childInfo = childInfoList.get(i);
            // Centers the child, margins included, in the row's tallest height, then adds the top
            // margin. Example: row 30, child 20 with margins, top margin 2: top = columnHeight + 5
            // + 2.
            int height = columnHeight + (rowsMaxHeight - childInfo.getMeasuredHeight4()) / 2;
            int top = height + ((ViewGroup.MarginLayoutParams) childInfo.getView().getLayoutParams()).topMargin;
            childInfo.setRect(top, top + childInfo.getView().getMeasuredHeight());
        }
    }

    /**
     * 摆放View
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = childInfoList.size();
        for (int i = 0; i < size; i++) {
            ChildInfo childInfo = childInfoList.get(i);
            View view = childInfo.getView();
            Rect rect = childInfo.getRect();
            // A child whose row was never closed keeps a null Rect and is skipped.
            if (rect != null) {
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    public static class ChildInfo {
        public View view;
        /**
         * Includes top and bottom margins; setLastLineViewRect uses it for centering.
         */
        public int measuredHeight;
        public int left;
        public int right;
        /**
         * Null until setLastLineViewRect closes this child's row.
         */
        public Rect rect;

        public ChildInfo(View view, int measuredHeight, int left, int right) {
            this.view = view;
            this.measuredHeight = measuredHeight;
            this.left = left;
            this.right = right;
        }

        public void setRect(int top, int bottom) {
            this.rect = new Rect(left, top, right, bottom);
        }

        public View getView() {
            return view;
        }

        public int getMeasuredHeight4() {
            return measuredHeight;
        }

        public Rect getRect() {
            return rect;
        }
    }
}
