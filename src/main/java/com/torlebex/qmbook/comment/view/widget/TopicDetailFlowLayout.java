/*
 * A flow layout that shows topic tags as small, rounded, non-clickable text chips whose colors are
 * derived from one font color. initDimens, an override of the base hook, stores paddings, margin,
 * minimum size and text size in pixels. setTags reads those values to rebuild all children from a
 * list of strings, so they must be set before tags are added.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ColorUtil;

public class TopicDetailFlowLayout extends BaseFlowLayout {

    /**
     * Pixel values filled in by initDimens, with start equal to end and top equal to bottom.
     */
    public int paddingStart;
    public int paddingEnd;
    public int paddingTop;
    public int paddingBottom;

    public int itemMarginEnd, itemMinHeight, itemMinWidth;

    public float itemTextSize;

    public TopicDetailFlowLayout(Context context) {
        super(context);
    }

    public TopicDetailFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TopicDetailFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTags(final List<String> dataSourceList, int fontColor) {
        // A null or empty list returns without clearing the tags already shown.
        if (TextUtil.isNotEmpty(dataSourceList)) {
            // Clears old chips first, so each call replaces the tags rather than appending to
            // them.
            removeAllViews();
            String tagName;
            // Two colors are derived from fontColor with factors 0.5 and 0.03, used for the text
            // and the background tint respectively.
            int fontColor5 = ColorUtil.alphaColor(0.5f, fontColor);
            int fontColor03 = ColorUtil.alphaColor(0.03f, fontColor);
            for (int i = 0; i < dataSourceList.size(); i++) {
                tagName = dataSourceList.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(itemMarginEnd);

                // Null or empty entries are skipped, so they get neither a chip nor a gap.
                if (!TextUtil.isEmpty(tagName)) {
                    TextView tagView = new TextView(getContext());
                    // The text size is already in pixels from initDimens, so it is applied with
                    // the pixel unit to avoid scaling it a second time.
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                    tagView.setGravity(Gravity.CENTER);
                    tagView.setLines(1);
                    tagView.setText(tagName);
                    tagView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
                    // The rounded background is set first and then tinted with the derived 0.03
                    // color, so the chip's fill follows fontColor.
                    tagView.setBackground(ContextCompat.getDrawable(
                            getContext(), R.drawable.shape_round_bg_382800_12dp));
                    tagView.setTextColor(fontColor5);
                    ColorUtil.tintBackground(tagView, fontColor03);
                    tagView.setMinHeight(itemMinHeight);
                    tagView.setMinWidth(itemMinWidth);
                    // Not clickable, so the chips do not consume taps themselves.
                    tagView.setClickable(false);
                    addView(tagView, layoutParams);
                }
            }
            // Requests one layout pass after all chips are added.
            requestLayout();
        }
    }

    @Override
    public void initDimens() {
        // The base setup runs before this class's own values are computed.
        super.initDimens();
        paddingStart = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
        paddingEnd = paddingStart;
        paddingTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_2);
        paddingBottom = paddingTop;

        itemMarginEnd = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12);

        itemMinHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_22);

        itemMinWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_44);

        // An sp resource converted by the same pixel helper, then applied with the pixel unit in
        // setTags.
        itemTextSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12);

    }

}
