/*
 * Renders the divider row of the system notice list. Entities whose type is "4" get a fixed
 * earlier-messages tip on a light grey background, read through the owning system view's context
 * resources.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MsgNoticeSystemEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.DelegateAdapter;

public class SystemEarlierTipDelegate extends DelegateAdapter<MsgNoticeSystemEntity>.DelegateItem {
    private final MsgNoticeSystemView systemView;

    public SystemEarlierTipDelegate(MsgNoticeSystemView systemView, DelegateAdapter<MsgNoticeSystemEntity> adapter,
            int layoutResId) {
        adapter.super(layoutResId);
        this.systemView = systemView;
    }

    @Override
    public boolean matchesItem(MsgNoticeSystemEntity item) {
        // SystemItemDelegate takes every other type, null included, so each entity matches exactly
        // one of the two delegates.
        return "4".equals(item.getType());
    }

    @Override
    public void convertItem(ViewHolder holder, int position, int realPosition, MsgNoticeSystemEntity item) {
        holder.itemView.setBackgroundColor(systemView.context.getResources().getColor(R.color.standard_bg_f2f2f2));
        holder.setTextString(R.id.tv_tip, "以下是更早消息");
    }
}
