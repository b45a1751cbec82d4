/*
 * Binds a section title row into a BookStoreTitleView2 with a reused TitleClickListener2. The row
 * shows when the item has a section header and is hidden otherwise. Each bind updates the listener
 * with the current item and the base holder's click callback. On click, the listener reports the
 * header's more-statistic with "[action]" replaced by "_click", then asks the callback to open the
 * header's jump URL.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookStoreTitleView2;
import com.torlebex.qmres.listadapter.BaseViewHolder;

import unnamed.BookClickListener;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 书库分区标题 view
 *
 */
public class TitleViewHolder2 extends BookStoreBaseViewHolder {

    public final BookStoreTitleView2 titleView;
    public final TitleClickListener2 clickListener;

    public TitleViewHolder2(View itemView, String from) {
        super(itemView);
        // The cast requires the item view to be a BookStoreTitleView2.
        titleView = (BookStoreTitleView2) itemView;
        titleView.setFrom(from);
        clickListener = new TitleClickListener2();
    }

    @Override
    public void bindItem(final BookStoreMapEntity item, Context context, final int position) {
        if (item == null || item.getSectionHeader() == null) {
            itemView.setVisibility(View.GONE);

        } else {
            // Set back to VISIBLE explicitly, so a row hidden by an earlier bind reappears when it
            // is reused.
            itemView.setVisibility(View.VISIBLE);
            BookStoreSectionHeaderEntity sectionHeaderEntity = item.getSectionHeader();
            clickListener.setListener(bookstoreClickListener);
            clickListener.setEntity(item);
            titleView.bindHeader(sectionHeaderEntity, clickListener);
        }

    }



    public static class TitleClickListener2 implements View.OnClickListener {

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
            // The entity is checked first, so ClickUtil.isFastClick is not called for a click that
            // could do nothing.
            if (entity == null || ClickUtil.isFastClick()) {
                return;
            }

            BookStoreSectionHeaderEntity header = entity.getSectionHeader();
            // The header is read at click time, so it reflects the entity's current header rather
            // than the one seen at bind.
            if (header == null) {
                return;
            }
            StatisticsAgent.reportEvent(header.getStat_code_more().replace("[action]", "_click"),
                    header.getStat_params_more());

            // The statistic is reported even without a callback; only opening the URL needs one.
            if (listener != null) {
                listener.openJumpUrl(header.getJump_url());
            }
        }
    }

    /**
     * Forwards to the base implementation with the same arguments and returns its result.
     */
    @Override
    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        return super.setOnCheckedChangeListener(viewId, listener);
    }
}
