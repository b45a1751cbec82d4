/*
 * Builds the chips of one second-level category filter row inside a flow layout: one chip per item
 * that has a title, then a trailing expand/collapse toggle. Padding sizes and drawables are loaded
 * once in the constructor and reused by every styling call. styleChildView chooses between a check
 * drawable with tight padding and plain wide padding. The toggle flips the layout manager's
 * collapsing status and asks for a new layout. Its labels "收起"/"展开" also mark it, so
 * styleChildView leaves it alone.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmbook.classify.view.widget.CategoryAllFilterLayoutManager;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 分类过滤标签的构建工具
 */
public class CategoryFilterTagBuilder {

    /**
     * Sent as the parameter of the click event recorded when the toggle is tapped.
     */
    public String statParams;
    public int paddingSmall;  //左右padding 比较小
    public int paddingMedium; //左右padding 一般
    public int paddingVertical; //上下padding
    public int paddingLarge;
    public int paddingXLarge;
    public Drawable selectedDrawable;
    public Drawable arrowUpDrawable;
    public Drawable arrowDownDrawable;
    public int arrowSize;

    public CategoryFilterTagBuilder(String statParams) {
        this.statParams = statParams;
        initDimens();
    }

    /**
     * Every drawable gets square bounds of arrowSize (dp_12), because setCompoundDrawables draws a
     * drawable with the bounds it already has.
     */
    public void initDimens() {
        Application application = AppContextHolder.getApplication();
        paddingSmall = KMScreenUtil.getDimensPx(application, R.dimen.dp_2);
        paddingMedium = KMScreenUtil.getDimensPx(application, R.dimen.dp_3);
        paddingVertical = KMScreenUtil.getDimensPx(application, R.dimen.dp_4);
        paddingLarge = KMScreenUtil.getDimensPx(application, R.dimen.dp_8);
        paddingXLarge = KMScreenUtil.getDimensPx(application, R.dimen.dp_11);
        arrowSize = KMScreenUtil.getDimensPx(application, R.dimen.dp_12);
        selectedDrawable = ContextCompat.getDrawable(application, R.drawable.comment_tag_screen_select);
        selectedDrawable.setBounds(0, 0, arrowSize, arrowSize);
        arrowUpDrawable = ContextCompat.getDrawable(application, R.drawable.classify_ic_arrow_up);
        arrowDownDrawable = ContextCompat.getDrawable(application, R.drawable.classify_ic_arrow_down);
        arrowUpDrawable.setBounds(0, 0, arrowSize, arrowSize);
        arrowDownDrawable.setBounds(0, 0, arrowSize, arrowSize);
    }

    /**
     * isExpand true shows "收起" with the up arrow, and false shows "展开" with the down arrow; the
     * selected state is cleared so the toggle never looks like a chosen chip.
     */
    public final void updateToggleView(View viewToggle, boolean isExpand) {
        TextView textView = (TextView) viewToggle.findViewById(R.id.filter_child_view);
        textView.setText(isExpand ? "收起" : "展开");
        textView.setGravity(Gravity.CENTER);
        textView.setSelected(false);
        textView.setTextColor(ContextCompat.getColor(AppContextHolder.getApplication(), R.color.color_999999));
        textView.setPadding(paddingMedium, paddingVertical, paddingLarge, paddingVertical);
        textView.setCompoundDrawables(isExpand ? arrowUpDrawable : arrowDownDrawable,
                null, null, null);
        textView.setCompoundDrawablePadding(paddingMedium);
    }

    /**
     * 动态添加二级分类item
     */
    public void addCategoryItems(final BaseFlowLayout tagFlowLayout, final CategoryAllFilterLayoutManager layoutManager,
                                 ClassifyBookListResponse.SecondCategorysItems secondCategoryItem, final OnCategoryClickListener itemListener) {
        // A null item or an empty list adds nothing to the layout, not even the toggle.
        if (secondCategoryItem == null
                || !TextUtil.isNotEmpty(secondCategoryItem.getItems())) {
            return;
        }
        final int length = secondCategoryItem.getItems().size();
        // The toggle is inflated once, before the loop, and added after it, so it is always the
        // last child.
        @SuppressLint("InflateParams") final View viewToggle = LayoutInflater.from(tagFlowLayout.getContext()).inflate(R.layout.activity_classify_flowlayout_child, null);
        final TextView filterChild = (TextView) viewToggle.findViewById(R.id.filter_child_view);
        // One LayoutParams instance is shared by every chip and by the toggle.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < length; i++) {
            final ClassifyBookListResponse.SecondCategorysBean bean = secondCategoryItem.getItems().get(i);
            final String title = bean.title;
            final String value = bean.getId();
            final boolean isSelected = bean.isChecked();
            // Skipping an untitled item keeps i unchanged, so position is the index in getItems(),
            // not in the layout.
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            final int position = i;
            @SuppressLint("InflateParams")
            View childView = LayoutInflater.from(tagFlowLayout.getContext()).inflate(R.layout.activity_classify_flowlayout_child, null);
            final TextView tvShow = (TextView) childView.findViewById(R.id.filter_child_view);
            // Runs before the title is set, so the label check in styleChildView sees the inflated
            // text. isFirst is true only for item 0, even when item 0 was skipped. The check
            // drawable can appear only when the filter key is "category_id".
            styleChildView(childView, isSelected, i == 0, "category_id".equals(secondCategoryItem.getFilter_key()));
            String tagTitle = title;
            // A 12-character title becomes its first 9 characters plus "...", 12 characters in
            // all; a title of 10 characters or fewer is shown whole.
            if (title.length() > 10) {
                tagTitle = title.substring(0, 9) + "...";
            }
            tvShow.setText(tagTitle);
            tvShow.setTag(value);
            // The listener gets the label view, the original item index and the bean.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onCategoryClick(tvShow, position, bean);
                }
            });
            tagFlowLayout.addView(childView, layoutParams);
        }

        // The toggle shows its expanded state while the manager is not collapsing.
        updateToggleView(viewToggle, !layoutManager.getCollapsingStatus());
        // Only the toggle carries a tag under KEY_COLLAPSING_VIEW, which sets it apart from the
        // chips added above.
        viewToggle.setTag(CategoryAllFilterLayoutManager.KEY_COLLAPSING_VIEW, new Object());
        // The listener sits on the inner TextView, while the chips listen on their root view.
        filterChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker2.onClickEventWithParam("section-detail_category_more_click", statParams);
                // The status is flipped first, so the label refresh below reads the new value;
                // requestLayout then re-measures the row under that status.
                layoutManager.setCollapsingStatus(!layoutManager.getCollapsingStatus());
                updateToggleView(viewToggle, !layoutManager.getCollapsingStatus());
                tagFlowLayout.requestLayout();
            }
        });

        tagFlowLayout.addView(viewToggle, layoutParams);
    }

    /**
     * @param childView 要设置样式的view
     * @param isSelect  是否已经选中，即是否匹配到分类id
     * @param isFirst   是否时第一个二级分类
     */
    public void styleChildView(final View childView, boolean isSelect, boolean isFirst, boolean needDrawables) {
        TextView tvShow = (TextView) childView.findViewById(R.id.filter_child_view);
        if (tvShow == null || tvShow.getText() == null) {
            return;
        }
        String text = tvShow.getText().toString();
        // Toggle labels return early, so the toggle keeps the look set by updateToggleView.
        if ("收起".equals(text) || "展开".equals(text)) {
            return;
        }
        tvShow.setLines(1);
        tvShow.setGravity(Gravity.CENTER);
        // The check drawable is used only for a selected chip that is not first, in a row that
        // needs drawables. A selected first chip in a "category_id" row gets plain padding of 11
        // left and right, and 4 top and bottom.
        boolean needStartPadding = !(needDrawables && isSelect && !isFirst);
        if (needStartPadding) {
            tvShow.setCompoundDrawables(null, null, null, null);
            tvShow.setPadding(paddingXLarge, paddingVertical, paddingXLarge, paddingVertical);
        } else {
            tvShow.setCompoundDrawables(selectedDrawable, null, null, null);
            // With the check drawable the left padding shrinks to dp_2 and the right becomes dp_8.
            tvShow.setPadding(paddingSmall, paddingVertical, paddingLarge, paddingVertical);
        }
        tvShow.setSelected(isSelect);

        tvShow.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
