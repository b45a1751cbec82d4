/*
 * Draws a divider drawable between list items along the list direction, and reserves its thickness
 * as item offsets so the line never covers content. getItemOffsets and onDraw apply the same rule:
 * a line after every item except the last, after the last only when drawLast is set, and before
 * position 0 only when drawFirst is set. Both size the line with thickness(), so a drawable given
 * to setDivider changes the reserved space and the drawn line together.
 */
package com.torlebex.qmres.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.R;

/**
 * 列表分隔线：纵向列表画在项与项之间的横线，横向列表画竖线。样式 1 为细灰线，2 为加粗的浅色线。
 * 可选在第一项之前、最后一项之后也画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * These equal RecyclerView's constants, so 1 means vertical and 0 horizontal; any value other
     * than VERTICAL is treated as horizontal everywhere in this class.
     */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;
    private final boolean drawFirst;
    private final boolean drawLast;
    private Drawable divider;
    /**
     * Scratch rectangle filled again for each child in onDraw.
     */
    private final Rect bounds = new Rect();

    /**
     * @param orientation 列表方向（1 纵向，0 横向）
     * @param style       分隔线样式（1 或 2）
     */
    public DividerItemDecoration(Context context, int orientation, int style) {
        this(context, orientation, false, false, style);
    }

    public DividerItemDecoration(Context context, int orientation, boolean drawFirst, boolean drawLast, int style) {
        this.orientation = orientation;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
        // Style 2 selects the second drawable; every other value falls back to the first.
        this.divider = ContextCompat.getDrawable(context, style == 2
                ? R.drawable.km_ui_recycler_view_item_decoration_two
                : R.drawable.km_ui_recycler_view_item_decoration_one);
    }

    public void setDivider(Drawable divider) {
        // A null drawable is ignored, so the current divider stays.
        if (divider != null) {
            this.divider = divider;
        }
    }

    private int thickness() {
        int size = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1, so the line is kept at least 1 pixel
        // thick.
        return Math.max(1, size);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Views without an adapter position, such as ones being removed, get no space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = position == 0 && drawFirst ? thickness() : 0;
        // Example with 3 items and neither flag: positions 0 and 1 get the thickness after them
        // and position 2 gets none; with drawLast, position 2 also gets it. count comes from the
        // state, so it counts every adapter item.
        int after = position < count - 1 || drawLast ? thickness() : 0;
        if (orientation == VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = state.getItemCount();
        int size = thickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The decorated bounds include the offsets from getItemOffsets, so the line at the
            // bottom (or right) edge fills exactly the space reserved after the item, and the
            // first line fills the space reserved before it.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // Vertical lists draw horizontal lines spanning the list's width inside its
                // padding.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Adding the translation keeps the line with its item while an item animation
                // moves it.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                if (position == 0 && drawFirst) {
                    int top = bounds.top + Math.round(child.getTranslationY());
                    divider.setBounds(left, top, right, top + size);
                    divider.draw(canvas);
                }
                if (position < count - 1 || drawLast) {
                    divider.setBounds(left, bottom - size, right, bottom);
                    divider.draw(canvas);
                }
            } else {
                // Horizontal lists mirror the vertical case: vertical lines spanning the height
                // inside the padding.
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int right = bounds.right + Math.round(child.getTranslationX());
                if (position == 0 && drawFirst) {
                    int left = bounds.left + Math.round(child.getTranslationX());
                    divider.setBounds(left, top, left + size, bottom);
                    divider.draw(canvas);
                }
                if (position < count - 1 || drawLast) {
                    divider.setBounds(right - size, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }
    }
}
