/*
 * Binds the divider row for the reply/like notice list: it claims items whose is_message is "1",
 * sets the row background from a color resource and writes the fixed "earlier messages" label into
 * tv_tip.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BaseBookCommentEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseRecyclerAdapter;

public class MsgNoticeReplyEarlierHeaderDelegate extends BaseRecyclerAdapter<BaseBookCommentEntity>.ItemBinder {
    final MsgNoticeReplyOrZanView replyOrZanView;

    public MsgNoticeReplyEarlierHeaderDelegate(MsgNoticeReplyOrZanView msgNoticeReplyOrZanView, BaseRecyclerAdapter<BaseBookCommentEntity> adapter, int layoutResId) {
        // Qualified superclass constructor call: ItemBinder is an inner class of
        // BaseRecyclerAdapter, so this binder belongs to the given adapter instance.
        adapter.super(layoutResId);
        this.replyOrZanView = msgNoticeReplyOrZanView;
    }

    @Override
    public boolean isItemType(BaseBookCommentEntity item) {
        return "1".equals(item.getIs_message());
    }

    @Override
    public void onBindItem(ViewHolder holder, int position, int positionAtTotal, BaseBookCommentEntity item) {
        holder.itemView.setBackgroundColor(replyOrZanView.getResources().getColor(R.color.standard_bg_ffffff));
        holder.setTextString(R.id.tv_tip, "以下是更早消息");
    }
}
