package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of the shelf's grid evenly: the row's free width (window width less the cells)
 * is shared out so every gap, the two edges included, is the same. Rows that fill the whole width
 * (headers, ads) get no extra space.
 */
public class GridShelfItemDecoration extends RecyclerView.ItemDecoration {
    public final int columnCount;
    public final int itemWidthPx;
    public final int minSpacingPx;
    public final int windowWidthPx;

    public GridShelfItemDecoration(Context context, int columnCount, int itemWidthPx, int spacingPx) {
        this.columnCount = Math.max(1, columnCount);
        this.itemWidthPx = itemWidthPx;
        this.minSpacingPx = spacingPx;
        this.windowWidthPx = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The gap between cells and at each edge.
     */
    public int getSpacing(int parentWidth) {
        int width = parentWidth > 0 ? parentWidth : windowWidthPx;
        int free = width - itemWidthPx * columnCount;
        return Math.max(minSpacingPx / 2, free / (columnCount + 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= columnCount) {
            return;
        }
        int column = params.getSpanIndex();
        int spacing = getSpacing(parent.getWidth());
        // Each cell owns a width of (width / columns); the offsets inside it place the cell so that
        // all gaps are equal.
        outRect.left = spacing - column * spacing / columnCount;
        outRect.right = (column + 1) * spacing / columnCount;
        outRect.bottom = minSpacingPx / 2;
    }
}
