/*
 * Lays out the children of a BaseFlowLayout from start to end, wraps to a new row when the next
 * child would cross the end padding, and stops once getMaxLine() rows are filled. compute walks
 * the children and records each one's horizontal bounds in childInfoList. It fills in vertical
 * bounds only when that child's row closes, because only then is the row's height known, and it
 * sets the size returned by the measured getters. onLayout then places each child that received a
 * rectangle, so compute must run first, and children past the row limit get no rectangle.
 */
package com.torlebex.qmbook.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义流式布局管理器，行数受 getMaxLine() 限制，每行内的子 view 垂直居中
 */
public abstract class BookStoreBaseFlowLayoutManager extends BaseFlowLayout.LayoutManager {

    /**
     * Must be set through setBaseFLowLayout before compute runs, since every measurement reads
     * this layout's children and padding.
     */
    private BaseFlowLayout baseFlowLayout;
    //记录每一个child的基本信息，避免重复测量
    private List<ChildInfo> childInfoList = new ArrayList<>();
    //当前的行数
    private int currentLine = 0;
    //当前一行的高度
    public int rowsMaxHeight;
    //当前行已占用的宽度
    public int rowsWidth;
    //当前最大的列的高度
    public int columnHeight;
    /**
     * Vertical gap added after each completed row.
     */
    public int lineSpaceExtra;
    /**
     * Stays true while every child fits on the first row, and compute then reports the used row
     * width instead of the full width.
     */
    public boolean aRow;
    private int measureWidth;
    private int measureHeight;

    @Override
    public void setBaseFLowLayout(BaseFlowLayout layout) {
        baseFlowLayout = layout;
    }

    @Override
    public void setLineSpaceExtra(int extra) {
        lineSpaceExtra = extra;
    }

    public abstract int getMaxLine();

    @Override
    public void compute(int widthSize) {
        // All running state is reset so each pass starts at the padded top-start corner with an
        // empty row.
        childInfoList.clear();
        aRow = true;
        currentLine = 0;
        rowsWidth = baseFlowLayout.getPaddingStart();
        columnHeight = baseFlowLayout.getPaddingTop();
        rowsMaxHeight = 0;
        for (int i = 0; i < baseFlowLayout.getChildCount(); i++) {
            // currentLine counts wraps, so with getMaxLine() of 2 the loop stops as soon as a
            // child starts a third row.
            if (currentLine >= getMaxLine()) {
                break;
            }
            computerChildView(widthSize, i);
        }
        if (aRow) {
            measureWidth = rowsWidth;
        } else {
            measureWidth = widthSize;
        }

        // Reaching the limit means the last row opened belongs to a child past it, so that row's
        // height and the gap added before it are left out of the height.
        if (currentLine == getMaxLine()) {
            rowsMaxHeight = 0;
            columnHeight = columnHeight - lineSpaceExtra;
        }
        measureHeight = columnHeight + rowsMaxHeight + baseFlowLayout.getPaddingBottom();

    }

    private void computerChildView(int widthSize, int i) {
        View child = baseFlowLayout.getChildAt(i);
        //只计算可见且带有 margin 参数的子 view
        if (child.getVisibility() != View.GONE && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            //子view需要占用的宽度实际宽度加上左右的margin
            int measureWidth = child.getMeasuredWidth() + marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
            int measureHeight = child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;


            boolean marginEndRemoved = false;
            //子view需要占用的宽度大于可用的宽度，另起一行
            if (rowsWidth + measureWidth > widthSize - baseFlowLayout.getPaddingEnd()) {
                // 去掉 marginEnd 后能放下时，仍留在当前行
                int canUseWidth = rowsWidth + measureWidth - marginLayoutParams.getMarginEnd();
                // Example: width 300, end padding 10, row already at 250, and a child 40 wide with
                // end margin 12. 302 does not fit, but 290 does, so the child stays on the row
                // with bounds from 250 to 290.
                if (canUseWidth <= widthSize - baseFlowLayout.getPaddingEnd()) {
                    measureWidth -= marginLayoutParams.getMarginEnd();
                    rowsMaxHeight = Math.max(rowsMaxHeight, measureHeight);
                    marginEndRemoved = true;
                } else {
                    // The previous row is closed before columnHeight grows, so its children are
                    // centred against that row's own top.
                    currentLine = currentLine + 1;
                    //说明新的一行，那么需要把上一行最后的矩形的坐标给计算个给中间位置
                    setLastLineViewRect();
                    //行宽重置为左内边距
                    rowsWidth = baseFlowLayout.getPaddingStart();
                    //累加一行的高度
                    columnHeight += rowsMaxHeight + lineSpaceExtra;
                    //刚好新的一行
                    rowsMaxHeight = measureHeight;
                    aRow = false;

                }
            } else {
                rowsMaxHeight = Math.max(rowsMaxHeight, measureHeight);
            }

            //累加行的宽
            rowsWidth += measureWidth;
            // The left edge is the row position before this child plus its start margin. The right
            // edge leaves out the end margin unless that margin was already dropped to fit.
            int rectLeft = rowsWidth - measureWidth + marginLayoutParams.getMarginStart();
            int rectRight;
            if (marginEndRemoved) {
                rectRight = rowsWidth;
            } else {
                rectRight = rowsWidth - marginLayoutParams.getMarginEnd();
            }
            childInfoList.add(new ChildInfo(child, measureHeight, rectLeft, rectRight));
        }
        // The last child index closes the final row, even when that child itself is skipped.
        if (i >= baseFlowLayout.getChildCount() - 1) {
            setLastLineViewRect();
        }
    }

    private void setLastLineViewRect() {
        // The walk back stops at the first child that already has a rectangle, so only children of
        // the row being closed get one.
        for (int j = childInfoList.size() - 1; j >= 0; j--) {
            ChildInfo info = childInfoList.get(j);
            if (info.getRect() != null) {
                return;
            }
            // The child is centred vertically in the row, offset by its top margin. For example,
            // columnHeight 100, row 40, child 30 with no margins: top 105, bottom 135.
            int top = columnHeight + (rowsMaxHeight - info.getMeasuredHeight2()) / 2
                    + ((ViewGroup.MarginLayoutParams) info.getView().getLayoutParams()).topMargin;
            // The bottom uses the view's own height, while the centring uses its height including
            // vertical margins.
            info.layoutRect(top, top + info.getView().getMeasuredHeight());
        }
    }

    @Override
    public int getMeasuredHeight() {
        return measureHeight;
    }

    @Override
    public int getMeasuredWidth() {
        return measureWidth;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = childInfoList.size();
        for (int i = 0; i < count; i++) {
            ChildInfo info = childInfoList.get(i);
            View child = info.getView();
            Rect rect = info.getRect();
            if (rect != null) {
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    //记录每一个子view的测量高度，和对应的矩形
    public static class ChildInfo {
        public View view;
        /**
         * Includes the top and bottom margins; rect stays null until the child's row is closed.
         */
        public int measuredHeight;
        public Rect rect;
        public int rectLeft;
        public int rectRight;

        public ChildInfo(View view, int measuredHeight, int rectLeft, int rectRight) {
            this.view = view;
            this.measuredHeight = measuredHeight;
            this.rectLeft = rectLeft;
            this.rectRight = rectRight;
        }

        public void layoutRect(int top, int bottom) {
            rect = new Rect(rectLeft, top, rectRight, bottom);
        }

        public View getView() {
            return view;
        }

        public int getMeasuredHeight2() {
            return measuredHeight;
        }


        public Rect getRect() {
            return rect;
        }

    }
}
