/*
 * Holder for a list ad row whose applyItemPadding clears the padding of a given holder's item
 * view.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.view.View;

import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ShelfAdListHolder extends BaseViewHolder {

    public int itemBottomPadding;


    public ShelfAdListHolder(Context context, View itemView) {
        super(itemView);
        itemBottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
    }

    /**
     * Sets all four paddings of the passed holder's item view to zero, which removes any earlier
     * bottom gap.
     */
    public void applyItemPadding(BaseViewHolder holder) {
        holder.itemView.setPadding(0, 0, 0, 0);
    }
}
