/*
 * Shows a footer row under a ranking section. When the item has a section header, the row shows
 * the header's right title; a click routes to the header's jump URL and reports a click statistic.
 * Without an item or header the row is hidden.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class RankFooterViewHolder extends BookStoreBaseViewHolder {

    public TextView tipsView;

    public RankFooterViewHolder(View itemView) {
        super(itemView);
        tipsView = itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void bindItem(BookStoreMapEntity item, final Context context, int position) {
        if (item != null && item.getSectionHeader() != null) {
            // Reset to VISIBLE because a reused holder may have been hidden by an earlier bind.
            itemView.setVisibility(View.VISIBLE);
            final BookStoreSectionHeaderEntity sectionHeader = item.getSectionHeader();
            tipsView.setText(sectionHeader.getSection_right_title());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriRouter.getInstance().handUri(v.getContext(), sectionHeader.getJump_url());
                    // The stat code's "[action]" placeholder is replaced by "_click", so a code
                    // "x[action]" is reported as "x_click".
                    StatisticsAgent.reportEvent(sectionHeader.getStat_code_more().replace("[action]", "_click"),
                            sectionHeader.getStat_params_more());
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
