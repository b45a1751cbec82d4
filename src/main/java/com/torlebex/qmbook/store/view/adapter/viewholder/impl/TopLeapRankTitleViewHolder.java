/*
 * Binds a section header that shows two rank tabs side by side and an optional right-hand link.
 * bindItem takes the tab titles from the first two rank items and feeds tab changes back into the
 * entity's selected position and the shared click listener. It then picks the jump URL and stat
 * code of the selected item for the right title. The right title's click handler reads the jumpUrl
 * and statCodeMore fields at click time, so it acts on whatever the latest bind stored.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.OriginalAreaTabTitleView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 首页书城上榜榜单标题
 */
public class TopLeapRankTitleViewHolder extends BookStoreBaseViewHolder {

    /**
     * Set in bindItem from the rank item at the selected position. They are kept as fields so the
     * click listener sees the values from the most recent bind.
     */
    public String jumpUrl = null;
    public String statCodeMore = null;
    public OriginalAreaTabTitleView titleView;
    public TextView rightTitleView;

    public TopLeapRankTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title_view);
        rightTitleView = itemView.findViewById(R.id.tv_book_right_title);
    }

    @Override
    public void bindItem(final BookStoreMapEntity entity, Context context, final int position) {
        if (entity == null) {
            return;
        }

        List<BookStoreSectionHeaderEntity> rankItems = entity.getRankItems();
        // Two tabs are needed. With a null, empty or one-item list the method returns before
        // touching any view, so the views keep what an earlier bind set.
        if (TextUtil.isEmpty(rankItems) || rankItems.size() < 2) {
            return;
        }

        TitleEntity leftTab = rankItems.get(0);
        // A null item still yields a tab, with an empty title.
        String leftTitle = leftTab != null ? leftTab.getTitle() : "";
        TitleEntity rightTab = rankItems.get(1);
        String rightTitle = rightTab != null ? rightTab.getTitle() : "";
        titleView.setTitles(leftTitle, rightTitle, entity.getSelectedPosition(), new OriginalAreaTabTitleView.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Stores the choice on the entity so a rebind restores the same tab. jumpUrl is
                // read from the new position only the next time bindItem runs.
                entity.setSelectedPosition(position);
                if (bookClickListener != null) {
                    bookClickListener.onTabSelected(entity.getSelectedPosition());
                }
            }
        });
        BookStoreSectionHeaderEntity sectionHeaderEntity = entity.getSectionHeader();
        // 检测是否有右标题
        if (sectionHeaderEntity != null && TextUtil.isNotEmpty(sectionHeaderEntity.getSection_right_title())) {
            // The size check keeps the selected index in range. When it is out of range, both
            // fields keep their earlier values.
            if (entity.getRankItems().size() > entity.getSelectedPosition()) {
                jumpUrl = entity.getRankItems().get(entity.getSelectedPosition()).getJump_url();
                statCodeMore = entity.getRankItems().get(entity.getSelectedPosition()).getStat_code_more();
            }
            // Without a jump URL the right title is hidden and this returns.
            if (TextUtil.isEmpty(jumpUrl)) {
                rightTitleView.setVisibility(View.GONE);
                return;
            }
            rightTitleView.setText(sectionHeaderEntity.getSection_right_title());
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    if (TextUtil.isNotEmpty(statCodeMore)) {
                        // The placeholder is filled with the click suffix, so a code such as
                        // "bs-x[action]" is sent as "bs-x_click".
                        StatisticsAgent.trackAction(statCodeMore.replace("[action]", "_click"));
                    }
                    if (bookClickListener != null) {
                        bookClickListener.jumpTo(jumpUrl);
                    }
                }
            });
        } else {
            //隐藏右边标题
            rightTitleView.setVisibility(View.GONE);
        }
    }
}
