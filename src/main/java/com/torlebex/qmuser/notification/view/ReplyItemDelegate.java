/*
 * Renders ordinary reply or like rows. It claims entities whose is_message flag is "0" and hands
 * the holder, position and entity to the owning MsgNoticeReplyOrZanView's bindReplyItem, so the
 * row binding stays in that view.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.model.entity.BaseBookCommentEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.DelegateAdapter;

public class ReplyItemDelegate extends DelegateAdapter<BaseBookCommentEntity>.DelegateItem {
    private final MsgNoticeReplyOrZanView replyView;

    public ReplyItemDelegate(MsgNoticeReplyOrZanView replyView, DelegateAdapter<BaseBookCommentEntity> adapter,
            int layoutResId) {
        adapter.super(layoutResId);
        this.replyView = replyView;
    }

    @Override
    public boolean matchesItem(BaseBookCommentEntity item) {
        return "0".equals(item.getIs_message());
    }

    @Override
    public void convertItem(ViewHolder holder, int position, int realPosition, BaseBookCommentEntity item) {
        // Only the adapter position is passed on; realPosition is dropped.
        replyView.bindReplyItem(holder, position, item);
    }
}
