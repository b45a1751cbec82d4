package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

import unnamed.BaseDelegate;
import unnamed.BookDetailNavigator;

/**
 * "Invite more readers" row under the users recommended for a topic: shown (count 1) when the
 * topic lets its owner invite more users; a tap opens the topic's invite page.
 */
public class TopicItem extends BaseDelegate {
    public final String bookFriendId;
    public int count;

    public TopicItem(String bookFriendId) {
        super(R.layout.book_friend_invite_more_item);
        this.bookFriendId = bookFriendId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailNavigator.openInvitePage(v.getContext(), bookFriendId);
            }
        });
    }
}
