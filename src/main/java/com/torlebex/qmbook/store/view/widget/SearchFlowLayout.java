/*
 * Builds a wrapping row of tag-style TextViews from hot-word entries. Entries with show_type "1"
 * get the hot colour, the hot icon and the hot background; all others get the normal style. Each
 * tag reports its own entry to the click listener. When the inherited layoutManager is a
 * CategoryAllFilterLayoutManager, the layout collapses to one line and gets an arrow button that
 * toggles expansion. Sizes and colours are resolved once in the constructor and reused on every
 * populate.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.view.widget.CategoryAllFilterLayoutManager;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse.HotWordEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ItemClickListener;

/**
 * 搜索关键字展示
 */
public class SearchFlowLayout extends BaseFlowLayout {

    public final int normalTextColor;
    public final int hotTextColor;

    public final int itemSpacing;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;
    public final int paddingLeft;

    /**
     * layoutManager is read right after super, so the parent constructor must already have created
     * it.
     */
    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // These paddings are applied inside each tag, not to the layout itself.
        paddingLeft = paddingRight = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        paddingTop = paddingBottom = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        itemSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        layoutManager.setLineSpaceExtra(KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
        hotTextColor = ContextCompat.getColor(context, R.color.color_ff4a26);
        normalTextColor = ContextCompat.getColor(context, R.color.color_222222);
    }

    public void populateHotWords(List<HotWordEntity> dataSourceList, final ItemClickListener<HotWordEntity> listener){
        // If the list check fails, the method returns without touching the existing tags.
        // Otherwise every child is removed and the tags are rebuilt from scratch.
        if (TextUtil.isNotEmpty(dataSourceList)) {
            removeAllViews();
            for (HotWordEntity hotWord : dataSourceList) {
                // Each entry gets its own params. The end margin leaves an itemSpacing gap after
                // each tag.
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(itemSpacing);

                // Entries with an empty title are skipped, so there can be fewer tags than list
                // entries.
                if (!TextUtil.isEmpty(hotWord.getTitle())) {
                    TextView hotWordText = new TextView(getContext());
                    // getDimensPx already returns pixels, so the size is set with COMPLEX_UNIT_PX
                    // to stop the font scale being applied a second time.
                    hotWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX,KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12));
                    hotWordText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    hotWordText.setGravity(Gravity.CENTER);
                    hotWordText.setLines(1);
                    //红色
                    if ("1".equals(hotWord.getShow_type())) {
                        hotWordText.setTextColor(hotTextColor);
                        // The hot icon is drawn at its intrinsic size to the left of the text.
                        hotWordText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.search_tag_hot), null, null, null);
                        hotWordText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_tag_hot_shape));
                    } else { //普通
                        hotWordText.setTextColor(normalTextColor);
                        hotWordText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_tag_normal_shape));
                    }
                    hotWordText.setText(hotWord.getTitle());
                    // The loop variable is captured separately on each iteration, so each tag
                    // reports its own entry.
                    hotWordText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(hotWord);
                            }
                        }
                    });
                    addView(hotWordText, layoutParams);
                }
            }
            // With any other layout manager no toggle is added, and every tag is laid out.
            if (layoutManager instanceof CategoryAllFilterLayoutManager) {
                CategoryAllFilterLayoutManager manager = (CategoryAllFilterLayoutManager) layoutManager;
                // When collapsed, the manager is limited to one line of tags.
                manager.setCollapsingMaxLineCount(1);
                manager.setBtnPlaceMode(1);
                final View collapsingView = LayoutInflater.from(getContext()).inflate(R.layout.activity_search_flowlayout_child, null);
                    final KMImageView filterView = collapsingView.findViewById(R.id.filter_child_view);
                filterView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.search_tag_normal_shape));
                // The arrow follows the manager's current collapsing status, which this method
                // does not reset. An expanded state therefore carries over when the tags are
                // repopulated.
                updateArrowIcon(filterView,!manager.getCollapsingStatus());
                // Marks the appended child with the manager's KEY_COLLAPSING_VIEW key. The stored
                // value is a bare Object.
                collapsingView.setTag(CategoryAllFilterLayoutManager.KEY_COLLAPSING_VIEW, new Object());
                collapsingView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the status, updates the arrow to match and requests a layout so
                        // the tags are measured again under the new state.
                        manager.setCollapsingStatus(!manager.getCollapsingStatus());
                        updateArrowIcon(filterView,!manager.getCollapsingStatus());
                        requestLayout();
                    }
                });
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(itemSpacing);
                addView(collapsingView,layoutParams);
            }
            requestLayout();
        }
    }

    /**
     * selected is passed as the inverse of the collapsing status. For example, when collapsed,
     * selected is false, so the image shows the down arrow and its selected state is set to true.
     */
    public final void updateArrowIcon(KMImageView imageView,boolean selected){
        imageView.setSelected(!selected);
        imageView.setImageResource(selected ? R.drawable.classify_ic_arrow_up:R.drawable.classify_ic_arrow_down);
    }
}
