/*
 * Builds a horizontal row of rank tabs plus an optional "more" link from a BookStoreMapEntity
 * section. bindSection rebuilds one TextView per rank inside rankLayout and styles the section's
 * selected rank bold, larger and darker. A tap only reports the tab's index through
 * RankSelectListener; the caller then calls setSelectedIndex to restyle the tabs. Text sizes,
 * colors, typefaces and paddings are read once in init and shared by every tab. The more link
 * routes to the jump URL of the rank that is selected on the section when it is tapped.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.widget.HotTagScrollView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 专门用于排行榜的标题样式，
 * 有左右两侧的遮罩,
 * 有可以选中修改样式的标签
 */
public class RankTitleView extends LinearLayout {
    public HotTagScrollView tagScrollView;
    public LinearLayout rankLayout;
    public View leftCover, rightCover;
    public TextView moreView;
    /**
     * Pixel paddings: itemGap goes between tabs and on top and bottom, firstItemPadding on the
     * left of the first tab, lastItemPadding on the right of the last.
     */
    public int itemGap,lastItemPadding, firstItemPadding;
    public Typeface normalTypeface,boldTypeface;
    /**
     * Pixel values read from sp dimens, applied later with COMPLEX_UNIT_PX so they are not scaled
     * a second time.
     */
    public int normalTextSize, selectedTextSize;
    public int selectedTextColor,normalTextColor;

    public RankTitleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RankTitleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankTitleView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 读取尺寸、字体、颜色并加载布局
     */
    public final void init(@NonNull Context context) {
        // In the layout editor nothing is inflated and every view field stays null; the null
        // checks in bindSection and setSelectedIndex then turn those calls into no-ops.
        if (isInEditMode()) {
            return;
        }
        itemGap = KMScreenUtil.getDimensPx(context, R.dimen.dp_7);
        lastItemPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        firstItemPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        normalTextSize = KMScreenUtil.getDimensPx(context,R.dimen.sp_14);
        selectedTextSize = KMScreenUtil.getDimensPx(context,R.dimen.sp_18);
        boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        selectedTextColor = ContextCompat.getColor(getContext(),R.color.standard_font_222);
        normalTextColor = ContextCompat.getColor(getContext(),R.color.color_bbbbbb);
        LayoutInflater.from(context).inflate(R.layout.bs_rank_title_view, this);
        tagScrollView = findViewById(R.id.scroll_view);
        rankLayout = findViewById(R.id.rank_layout);
        leftCover = findViewById(R.id.left_cover);
        rightCover = findViewById(R.id.right_cover);
        moreView = findViewById(R.id.tv_more);
        tagScrollView.setScrollListener(new HotTagScrollView.ScrollListener() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onReachStart() {

            }

            @Override
            public void onReachEnd() {

            }
        });
    }

    /**
     * Chooses horizontal padding by position. With totalSize 1 the single tab matches position 0
     * first, so it gets firstItemPadding on the left and only itemGap on the right. With 5 tabs,
     * position 4 gets itemGap on the left and lastItemPadding on the right.
     */
    public final void setItemPadding(@NonNull TextView tv, int totalSize, int position) {
        int left;
        int right;
        if (position == 0) {
            //第一个左冲到头
            left = firstItemPadding;
            right = itemGap;
        } else if (position == totalSize - 1) {
            //最后一个右冲到头
            left = itemGap;
            right = lastItemPadding;
        } else {
            left = itemGap;
            right = itemGap;
        }
        tv.setPadding(left, itemGap, right, itemGap);
    }

    /**
     * Switches the selected flag, typeface, color and pixel text size together, so a tab never
     * shows a mix of both styles.
     */
    public final void updateTextStyle(boolean selected,@NonNull TextView textView) {
        if (selected) {
            textView.setSelected(selected);
            //设置为黑体
            textView.setTypeface(boldTypeface);
            textView.setTextColor(selectedTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);
        } else {
            //设置为普通字体
            textView.setSelected(selected);
            textView.setTypeface(normalTypeface);
            textView.setTextColor(normalTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
        }
    }

    public void bindSection(BookStoreMapEntity section, final RankSelectListener selectListener) {
        // Nothing is built unless the section, its header, a non-empty rank list and both views
        // exist; an earlier binding is then left as it was.
        if (section == null || section.getSectionHeader() == null || TextUtil.isEmpty(section.getRankItems())||rankLayout==null) {
            return;
        }
        if(moreView == null){
            return;
        }
        final BookStoreSectionHeaderEntity header = section.getSectionHeader();
        List<BookStoreSectionHeaderEntity> rankItems = section.getRankItems();

        // Old tabs are removed first so a rebind never appends to the previous row.
        rankLayout.removeAllViews();
        BookStoreSectionHeaderEntity selectedRank = section.getSelectedRank();
        // With no selection yet, the first rank is chosen and written back to the section, so the
        // more link later reads the same rank.
        if (selectedRank == null) {
            selectedRank = rankItems.get(0);
            section.setSelectedRank(selectedRank);
        }
        for (int i = 0; i < rankItems.size(); i++) {
            TitleEntity item = rankItems.get(i);
            // Null entries get no tab, but i keeps counting, so padding and tags use indexes in
            // rankItems.
            if (item == null) {
                continue;
            }
            LinearLayout.LayoutParams flg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(getContext());

            setItemPadding(tv, rankItems.size(), i);
            tv.setText(item.getTitle());
            // The tag carries the index reported to onRankSelected; the click itself changes no
            // styling.
            tv.setTag(i);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null && v.getTag() instanceof Integer) {
                        int tag = (int) v.getTag();
                        if (selectListener != null) {
                            selectListener.onRankSelected(tag);
                        }
                    }
                }
            });


            // Selection is matched by reference identity with the section's selected rank, not by
            // equals.
            updateTextStyle(item==selectedRank,tv);
            rankLayout.addView(tv, flg);
        }



        //更多按钮
        if (TextUtil.isNotEmpty(header.getSection_right_title())) {
            moreView.setText(header.getSection_right_title());
            moreView.setVisibility(VISIBLE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The selected rank is read at tap time, so a later setSelectedRank on the
                        // section is honoured; the rank's own jump URL wins over the header's.
                        BookStoreSectionHeaderEntity selectedRank = section.getSelectedRank();
                        String url;
                        if (TextUtil.isNotEmpty(selectedRank.getJump_url())) {
                            url = selectedRank.getJump_url();
                        } else {
                            url = header.getJump_url();
                        }
                        BookStoreSectionHeaderEntity tag = section.getSelectedTag();
                        if (tag != null) {
                            LogCat.d("xyz", "tagId = " + tag.getTag_id() + ", category_type = " + tag.getCategory_type());
                        }
                        // Every closing brace in the URL gets the category fields inserted before
                        // it; for example {"id":"1"} with tag id 5 and category type 2 becomes
                        // {"id":"1","category_id":"5","category_type":"2"}.
                        if (tag != null && url != null && !TextUtil.isEmpty(tag.getTag_id(), tag.getCategory_type())) {
                            url = url.replace("}", ",\"category_id\":\"" + tag.getTag_id() + "\",\"category_type\":\"" + tag.getCategory_type() + "\"}");
                        }
                        UriRouter.getInstance().handUri(v.getContext(), url);
                        // The statistics event fires after routing, and only when the selected
                        // rank has a more-click code.
                        if (TextUtil.isNotEmpty(selectedRank.getStat_code_more())) {
                            StatisticsAgent.onEvent(selectedRank.getStat_code_more());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            moreView.setVisibility(GONE);
        }


    }


    /**
     * Restyles existing tabs by child index: child i is selected only when i equals selectedIndex,
     * so an out-of-range index leaves every tab in normal style, and children that are not
     * TextViews are skipped.
     */
    public void setSelectedIndex(int selectedIndex){
        if(rankLayout==null){
            return;
        }
        if(rankLayout.getChildCount()>0){
            for(int i =0;i<rankLayout.getChildCount();i++){
                View child = rankLayout.getChildAt(i);
                if(child instanceof TextView){
                    updateTextStyle(selectedIndex==i,(TextView) child);
                }
            }
        }
    }


    /**
     * Callback for tab taps; index is the tag set in bindSection.
     */
    public interface RankSelectListener {
        void onRankSelected(int index);
    }
}
