/*
 * Binds the "earlier messages" divider in the system notice list: it claims items whose type is
 * "4", sets the row background from a color resource through the view's context field and writes a
 * fixed label into tv_tip.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MsgNoticeSystemEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseRecyclerAdapter;

public class MsgNoticeSystemEarlierHeaderDelegate extends BaseRecyclerAdapter<MsgNoticeSystemEntity>.ItemBinder {
    final MsgNoticeSystemView systemView;

    public MsgNoticeSystemEarlierHeaderDelegate(MsgNoticeSystemView msgNoticeSystemView, BaseRecyclerAdapter<MsgNoticeSystemEntity> adapter, int layoutResId) {
        // Qualified superclass constructor call, which ties this inner ItemBinder to the given
        // adapter instance.
        adapter.super(layoutResId);
        this.systemView = msgNoticeSystemView;
    }

    @Override
    public boolean isItemType(MsgNoticeSystemEntity item) {
        return "4".equals(item.getType());
    }

    @Override
    public void onBindItem(ViewHolder holder, int position, int positionAtTotal, MsgNoticeSystemEntity item) {
        holder.itemView.setBackgroundColor(systemView.context.getResources().getColor(R.color.standard_bg_f2f2f2));
        holder.setTextString(R.id.tv_tip, "以下是更早消息");
    }
}
