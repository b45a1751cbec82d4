/*
 * Handles a tap on a row's collapse button, using the adapter, entity, holder, positions and views
 * captured when the row was bound. A tap outside the double-click window marks the entity
 * collapsed and lets the adapter's listener react with the positions. It then posts a
 * CollapseRunnable to the content view, which reads these same fields to restore the line limit
 * and swap the buttons. Because everything is captured at bind time, the adapter builds a new
 * instance on every bind.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.ClickThrottle;

@NBSInstrumented
public class CollapseClickListener implements View.OnClickListener {
    public final BookFriendDetailAdapter adapter;
    public final BookCommentDetailEntity commentInfo;
    public final ViewHolder holder;
    public final int position;
    public final int positionAtTotal;

    public final EmoticonsTextView contentView;

    public final View collapseView;

    public final View moreView;

    public CollapseClickListener(BookFriendDetailAdapter adapter, BookCommentDetailEntity commentInfo, ViewHolder holder, int position, int positionAtTotal, EmoticonsTextView contentView, View collapseView, View moreView) {
        this.adapter = adapter;
        this.commentInfo = commentInfo;
        this.holder = holder;
        this.position = position;
        this.positionAtTotal = positionAtTotal;
        this.contentView = contentView;
        this.collapseView = collapseView;
        this.moreView = moreView;
    }

    /**
     * The flag is cleared before both the callback and the post, so the listener sees a collapsed
     * entity and the runnable reads the collapsed line limit.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ClickThrottle.isFastDoubleClick(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        commentInfo.setExpanded(false);
        if (adapter.getItemActionListener() != null) {
            adapter.getItemActionListener().onCollapsed(holder, position, positionAtTotal);
        }
        // Posting runs the view changes on the UI thread's queue after this click, and after the
        // listener's own work, returns.
        contentView.post(new CollapseRunnable(this));
        NBSActionInstrumentation.onClickEventExit();
    }
}
