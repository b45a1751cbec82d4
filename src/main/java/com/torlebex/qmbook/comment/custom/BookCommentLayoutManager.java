/*
 * Flow-layout strategy that places the children of a BaseFlowLayout in rows. compute walks the
 * visible children once, giving each a horizontal span and, when its row closes, a vertically
 * centered top and bottom; onLayout then lays each child out in its stored Rect. Wrapped rows
 * start past the first child's width and use the second child's start margin, so the first child
 * stays as a leading column. A single row reports its content width, while wrapping reports the
 * full available width, and setBaseFLowLayout must be called before compute.
 */
package com.torlebex.qmbook.comment.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class BookCommentLayoutManager extends BaseFlowLayout.LayoutManager {
    /**
     * Running right edge of the current row, starting at paddingStart and including child margins.
     */
    public int rowsWidth;//累加的宽度
    public int columnHeight;//累加的高度
    public int rowsMaxHeight;//每行中最大的高度
    private int measureWidth;//测量的宽度
    private int measureHeight;//测量的高度
    public boolean aRow;//是否只占一行
    private List<ChildInfo> childInfoList = new ArrayList<>();//子view参数列表

    /**
     * Width with margins of the child at index 0, used as the indent of every wrapped row.
     */
    private int firstViewWidth;
    /**
     * Start margin of the child at index 1; wrapped children use it in place of their own.
     */
    private int secondViewMarginStart;

    public int lineSpaceExtra;
    private BaseFlowLayout baseFlowLayout;

    /**
     * 设置前后空白距离 和 中间流式布局距离, 然后在onLayout时layout指定位置
     */
    @Override
    public void compute(int flowLayoutWidth) {
        // Entries from an earlier pass are dropped here, which matters because setLastLineViewRect
        // stops at the first entry that already has a rect.
        childInfoList.clear();
        aRow = true;//是否只占一行
        rowsWidth = baseFlowLayout.getPaddingStart();//累加的宽度
        columnHeight = baseFlowLayout.getPaddingTop();//累加的高度
        rowsMaxHeight = 0;//每行中最大的高度

        for (int i = 0; i < baseFlowLayout.getChildCount(); i++) {
            computerChildView(flowLayoutWidth, i);
        }

        // aRow stays true only if no child wrapped.
        if (aRow) {
            //宽度包裹模式，宽度自适应
            measureWidth = rowsWidth + baseFlowLayout.getPaddingEnd();
        } else {
            //宽度填充模式
            measureWidth = flowLayoutWidth;
        }

        // The last row's height is never folded into columnHeight during the pass, so it is added
        // here.
        measureHeight = columnHeight + rowsMaxHeight + baseFlowLayout.getPaddingBottom();
        LogCat.d(String.format("%1s, measureHeight = %2$d", this.getClass().getSimpleName(), measureHeight));
    }

    /**
     * 计算childView的位置
     */
    private void computerChildView(int flowLayoutWidth, int index) {
        View childAt = baseFlowLayout.getChildAt(index);
        // Children that are GONE or lack margin parameters get no entry and are not laid out.
        if (childAt.getVisibility() != View.GONE && childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
            //包括左右边距
            int childMeasuredWidth = childAt.getMeasuredWidth() + childLayoutParams.getMarginStart() + childLayoutParams.getMarginEnd();
            boolean expansionLastViewFirly = false;//是否扩展一下最后的View, 把右边不足以展示下一个view的空间分给当前view
            boolean useSelfMarginStart = false;//出现换行之后是否使用自己的margin
            if (index == 0) {
                firstViewWidth = childMeasuredWidth;
            } else if (index == 1) {
                secondViewMarginStart = childLayoutParams.getMarginStart();
            } else {
                baseFlowLayout.getChildCount();
            }

            //包括上下边距
            int childMeasuredHeight = childAt.getMeasuredHeight() + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
            //判断是否需要换行
            if (rowsWidth + childMeasuredWidth > flowLayoutWidth - baseFlowLayout.getPaddingEnd()) {
                int marginMoreWidth = rowsWidth + childMeasuredWidth - childLayoutParams.getMarginEnd();
                //判断这行剩余的空间够不够放
                if (marginMoreWidth <= flowLayoutWidth - baseFlowLayout.getPaddingEnd()) {
                    // Fits once its end margin is dropped: it stays on this row, and its right
                    // edge reaches the row limit instead of leaving margin room.
                    childMeasuredWidth -= childLayoutParams.getMarginEnd();
                    expansionLastViewFirly = true;
                    rowsMaxHeight = Math.max(rowsMaxHeight, childMeasuredHeight);
                } else {
                    //不够了，换行
                    setLastLineViewRect();
                    //换行重置
                    rowsWidth = firstViewWidth + baseFlowLayout.getPaddingStart();
                    // setLastLineViewRect must run before this advance, since it positions the
                    // finished row with the old columnHeight and rowsMaxHeight.
                    columnHeight += rowsMaxHeight + lineSpaceExtra;
                    rowsMaxHeight = childMeasuredHeight;
                    aRow = false;

                    //统一使用第二个view的前置间隔
                    childMeasuredWidth = childAt.getMeasuredWidth() + secondViewMarginStart;
                    childMeasuredWidth += childLayoutParams.getMarginEnd();

                    useSelfMarginStart = true;
                }
            } else {
                //正常加宽
                rowsMaxHeight = Math.max(rowsMaxHeight, childMeasuredHeight);
            }

            //添加区块
            rowsWidth += childMeasuredWidth;//把当前childView的宽度累加进去

            int measStart;
            if (useSelfMarginStart) {
                measStart = secondViewMarginStart;
            } else {
                measStart = childLayoutParams.getMarginStart();
            }
            // For example, from rowsWidth 10, a 50 px child with start margin 4 and end margin 6
            // brings rowsWidth to 70: left = 70 - 60 + 4 = 14, right = 70 - 6 = 64.
            int left = rowsWidth - childMeasuredWidth + measStart;
            int right = rowsWidth - (expansionLastViewFirly ? 0 : childLayoutParams.getMarginEnd());
            childInfoList.add(new ChildInfo(childAt, childMeasuredHeight, left, right));
        }

        // The last index closes the final row even when that child itself was skipped.
        if (index >= baseFlowLayout.getChildCount() - 1) {
            setLastLineViewRect();
        }
    }

    /**
     * 设置最后一行自己的rect
     */
    private void setLastLineViewRect() {
        // Walks back from the newest entry and stops at the first one that already has a rect, so
        // only the current row's children are positioned.
        for (int i = childInfoList.size() - 1; i >= 0; i--) {
            if (childInfoList.get(i).getRect() != null) {//有rect了，说明之前已经设置过了，没必要再继续
                break;
            }

            //rect为空说明还没有计算
            ChildInfo childInfo = childInfoList.get(i);
            // Centers the child in its row: with row height 40, a child height of 30 including 2
            // px top and bottom margins, and measured height 26, top = columnHeight + 5 + 2 and
            // bottom = top + 26.
            int newColumnHeight = columnHeight;
            //列高需要居中显示
            newColumnHeight += (rowsMaxHeight - childInfo.getHeight()) / 2
                    + ((ViewGroup.MarginLayoutParams) childInfo.view.getLayoutParams()).topMargin;
            childInfo.setRect(newColumnHeight, newColumnHeight + childInfo.view.getMeasuredHeight());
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
        // Rects are relative to the flow layout, so l, t, r and b are unused; entries without a
        // rect are skipped.
        for (int i = 0, count = childInfoList.size(); i < count; i++) {
            ChildInfo childInfo = childInfoList.get(i);
            View view = childInfo.getView();
            Rect rect = childInfo.getRect();
            if (rect != null) {
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public void setBaseFLowLayout(BaseFlowLayout baseFlowLayout) {
        this.baseFlowLayout = baseFlowLayout;
    }

    @Override
    public void setLineSpaceExtra(int lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }

    /**
     * Holds a child's horizontal span from compute and, once its row closes, its full Rect.
     */
    public static class ChildInfo {
        public View view;
        public int height;
        public int rectLeft;
        public int rectRight;
        public Rect rect;

        public ChildInfo(View view, int height, int leftRectWithMargin, int rightRectWithoutMargin) {
            this.view = view;
            this.height = height;
            this.rectLeft = leftRectWithMargin;
            this.rectRight = rightRectWithoutMargin;
        }

        public void setRect(int top, int bottom) {
            rect = new Rect(rectLeft, top, rectRight, bottom);
        }

        public View getView() {
            return view;
        }

        public int getHeight() {
            return height;
        }

        public Rect getRect() {
            return rect;
        }
    }
}
