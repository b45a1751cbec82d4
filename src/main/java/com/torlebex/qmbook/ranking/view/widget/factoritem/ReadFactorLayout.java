/*
 * Vertical list of factor rows that setData rebuilds from a list of ReadFactor models. Each row
 * view comes from ReadFactorViewPool by index instead of being created here. After the rows are
 * added, a posted task raises every row's name min width to the widest measured name so the
 * columns line up, never going below the dp_81 floor.
 */
package com.torlebex.qmbook.ranking.view.widget.factoritem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ReadFactorViewPool;

public class ReadFactorLayout extends LinearLayout {

    public ReadFactorLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ReadFactorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ReadFactorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Needs measured children, so it runs from a post after layout; every child must be a
     * ReadFactorItemView or the cast fails. Example: with a floor of 243 px and names measuring
     * 200 and 300 px, the max is 300 and every name gets min width 300; if no name passes 243,
     * nothing changes.
     */
    public final void alignNameWidths() {
        int minWidthInPixels = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_81);
        int maxWidthInPixels = minWidthInPixels;
        for (int i = 0; i < getChildCount(); i++) {
            ReadFactorItemView itemView = (ReadFactorItemView) getChildAt(i);
            maxWidthInPixels = Math.max(maxWidthInPixels, itemView.getNameView().getMeasuredWidth());
        }
        if (maxWidthInPixels <= minWidthInPixels) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ReadFactorItemView itemView = (ReadFactorItemView) getChildAt(i);
            itemView.getNameView().setMinWidth(maxWidthInPixels);
        }
    }

    public void setData(List<MustReadRankingResponse.ReadFactor> factorList) {
        // A null or empty list returns early and leaves the current rows in place.
        if (factorList != null && factorList.size() > 0) {
            removeAllViews();//清空子view后重新添加，实现刷新
            for (int i = 0; i < factorList.size(); i++) {//添加新的
                MustReadRankingResponse.ReadFactor item = factorList.get(i);
                // Null entries are skipped but i still advances, so the pool index stays the list
                // position.
                if (item == null) {
                    continue;
                }
                ReadFactorItemView readFactorItemView = ReadFactorViewPool.getInstance().obtainItemView(getContext(), i);
                // A pooled row may still be attached to another parent, and a view can have only
                // one parent, so it is detached before addView.
                ViewParent viewParent = readFactorItemView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(readFactorItemView);
                }
                readFactorItemView.setData(item);
                // Resets the name width floor, dropping any wider min width a pooled row kept from
                // its last alignment.
                readFactorItemView.getNameView().setMinWidth(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_81));
                addView(readFactorItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Posting defers alignment until the new rows have been measured.
            post(new Runnable() {
                @Override
                public void run() {
                    alignNameWidths();
                }
            });
        }
    }
}
