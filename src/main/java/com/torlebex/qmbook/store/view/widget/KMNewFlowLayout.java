/*
 * Builds a wrapping group of tappable text tags from a list of flow entries, one TextView for each
 * entry whose title is not empty, each coloured with that entry's text and fill colours.
 * initDimens fills the public padding and margin fields and sets the row spacing on the inherited
 * layoutManager. setFlowData reads those fields as it creates each tag, so tags built before
 * initDimens has run get zero padding and margin. Tapping a tag passes its entry to the listener
 * supplied with the data.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ItemClickListener;

public class KMNewFlowLayout extends BaseFlowLayout {

    public int marginEnd;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public KMNewFlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    /**
     * 根据数据源生成标签，标题为空的条目跳过
     */
    public void setFlowData(List<BookStoreMapEntity.FlowEntity> dataSourceList, final ItemClickListener<BookStoreMapEntity.FlowEntity> itemClickListener) {
        // An empty list leaves the current tags in place; only non-empty data clears the old tags
        // and rebuilds them.
        if (TextUtil.isNotEmpty(dataSourceList)) {
            removeAllViews();

            for (final BookStoreMapEntity.FlowEntity flowEntity : dataSourceList) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMarginEnd(marginEnd);
                String title = flowEntity.getTitle();
                if (TextUtil.isEmpty(title)) {
                    continue;
                }
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12));

                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                textView.setTextColor(flowEntity.getTextColor());
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.book_store_flow_text_shape);
                if (drawable != null) {
                    // mutate gives this tag its own drawable state, so setColor changes only this
                    // tag's fill and not every drawable loaded from the same resource.
                    drawable.mutate();
                    drawable.setColor(flowEntity.getSolidColor());
                    textView.setBackground(drawable);
                } else {
                    textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.book_store_flow_text_shape));
                }
                textView.setText(title);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null, in which case tapping a tag does nothing.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(flowEntity);
                        }
                    }
                });

                addView(textView, lp);
            }
            // Asks for a fresh measure and layout pass so the group wraps the newly added tags.
            requestLayout();
        }
    }

    @Override
    public void initDimens() {
        super.initDimens();

        // Each tag gets 14dp of horizontal padding and 8dp of vertical padding, a 12dp gap after
        // it, and rows are spaced 12dp apart through the layout manager.
        paddingLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_14);
        paddingRight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_14);
        paddingBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        marginEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_12);

        layoutManager.setLineSpaceExtra(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_12));
    }
}
