/*
 * Binds ordinary reply/like notice rows: it claims items whose is_message is exactly "0" and hands
 * the holder, position and item to the static MsgNoticeReplyOrZanView.bindReplyOrZanItem together
 * with the owning view.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.model.entity.BaseBookCommentEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseRecyclerAdapter;

//回复和赞的普通消息ItemView
public class MsgNoticeReplyOrZanItemDelegate extends BaseRecyclerAdapter<BaseBookCommentEntity>.ItemBinder {
    final MsgNoticeReplyOrZanView replyOrZanView;

    public MsgNoticeReplyOrZanItemDelegate(MsgNoticeReplyOrZanView replyOrZanView, BaseRecyclerAdapter<BaseBookCommentEntity> adapter, int layoutResId) {
        adapter.super(layoutResId);
        this.replyOrZanView = replyOrZanView;
    }

    @Override
    public boolean isItemType(BaseBookCommentEntity item) {
        // An is_message that is null or any value besides "0" and "1" matches neither this binder
        // nor the earlier-header binder.
        return "0".equals(item.getIs_message());
    }

    @Override
    public void onBindItem(ViewHolder holder, int position, int positionAtTotal, BaseBookCommentEntity item) {
        MsgNoticeReplyOrZanView.bindReplyOrZanItem(replyOrZanView, holder, position, item);
    }
}
