/*
 * Builds a flow of tappable topic chips, one TextView per topic that has a title. setTopics clears
 * the layout and rebuilds the chips from the list. It reads the sizes that initDimens stores, and
 * initDimens also passes the line spacing to the base class's layout manager. Each chip reports
 * its own entity to the supplied item listener.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ItemClickListener;

/**
 * 评论详情-话题推荐从属的流式布局
 */
public class CommentDetailTopicFlowLayout extends BaseFlowLayout {

    /**
     * Used both as each chip's end margin and as its left and right inner padding.
     */
    public int itemMargin;
    public int itemVerticalPadding;
    public int itemTextSize;

    public CommentDetailTopicFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setTopics(List<BookFriendResponse.BookFriendEntity> dataSourceList,
                          final ItemClickListener<BookFriendResponse.BookFriendEntity> itemClickListener) {
        // Clears the old chips first, so each call replaces them, and a null or empty list leaves
        // the layout empty.
        removeAllViews();
        if (!TextUtil.isNotEmpty(dataSourceList)) {
            return;
        }
        int textColor = Color.parseColor("#4A7AAC");
        for (final BookFriendResponse.BookFriendEntity entity : dataSourceList) {
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(itemMargin);
            // Entries with an empty title produce no chip; for example, three topics with an empty
            // middle title give two chips.
            if (TextUtil.isEmpty(entity.getTitle())) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            textView.setPadding(itemMargin, itemVerticalPadding, itemMargin, itemVerticalPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            // Each chip stays on one line, and long titles end in an ellipsis.
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_f0f6fc_12dp));
            textView.setText(entity.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; taps then do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(entity);
                    }
                }
            });
            addView(textView, layoutParams);
        }
        // Asks for a new measure pass after the children have been replaced.
        requestLayout();
    }

    @Override
    public void initDimens() {
        super.initDimens();
        itemMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        // Line spacing is only passed to the layout manager as extra space between lines and is
        // not kept in a field.
        int lineMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_6);
        itemVerticalPadding = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_3);
        itemTextSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_13);
        layoutManager.setLineSpaceExtra(lineMargin);
    }

}
