/*
 * Finishes a collapse on the UI thread: it rereads the line limit from the entity, which is now
 * marked collapsed, then hides the collapse button and shows "more".
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;

public class CollapseRunnable implements Runnable {
    public final CollapseClickListener clickListener;

    public CollapseRunnable(CollapseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.contentView.setMaxLines(clickListener.commentInfo.getBookFriendMaxLines());
        clickListener.collapseView.setVisibility(View.GONE);
        clickListener.moreView.setVisibility(View.VISIBLE);
    }
}
