/*
 * Binds regular system notice rows by forwarding each one to the static
 * MsgNoticeSystemView.bindSystemItem along with the owning view.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.model.entity.MsgNoticeSystemEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseRecyclerAdapter;

public class MsgNoticeSystemItemDelegate extends BaseRecyclerAdapter<MsgNoticeSystemEntity>.ItemBinder {
    final MsgNoticeSystemView systemView;

    public MsgNoticeSystemItemDelegate(MsgNoticeSystemView msgNoticeSystemView, BaseRecyclerAdapter<MsgNoticeSystemEntity> adapter, int layoutResId) {
        adapter.super(layoutResId);
        systemView = msgNoticeSystemView;
    }

    @Override
    public boolean isItemType(MsgNoticeSystemEntity item) {
        // This is the exact complement of MsgNoticeSystemEarlierHeaderDelegate.isItemType: any
        // type other than "4", null included, lands here, so one of the two binders claims each
        // system item.
        return !"4".equals(item.getType());
    }

    @Override
    public void onBindItem(ViewHolder holder, int position, int positionAtTotal, MsgNoticeSystemEntity item) {
        MsgNoticeSystemView.bindSystemItem(systemView, holder, position, item);
    }
}
