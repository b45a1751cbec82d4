/*
 * Shows comment tags as single-line TextView chips in a flow layout, each labelled with the tag
 * name and, for tags other than id "1", a shortened count. setData rebuilds the chips, using
 * buildCountMap and formatCount for the labels and applyTagStyle for the look, and records the tag
 * that arrives selected. A chip click either navigates away when type is "0", or moves the tracked
 * selection to the clicked chip and reports it to the listener. Colours and paddings come from
 * initDimens and stay zero until it runs.
 */
package com.torlebex.qmbook.comment.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.BookDetailNavigator;
import unnamed.ClickGuard;
import unnamed.ItemClickListener;
import unnamed.StatisticsAgent;

/**
 * 评论区标签类型
 */
public class CommentTabFlowLayout extends BaseFlowLayout {
    /**
     * Currently selected tag and its chip, kept as a pair so a click can restyle the previous one;
     * if several tags arrive selected, the last one is tracked.
     */
    public TagEntity selectedTag;
    public TextView selectedView;

    public CommentTabFlowLayout(Context context) {
        super(context);
    }

    public CommentTabFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Style values filled by initDimens and read by applyTagStyle and setData; as ints they are 0
     * before then.
     */
    public int selectedColor;
    public int normalColor;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int itemMarginEnd;

    /**
     * Scans tags in order, stopping at the first one with no count, and sets the flag if a rating
     * tag's count string is longer than four characters. It then maps every tag name to its
     * formatted count, so a later tag with the same name overwrites an earlier one. Example: 好看
     * "12345" sets the flag, so 一般 "5000" shows as "0.50万" instead of "5000".
     */
    public final HashMap<String, String> buildCountMap(List<TagEntity> dataSourceList) {
        // 是否有超过9999；遇到没有数量的标签即停止查找
        boolean hasCountOver9999 = false;
        for (TagEntity tag : dataSourceList) {
            if (TextUtil.isEmpty(tag.getCount())) {
                break;
            }
            if (isRatingTag(tag.getName()) && tag.getCount().length() > 4) {
                hasCountOver9999 = true;
                break;
            }
        }

        HashMap<String, String> countMap = new HashMap<>(HashMapUtils.getCapacity(dataSourceList.size()));
        for (TagEntity tag : dataSourceList) {
            countMap.put(tag.getName(), formatCount(tag.getCount(), tag.getName(), hasCountOver9999));
        }
        return countMap;
    }

    /**
     * Empty input gives "". A string that fails to parse leaves count at 0 and is returned
     * unchanged. Below 100, and below 10000 unless the flag applies to a rating tag, the raw
     * string is kept. Up to 999999 it becomes ten-thousands with two decimals, so 123456 gives
     * "12.35万", and from 1000000 up it is always "100万+".
     */
    public final String formatCount(String countStr, String tagName, boolean hasCountOver9999) {
        if (TextUtil.isEmpty(countStr)) {
            return "";
        }
        long count = 0;
        try {
            count = Long.parseLong(countStr);
        } catch (NumberFormatException e) {
            LogCat.d("NumberFormatException");
        }
        if (count < 100) {
            return countStr;
        } else if (count < 10000) {
            if (hasCountOver9999 && isRatingTag(tagName)) {
                return String.format(Locale.CHINA, "%.2f万", count / 10000d);
            } else {
                return countStr;
            }
        } else if (count < 1000000) {
            return String.format(Locale.CHINA, "%.2f万", count / 10000d);
        } else {
            return "100万+";
        }
    }

    public final boolean isRatingTag(String name) {
        return "好看".equals(name)
                || "一般".equals(name)
                || "不好看".equals(name);
    }

    /**
     * setData and the click handler both route styling through here, so padding is reapplied on
     * every call. Selection sets the selected colour, the view's selected state and bold text, and
     * deselection restores all three.
     */
    public final void applyTagStyle(final TagEntity flowItem, TextView tvTag) {
        tvTag.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (flowItem.isSelected()) {
            tvTag.setTextColor(selectedColor);
            tvTag.setSelected(true);
            tvTag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvTag.setTextColor(normalColor);
            tvTag.setSelected(false);
            tvTag.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void initDimens() {
        super.initDimens();
        selectedColor = ContextCompat.getColor(getContext(), R.color.panda_green_00c997);
        normalColor = ContextCompat.getColor(getContext(), R.color.color_666666);
        // One 8dp value serves as both the gap after each chip and the extra spacing between
        // lines; padding is 10dp horizontally and 4dp vertically.
        int marginHorizontal = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        paddingLeft = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
        paddingTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
        paddingRight = paddingLeft;
        paddingBottom = paddingTop;
        itemMarginEnd = marginHorizontal;
        layoutManager.setLineSpaceExtra(marginHorizontal);
    }


    public void setData(final List<TagEntity> dataSourceList, final ItemClickListener<TagEntity> itemClickListener, final String source, final String type) {
        // Only a list that passes the non-empty check replaces the chips; otherwise the current
        // views stay.
        if (TextUtil.isNotEmpty(dataSourceList)) {
            removeAllViews();
            HashMap<String, String> countMap = buildCountMap(dataSourceList);
            for (final TagEntity tag : dataSourceList) {
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(itemMarginEnd);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(tag.getName());

                // Tags with id "1" show only their name, never a count.
                if (!"1".equals(tag.getId())) {
                    String count = countMap.get(tag.getName());
                    if (TextUtil.isNotEmpty(count)) {
                        builder.append(" ");
                        builder.append(count);
                    }
                }
                // A tag with no name and no count would make an empty chip, so it is skipped.
                if (TextUtil.isEmpty(builder)) {
                    continue;
                }
                TextView tvTag = new TextView(getContext());
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setLines(1);
                tvTag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.comment_tag_flow_child_selector));
                // Remember the chip that arrives selected so the first click can deselect it.
                if (tag.isSelected()) {
                    selectedTag = tag;
                    selectedView = tvTag;
                }
                applyTagStyle(tag, tvTag);
                tvTag.setText(builder);
                tvTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        StatisticsAgent.onEvent(tag.getStat_code());
                        // Type "0" opens the navigator with this tag's id and leaves the selection
                        // and listener untouched.
                        if ("0".equals(type)) {
                            BookDetailNavigator.navigate(v.getContext(), source, type, tag.getId(), false, false);
                            return;
                        }
                        // Clear and restyle the previously tracked chip before the clicked one
                        // takes its place.
                        if (selectedTag != null) {
                            selectedTag.setSelected(false);

                            if (selectedView != null) {
                                applyTagStyle(selectedTag, selectedView);
                            }
                        }
                        tag.setSelected(true);

                        selectedTag = tag;
                        selectedView = (TextView) v;
                        applyTagStyle(selectedTag, selectedView);
                        //事件回调
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(tag);
                        }
                    }
                });
                addView(tvTag, params);
            }
            requestLayout();
        }
    }
}
