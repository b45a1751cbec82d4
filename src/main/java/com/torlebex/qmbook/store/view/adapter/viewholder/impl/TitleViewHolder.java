/*
 * Binds a section title row into a BookStoreTitleView, passing the header, the bottom-line flag,
 * the page type and one reused TitleClickListener. On click, the listener reports the header's
 * more-statistic with "[action]" replaced by "_click", then asks the base holder's callback to
 * open the header's jump URL. Items without a section header hide the row.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookStoreTitleView;

import unnamed.BookClickListener;
import unnamed.ClickGuard;
import unnamed.StatisticsAgent;

/**
 * 书库标题VIEW
 *
 */
public class TitleViewHolder extends BookStoreBaseViewHolder {

    public final BookStoreTitleView titleView;
    public final TitleClickListener clickListener;

    public TitleViewHolder(View itemView, String from) {
        super(itemView);
        // The item view itself must be a BookStoreTitleView, or the cast fails.
        titleView = (BookStoreTitleView) itemView;
        titleView.setFrom(from);
        clickListener = new TitleClickListener();
    }

    @Override
    public void bindItem(final BookStoreMapEntity item, Context context, final int position) {
        if (item != null && item.getSectionHeader() != null) {
            BookStoreSectionHeaderEntity sectionHeader = item.getSectionHeader();
            // The listener is updated on each bind, so it always points at the current item and
            // callback.
            clickListener.setListener(bookstoreClickListener);
            clickListener.setEntity(item);
            titleView.bindHeader(sectionHeader, item.isHideBottomLine(), item.getPageType(), clickListener);
        } else {
            itemView.setVisibility(View.GONE);
        }

    }

    public static class TitleClickListener implements View.OnClickListener {

        public BookStoreMapEntity entity;
        public BookClickListener listener;

        public void setListener(BookClickListener listener) {
            this.listener = listener;
        }

        public void setEntity(BookStoreMapEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Clicks flagged by ClickGuard.isFastClick, and items without a header, are ignored
            // before any statistic is sent.
            if (ClickGuard.isFastClick()) return;
            if (entity == null || entity.getSectionHeader() == null) return;

            StatisticsAgent.reportEvent(entity.getSectionHeader().getStat_code_more().replace("[action]", "_click"),
                    entity.getSectionHeader().getStat_params_more());

            // The statistic is sent even when no callback is set; only the navigation is skipped.
            if (listener != null) {
                listener.openJumpUrl(entity.getSectionHeader().getJump_url());
            }
        }
    }

}
