/*
 * Turns a list of TagEntity into TextView chips laid out by BaseFlowLayout, and keeps the selected
 * tag and its chip in selectedTag and selectedView. setViewData rebuilds all chips and takes the
 * selection from the entities. A tap moves the selection, restyles the old and new chips through
 * applyTagStyle, and then calls OnItemClickListener. initDimens fills in the colors and spacing
 * that every chip uses.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

/**
 * The tag tabs of the user page's comment list ("全部", the rating tags...): one chip a tag, the
 * selected one green and bold. A tap selects the tapped tag and tells the listener.
 */
public class CommentTabFlowLayout extends BaseFlowLayout {
    /**
     * The tag whose chip is styled as selected; a tap sets the old tag's flag to false before
     * selecting the new one.
     */
    public UserPageCommentResponse.TagEntity selectedTag;
    public TextView selectedView;
    public OnItemClickListener onItemClickListener;

    public int selectedColor;
    public int normalColor;
    public int paddingHorizontal;
    public int paddingVertical;
    public int itemMarginEnd;

    public interface OnItemClickListener {
        void onItemClick(UserPageCommentResponse.TagEntity tagEntity);
    }

    public CommentTabFlowLayout(Context context) {
        super(context);
    }

    public CommentTabFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDimens() {
        super.initDimens();
        selectedColor = ContextCompat.getColor(getContext(), R.color.panda_green_00c997);
        normalColor = ContextCompat.getColor(getContext(), R.color.color_666666);
        itemMarginEnd = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        paddingHorizontal = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
        paddingVertical = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
        // Line spacing equals the gap after each chip, so rows sit as far apart as the chips in a
        // row do.
        layoutManager.setLineSpaceExtra(itemMarginEnd);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The style depends only on tag.isSelected(). setSelected drives the selector background, and
     * the chip takes either selectedColor in bold or normalColor at normal weight.
     */
    public final void applyTagStyle(UserPageCommentResponse.TagEntity tag, TextView tvTag) {
        tvTag.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tvTag.setSelected(tag.isSelected());
        tvTag.setTextColor(tag.isSelected() ? selectedColor : normalColor);
        tvTag.setTypeface(Typeface.defaultFromStyle(tag.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * Rebuilds the chips from the tags (name, then the count when there is one). An empty list
     * leaves the current chips in place.
     */
    public void setViewData(List<UserPageCommentResponse.TagEntity> tags) {
        // Returning early on a null or empty list keeps the previous chips and selection.
        if (TextUtil.isEmpty(tags)) {
            return;
        }
        // The selection is cleared and found again from the new entities. If several tags are
        // marked selected, all are styled that way, but the last one is kept as selectedTag.
        removeAllViews();
        selectedTag = null;
        selectedView = null;
        for (final UserPageCommentResponse.TagEntity tag : tags) {
            // A null tag or a tag without a name gets no chip.
            if (tag == null || TextUtil.isEmpty(tag.getName())) {
                continue;
            }
            // LinearLayout.LayoutParams serve as margin params, so the end margin makes the gap
            // between chips.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(itemMarginEnd);
            TextView tvTag = new TextView(getContext());
            // The dimension is already in pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
            tvTag.setGravity(Gravity.CENTER);
            tvTag.setLines(1);
            tvTag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.comment_tag_flow_child_selector));
            // A tag named "A" with count "3" reads "A 3"; with no count it reads "A".
            tvTag.setText(TextUtil.isNotEmpty(tag.getCount()) ? tag.getName() + " " + tag.getCount() : tag.getName());
            if (tag.isSelected()) {
                selectedTag = tag;
                selectedView = tvTag;
            }
            applyTagStyle(tag, tvTag);
            tvTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected skips the reset but still calls
                    // the listener, so a repeated tap reports the same tag again.
                    if (selectedTag != null && selectedTag != tag) {
                        selectedTag.setSelected(false);
                        if (selectedView != null) {
                            applyTagStyle(selectedTag, selectedView);
                        }
                    }
                    tag.setSelected(true);
                    selectedTag = tag;
                    // The tapped view is this chip; it is stored so the next tap can restyle it.
                    selectedView = (TextView) v;
                    applyTagStyle(tag, selectedView);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(tag);
                    }
                }
            });
            addView(tvTag, params);
        }
        requestLayout();
    }
}
