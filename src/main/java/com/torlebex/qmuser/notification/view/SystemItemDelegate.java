/*
 * Renders ordinary system notice rows. It claims every entity whose type is not "4", null
 * included, and passes the holder, position and entity to the owning MsgNoticeSystemView's
 * bindSystemItem.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.model.entity.MsgNoticeSystemEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.DelegateAdapter;

public class SystemItemDelegate extends DelegateAdapter<MsgNoticeSystemEntity>.DelegateItem {
    private final MsgNoticeSystemView systemView;

    public SystemItemDelegate(MsgNoticeSystemView systemView, DelegateAdapter<MsgNoticeSystemEntity> adapter,
            int layoutResId) {
        adapter.super(layoutResId);
        this.systemView = systemView;
    }

    @Override
    public boolean matchesItem(MsgNoticeSystemEntity item) {
        // This test is the exact complement of SystemEarlierTipDelegate's, so no entity is left
        // unmatched.
        return !"4".equals(item.getType());
    }

    @Override
    public void convertItem(ViewHolder holder, int position, int realPosition, MsgNoticeSystemEntity item) {
        systemView.bindSystemItem(holder, position, item);
    }
}
