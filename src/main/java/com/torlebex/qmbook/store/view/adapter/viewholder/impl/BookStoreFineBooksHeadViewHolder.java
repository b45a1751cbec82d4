/*
 * Binds a horizontal strip of rank tabs built from the entity's rank items and reports tab taps to
 * the inherited itemListener. A negative stored scroll offset is treated as a reset: it is set to
 * 0 and the strip scrolls back to the start. currentEntity2 holds the entity bound last. The click
 * handler writes the chosen position into it, so a later bind passes that selection to setTabs.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.StatisticsAgent;

public class BookStoreFineBooksHeadViewHolder extends BookStoreBaseViewHolder {
    public BookStoreScrollView scrollView;
    public BookStoreMapEntity currentEntity2;

    public BookStoreFineBooksHeadViewHolder(View itemView) {
        super(itemView);
        scrollView = (BookStoreScrollView) itemView.findViewById(R.id.scrollView);
    }

    @Override
    public void bindItem(BookStoreMapEntity mapEntity, Context context, int position) {
        // A null entity or a null or empty rank list hides the row.
        if (mapEntity == null || mapEntity.getRankItems() == null || mapEntity.getRankItems().size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        bindRankItems(mapEntity, scrollView);
    }

    public final void bindRankItems(@NonNull final BookStoreMapEntity mapEntity,
                                    @NonNull final BookStoreScrollView scrollView) {
        if (scrollView != null && mapEntity.getScrollX() < 0) {
            mapEntity.setScrollX(0);
            scrollView.scrollTo(0, 0);
        }
        // The click listener reads this field when the tap happens, while rankItems is captured
        // from this bind.
        currentEntity2 = mapEntity;
        final List<BookStoreSectionHeaderEntity> rankItems = mapEntity.getRankItems();
        scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the captured list are ignored, as are null items.
                if (currentEntity2 == null || TextUtil.isEmpty(rankItems) || position >= rankItems.size()) {
                    return;
                }
                BookStoreSectionHeaderEntity item = rankItems.get(position);
                if (item == null) {
                    return;
                }
                if (TextUtil.isNotEmpty(item.getStat_code())) {
                    // The stat code's "[action]" placeholder becomes "_click" in the event name.
                    StatisticsAgent.onEventWithParams(item.getStat_code().replace("[action]", "_click"), item.getStat_params());
                }
                // The selection is stored on the entity before the listener is told and before the
                // strip highlights the tab.
                currentEntity2.setSelectedPosition(position);
                if (itemListener != null) {
                    itemListener.onTabClick(position, item.getTag_id());
                }
                scrollView.select(position);
            }
        });
        // Tabs are rebuilt on every bind with the entity's saved selection.
        scrollView.setTabs(rankItems, mapEntity.getSelectedPosition());
        scrollView.setBackgroundColor(Color.WHITE);
    }
}
