/*
 * Renders a row of activity tags in a flow layout. bindItem hands the item's flow categories and
 * one reused FlowItemAdapter to the KMNewFlowLayout. The adapter holds the context, the whole item
 * and the inherited bookstoreClickListener. On a tag click it sends statistics for the tag and the
 * section header, then passes the tag to onFlowItemClick if the tag has a jump URL.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.KMNewFlowLayout;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookClickListener;
import unnamed.ClickGuard;
import unnamed.ItemClickListener;
import unnamed.StatisticsAgent;

/**
 * 热门活动标签列表
 *
 */
public class FlowViewHolder extends BookStoreBaseViewHolder {
    public KMNewFlowLayout flowLayout;
    public FlowItemAdapter flowAdapter;

    public FlowViewHolder(View convertView) {
        super(convertView);
        flowLayout = (KMNewFlowLayout) convertView.findViewById(R.id.flowLayout_view);
        flowAdapter = new FlowItemAdapter();
    }

    @Override
    public void bindItem(final BookStoreMapEntity handler, final Context context, int position) {

        List<BookStoreMapEntity.FlowEntity> flowCategories = handler.getFlowCategories();
        // With no flow categories nothing is rebound, so the layout keeps whatever an earlier bind
        // gave it.
        if (flowCategories != null) {

            // The adapter is filled before setFlowData, so the layout receives an adapter that
            // already points at this item.
            flowAdapter.setContext(context);
            flowAdapter.setEntity(handler);
            flowAdapter.setClickListener(bookstoreClickListener);
            flowLayout.setFlowData(flowCategories, flowAdapter);
        }
    }

    /**
     * Holds per-bind state; one instance lives in each view holder and its fields are overwritten
     * on every bind.
     */
    public static class FlowItemAdapter implements ItemClickListener<BookStoreMapEntity.FlowEntity> {
        public Context context;
        public BookStoreMapEntity entity;
        public BookClickListener clickListener;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setEntity(BookStoreMapEntity entity) {
            this.entity = entity;
        }

        public void setClickListener(BookClickListener clickListener) {
            this.clickListener = clickListener;
        }


        @Override
        public void onItemClick(BookStoreMapEntity.FlowEntity value) {
            // Repeat taps caught by ClickGuard are dropped before any statistics or navigation.
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            // Statistics go out only when a context has been set. The tag's "[action]" placeholder
            // becomes "_click", and a header event is added only when the item has a section
            // header.
            if (context != null) {
                StatisticsAgent.onEventWithParams(value.getStat_code().replace("[action]", "_click"),
                        value.getStat_params());
                if (entity.getSectionHeader() != null) {
                    StatisticsAgent.onEventWithParams(entity.getSectionHeader().getStat_code().replace("[action]",
                            "_click"), entity.getSectionHeader().getStat_params());
                }
            }
            // A tag without a jump URL is not forwarded, even though its statistics above were
            // already sent.
            if (TextUtil.isNotEmpty(value.getJumpUrl()) && clickListener != null) {
                clickListener.onFlowItemClick(value);
            }
        }
    }

}
