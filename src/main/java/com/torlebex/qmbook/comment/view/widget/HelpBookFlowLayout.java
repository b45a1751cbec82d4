/*
 * Lays out selectable category tags in a flow layout. initDimens loads colors and pixel sizes into
 * fields, bindTags uses them to rebuild one TextView per titled item, and updateTagStyle sets a
 * tag's color and selected state from the item's checked flag. Taps are forwarded to the supplied
 * FilterTagClickListener with the tag view, its list position and the item.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ClickUtil;
import unnamed.FilterTagClickListener;

public class HelpBookFlowLayout extends BaseFlowLayout {
    public int itemMarginEnd;
    public int itemMinHeight;
    public int itemMinWidth;
    public int checkedTextColor;
    public int uncheckedTextColor;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public float textSize;

    public HelpBookFlowLayout(Context context) {
        super(context);
    }

    public HelpBookFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpBookFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base class's initDimens hook. All sizes are converted to pixels here so
     * bindTags can apply them directly.
     */
    @Override
    public void initDimens() {
        super.initDimens();
        checkedTextColor = ContextCompat.getColor(getContext(), R.color.color_ff222222);
        uncheckedTextColor = ContextCompat.getColor(getContext(), R.color.color_666666);
        paddingRight = paddingLeft = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
        paddingBottom = paddingTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
        itemMarginEnd = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12);
        itemMinHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_25);
        itemMinWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_44);
        // Stored in pixels, which is why bindTags applies it with COMPLEX_UNIT_PX instead of
        // scaling it again as sp.
        textSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12);
    }

    /**
     * Checked items get the dark color and the selected state, which the selector background uses
     * for the checked look. Unchecked items get the grey color and lose the selected state, so
     * calling this again restyles an existing tag.
     */
    public void updateTagStyle(ClassifyBookListResponse.SecondCategorysBean item, TextView tvTag) {
        tvTag.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tvTag.setTextColor(item.isChecked() ? checkedTextColor : uncheckedTextColor);
        tvTag.setSelected(item.isChecked());
    }

    /**
     * A null or empty list returns early without removing anything, so the tags already shown
     * stay. Otherwise every child is cleared and the tags are rebuilt in list order.
     */
    public void bindTags(final List<ClassifyBookListResponse.SecondCategorysBean> dataSourceList, FilterTagClickListener listener) {
        if (TextUtil.isNotEmpty(dataSourceList)) {
            removeAllViews();
            for (int i = 0; i < dataSourceList.size(); i++) {
                final ClassifyBookListResponse.SecondCategorysBean item = dataSourceList.get(i);
                MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(itemMarginEnd);
                // Items with an empty title get no view, but position still uses the list index.
                // For [A, "", B], the B tag is the second child yet reports position 2.
                if (TextUtil.isEmpty(item.getTitle())) {
                    continue;
                }
                TextView tvTag = new TextView(getContext());
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setLines(1);
                tvTag.setTextColor(uncheckedTextColor);
                tvTag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.comment_tag_flow_child_selector));
                // When the item is checked, this overrides the unchecked color set just above.
                updateTagStyle(item, tvTag);
                tvTag.setText(item.getTitle());
                // The view tag holds the item's id.
                tvTag.setTag(item.getId());
                tvTag.setMinHeight(itemMinHeight);
                tvTag.setMinWidth(itemMinWidth);
                final int position = i;
                tvTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quick repeated taps are dropped before they reach the listener; a null
                        // listener makes taps do nothing.
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onTagClick(tvTag, position, item);
                        }
                    }
                });
                addView(tvTag, layoutParams);
            }
            requestLayout();
        }
    }
}
