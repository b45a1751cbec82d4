/*
 * Lays out the children of a BaseFlowLayout in wrapping rows. compute(showWidth) walks the
 * children in index order, builds up row width and tallest height, and records each child's
 * horizontal span in a ChildInfo; vertical positions are filled in each time a row closes. Wrapped
 * rows start after paddingStart plus the first child's full width, so the first child acts as a
 * leading column. If everything fits on one row, that row is centered and the measured width
 * shrinks to the content. getMeasuredWidth, getMeasuredHeight and onLayout only read what the last
 * compute left behind.
 */
package com.torlebex.qmbook.comment.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BookCommentDetailLayoutManager extends BaseFlowLayout.LayoutManager {
    private BaseFlowLayout baseFlowLayout;
    /**
     * 第一个子view的宽度
     */
    private int firstViewWidth;
    /**
     * 第二个子view的startMargin
     */
    private int secondViewMarginStart;
    /**
     * 是否为单行显示
     */
    public boolean aRow;
    /**
     * 记录当前缓存的每一个item的布局
     */
    private List<ChildInfo> childInfoList = new ArrayList<>();
    /**
     * 当前行已占用的宽度
     */
    public int rowsWidth;
    /**
     * 当前行的最大高度
     */
    public int rowsMaxHeight;
    /**
     * 计算的高度
     */
    public int columnHeight;
    /**
     * 计算的宽度
     */
    private int measureWidth;
    /**
     * 总高度
     */
    private int measureHeight;
    /**
     * Extra vertical gap added to columnHeight at each wrap; it is set through setLineSpaceExtra.
     */
    public int lineSpaceExtra;


    @Override
    public void setBaseFLowLayout(BaseFlowLayout baseFlowLayout) {
        this.baseFlowLayout = baseFlowLayout;
    }

    /**
     * 计算每一个子view的布局
     */
    private void computerChildView(int showWidth, int index) {
        View childAt = baseFlowLayout.getChildAt(index);
        // GONE children and children without margin params get no ChildInfo, but the last index
        // still closes the final row below.
        if (childAt.getVisibility() != View.GONE && childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
            ChildInfo childInfo;
            //子view的宽度与margin
            int childMeasureWidth = childAt.getMeasuredWidth() + params.getMarginStart() + params.getMarginEnd();
            // The first child's full width sets the indent for wrapped rows, and the second
            // child's start margin replaces the start margin of each child that starts a wrapped
            // row.
            if (index == 0) {
                firstViewWidth = childMeasureWidth;
            } else if (index == 1) {
                secondViewMarginStart = params.getMarginStart();
            } else if (index == baseFlowLayout.getChildCount() - 1) {

            }
            //子view的高度
            int childMeasureHeight = childAt.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            //如果总宽度超过允许展示的宽度，
            boolean isNeedMarginEnd = false;
            boolean isChangeRow = false;
            // A child that overflows only because of its end margin stays on the row, with that
            // margin dropped. Example: limit 300, rowsWidth 250, width 30, start 10, end 15: 305
            // overflows, 290 fits, so it stays, counted as 40.
            if (rowsWidth + childMeasureWidth > showWidth - baseFlowLayout.getPaddingEnd()) {
                if (rowsWidth + childMeasureWidth - params.getMarginEnd() <= showWidth - baseFlowLayout.getPaddingEnd()) {
                    rowsMaxHeight = Math.max(rowsMaxHeight, childMeasureHeight);
                    isNeedMarginEnd = true;
                    childMeasureWidth -= params.getMarginEnd();
                } else {
                    aRow = false;
                    isChangeRow = true;
                    //换行
                    setLastLineViewRect(showWidth);
                    rowsWidth = baseFlowLayout.getPaddingStart() + firstViewWidth;
                    columnHeight += rowsMaxHeight + lineSpaceExtra;
                    rowsMaxHeight = childMeasureHeight;
                    childMeasureWidth = childAt.getMeasuredWidth() + secondViewMarginStart + params.getMarginEnd();
                }

            } else {
                rowsMaxHeight = Math.max(rowsMaxHeight, childMeasureHeight);
            }
            rowsWidth += childMeasureWidth;
            // Left is the span start plus the start margin (the second child's margin after a
            // wrap), and right is the span end minus the end margin unless that margin was
            // dropped.
            childInfo = new BookCommentDetailLayoutManager.ChildInfo(childAt, childMeasureHeight, rowsWidth - childMeasureWidth
                    + (isChangeRow ? secondViewMarginStart : params.getMarginStart()), rowsWidth - (isNeedMarginEnd ? 0 : params.getMarginEnd()), params.getMarginStart(), params.getMarginEnd());
            childInfoList.add(childInfo);
        }
        // Runs for the final index even when that child was skipped, so the last row always gets
        // its vertical rects.
        if (index >= baseFlowLayout.getChildCount() - 1) {
            setLastLineViewRect(showWidth);
        }
    }

    /**
     * 设置最后一行的view的矩阵信息，主要是将最后一行居中处理
     *
     * @param showWidth 允许展示的最大宽度
     */
    private void setLastLineViewRect(int showWidth) {
        if (aRow) {
            // Centering starts at paddingStart plus half the free width, and rowsWidth includes
            // paddingStart. Example: showWidth 300, rowsWidth 200, no padding, start 50.
            int centerLength = (showWidth - baseFlowLayout.getPaddingEnd() - rowsWidth) / 2;
            int start = baseFlowLayout.getPaddingStart() + centerLength;
            for (ChildInfo childInfo : childInfoList) {
                // In the single-row case the horizontal positions from computerChildView are
                // replaced with shifted ones.
                int rectLeft = start + childInfo.marginStart;
                int rectRight = rectLeft + childInfo.view.getMeasuredWidth();
                childInfo.rectLeft = rectLeft;
                childInfo.rectRight = rectRight;
                int measureTop = columnHeight + ((rowsMaxHeight - childInfo.getMeasuredHeight()) / 2)
                        + ((ViewGroup.MarginLayoutParams) childInfo.view.getLayoutParams()).topMargin;
                childInfo.setRect(measureTop, measureTop + childInfo.view.getMeasuredHeight());
                start = childInfo.rectRight + childInfo.marginEnd;
            }
        } else {
            // Goes back from the newest entry and stops at the first one that already has a rect,
            // so only the row just closed is positioned, each child centered on that row's tallest
            // height.
            for (int i = childInfoList.size() - 1; i >= 0; i--) {
                if (childInfoList.get(i).getRect() != null) {
                    break;
                }
                ChildInfo childInfo = childInfoList.get(i);
                int measureTop = columnHeight + ((rowsMaxHeight - childInfo.getMeasuredHeight()) / 2)
                        + ((ViewGroup.MarginLayoutParams) childInfo.view.getLayoutParams()).topMargin;
                childInfo.setRect(measureTop, measureTop + childInfo.view.getMeasuredHeight());
            }
        }
    }

    @Override
    public void compute(int showWidth) {
        // Every pass starts from padding and an empty list, so results from an earlier width never
        // leak into this one.
        this.childInfoList.clear();
        this.aRow = true;
        this.rowsWidth = baseFlowLayout.getPaddingStart();
        this.columnHeight = baseFlowLayout.getPaddingTop();
        this.rowsMaxHeight = 0;
        for (int i = 0; i < baseFlowLayout.getChildCount(); i++) {
            computerChildView(showWidth, i);
        }
        //若只有一行，则显示 rowsWidth长度
        if (aRow) {
            measureWidth = rowsWidth;
        } else {
            measureWidth = showWidth;
        }
        // Height is the top of the last row plus its tallest child plus bottom padding, so a
        // single row gives paddingTop + rowsMaxHeight + paddingBottom.
        measureHeight = columnHeight + rowsMaxHeight + baseFlowLayout.getPaddingBottom();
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
        // The l, t, r and b arguments are ignored; a child is placed only when compute gave it a
        // rect.
        int childNum = childInfoList.size();
        for (int i = 0; i < childNum; i++) {
            ChildInfo childInfo = childInfoList.get(i);
            View view = childInfo.getView();
            Rect rect = childInfo.getRect();
            if (rect != null) {
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public void setLineSpaceExtra(int lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }


    /**
     * 记录每一个子view布局信息
     */
    public static class ChildInfo {
        public View view;
        public int measuredHeight;
        public int rectLeft;
        public int rectRight;
        public Rect rect;
        public int marginStart;
        public int marginEnd;

        /**
         * rect stays null until setRect, which captures rectLeft and rectRight at that moment, so
         * the horizontal values must be final first.
         */
        public ChildInfo(View child, int childMeasureHeight, int rectLeft, int rectRight, int marginStart, int marginEnd) {
            this.view = child;
            this.measuredHeight = childMeasureHeight;
            this.rectLeft = rectLeft;
            this.rectRight = rectRight;
            this.marginStart = marginStart;
            this.marginEnd = marginEnd;
        }

        /**
         * @param rectTop    矩阵高度上的起始位置
         * @param rectBottom 矩阵高度上的截止位置
         */
        public void setRect(int rectTop, int rectBottom) {
            this.rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
        }

        public View getView() {
            return view;
        }

        public int getMeasuredHeight() {
            return measuredHeight;
        }

        public Rect getRect() {
            return rect;
        }
    }
}
