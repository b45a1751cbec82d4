/*
 * Lays out a row of tappable book titles for a detail page on top of BaseFlowLayout. initDimens
 * loads the pixel sizes used later, and setDataSource replaces all children with one horizontal
 * item per entity that has a non-empty title. Each item is a single-line centred text in one link
 * colour, followed by a thin divider except on the last item shown. A null or empty list returns
 * early and leaves the current children in place.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ItemClickListener;

/**
 * 书籍详情页的流式布局 view。
 *
 */
public class BookDetailFlowLayout extends BaseFlowLayout {
    /**
     *文字下 padding
     */
    public int textPaddingBottom;
    /**
     *文字上 padding
     */
    public int textPaddingTop;
    /**
     *item 间 margin
     */
    public int itemMarginEnd;
    /**
     * Size of the vertical divider drawn after each item except the last one shown.
     */
    public int dividerWidth;
    public int dividerHeight;

    public int minItemWidth;


    public BookDetailFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void initDimens() {
        // The base dimensions are loaded first, then this layout's own sizes.
        super.initDimens();

        textPaddingTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_2);
        textPaddingBottom = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_2);
        itemMarginEnd = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        dividerWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_1);
        dividerHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_14);

        minItemWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_26);
    }

    public void setDataSource(List<BookStoreBookEntity> items, final ItemClickListener<BookStoreBookEntity> itemClickListener) {
        // Returns before removeAllViews, so an empty update keeps the previously shown items.
        if (!TextUtil.isNotEmpty(items)) {
            return;
        }
        removeAllViews();

        int itemColor = getResources().getColor(R.color.color_ff4a7aac);
        // Finds the last index with a title, so the divider is dropped after the last item
        // actually shown. For titles "a", "b", "", "", lastShown is 1, so "b" gets no divider. The
        // loop stops at index 0 even if that title is empty.
        int lastShown = items.size() - 1;
        while (lastShown > 0 && TextUtil.isEmpty(items.get(lastShown).getTitle())) {
            lastShown--;
        }
        for (int i = 0; i < items.size(); i++) {
            final BookStoreBookEntity entity = items.get(i);
            // Each item gets its own end margin, and the text inside has one too, so the space
            // reads as text, margin, divider, margin.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(itemMarginEnd);
            // Items with empty titles are skipped. isLast is based on position among the items
            // actually shown.
            if (!TextUtil.isEmpty(entity.getTitle())) {
                // When every title is empty, no view is added and the layout stays empty.
                View itemView = createItemView(entity, itemColor, i == lastShown, itemClickListener);
                addView(itemView, layoutParams);
            }
        }

        // Asks for a new layout pass so the flow layout re-measures the new children.
        requestLayout();
    }

    /**
     * 创建 Item view.
     *
     * @return Item view.
     */
    public final View createItemView(@NonNull final BookStoreBookEntity entity, int itemColor, boolean isLast, final ItemClickListener<BookStoreBookEntity> itemClickListener) {
        LinearLayout itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margin that separates the text from the divider that follows it.
        tvLayoutParams.setMarginEnd(itemMarginEnd);

        TextView tv = new TextView(getContext());
        // The sp_16 dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_16));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(itemColor);
        tv.setLines(1);
        tv.setPadding(0, textPaddingTop, 0, textPaddingBottom);
        tv.setText(entity.getTitle());
        // Only the text handles taps, not the container or divider, and a null listener is
        // ignored.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entity);
                }

            }
        });
        itemContainer.addView(tv, tvLayoutParams);

        // The last item shown gets no divider.
        if (!isLast) {
            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(dividerWidth, dividerHeight);
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.color_ebebeb);
            itemContainer.addView(divider, viewLayoutParams);
        }
        return itemContainer;
    }
}
