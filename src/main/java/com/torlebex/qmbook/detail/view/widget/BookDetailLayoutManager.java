/*
 * Makes RecyclerView smooth scrolls line the target item up with the list's start edge, shifted by
 * a pixel offset along the scroll axis. smoothScrollToPosition reuses one cached
 * OffsetSmoothScroller, and if starting it throws, it falls back to the default behaviour.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class BookDetailLayoutManager extends LinearLayoutManager {

    public final Context context;

    /**
     * Created lazily with the offset and orientation current at that moment; setOffset has no
     * effect on it once it exists.
     */
    public OffsetSmoothScroller smoothScroller;
    /**
     * 偏移量
     */
    public int offset;

    public BookDetailLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取smoothScroller
     *
     * @return smoothScroller
     */
    public final OffsetSmoothScroller getSmoothScroller() {
        if (smoothScroller == null) {
            smoothScroller = new OffsetSmoothScroller(context, offset, getOrientation() == RecyclerView.VERTICAL);
        }
        return smoothScroller;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        try {
            // The same scroller instance is reused, with only the target position reset on each
            // call.
            RecyclerView.SmoothScroller smoothScroller = getSmoothScroller();
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    /**
     * 设置偏移量
     *
     * @param offset offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }


    public static class OffsetSmoothScroller extends LinearSmoothScroller {

        public final int verticalOffset;
        public final int horizontalOffset;

        /**
         * @param context    context
         * @param offset     偏移量
         * @param isVertical 是否是垂直滑动
         */
        public OffsetSmoothScroller(Context context, int offset, boolean isVertical) {
            super(context);
            // The offset is applied on the scroll axis only; the other axis gets 0.
            horizontalOffset = isVertical ? 0 : offset;
            verticalOffset = isVertical ? offset : 0;
        }

        @Override
        public int getHorizontalSnapPreference() {
            // SNAP_TO_START puts the child's start edge at the parent's start edge, which the
            // offsets below then shift.
            return SNAP_TO_START;
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            return super.calculateDxToMakeVisible(view, snapPreference) + horizontalOffset;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // For example, with a view top at 500 and the parent top at 0, super returns −500;
            // adding an offset of 100 gives −400, so the item stops 100 px below the top.
            return super.calculateDyToMakeVisible(view, snapPreference) + verticalOffset;
        }
    }
}
