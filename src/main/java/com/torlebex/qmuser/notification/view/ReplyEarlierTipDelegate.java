/*
 * Renders the divider row of the reply or like notice list. It claims entities whose is_message
 * flag is "1" and shows a fixed tip saying that earlier messages follow, on a white background
 * taken from the owning reply view's resources.
 */
package com.torlebex.qmuser.notification.view;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BaseBookCommentEntity;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.DelegateAdapter;

public class ReplyEarlierTipDelegate extends DelegateAdapter<BaseBookCommentEntity>.DelegateItem {
    private final MsgNoticeReplyOrZanView replyView;

    public ReplyEarlierTipDelegate(MsgNoticeReplyOrZanView replyView, DelegateAdapter<BaseBookCommentEntity> adapter,
            int layoutResId) {
        adapter.super(layoutResId);
        this.replyView = replyView;
    }

    @Override
    public boolean matchesItem(BaseBookCommentEntity item) {
        // ReplyItemDelegate takes "0"; any other value, null included, matches neither delegate.
        return "1".equals(item.getIs_message());
    }

    @Override
    public void convertItem(ViewHolder holder, int position, int realPosition, BaseBookCommentEntity item) {
        holder.itemView.setBackgroundColor(replyView.getResources().getColor(R.color.standard_bg_ffffff));
        holder.setTextString(R.id.tv_tip, "以下是更早消息");
    }
}
