/*
 * Holder for a grid ad cell that reserves a dp_20 bottom gap, converted to pixels once in the
 * constructor.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.view.View;

import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ShelfAdGridHolder extends BaseViewHolder {
    public int adBottomPadding;

    public ShelfAdGridHolder(Context context, View itemView) {
        super(itemView);
        adBottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    }

    /**
     * Replaces all padding of the given holder's item view with only that bottom gap.
     */
    public void applyItemPadding(BaseViewHolder holder) {
        holder.itemView.setPadding(0, 0, 0, adBottomPadding);
    }
}
