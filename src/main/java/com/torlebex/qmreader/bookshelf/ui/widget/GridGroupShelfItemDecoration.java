package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;

/**
 * The grid spacing of a group's page, the same rule as the shelf's grid.
 */
public class GridGroupShelfItemDecoration extends GridShelfItemDecoration {

    public GridGroupShelfItemDecoration(Context context, int columnCount, int itemWidthPx, int spacingPx) {
        super(context, columnCount, itemWidthPx, spacingPx);
    }
}
