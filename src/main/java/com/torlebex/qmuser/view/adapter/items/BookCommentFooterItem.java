/*
 * Drives a list footer row for paged loading. The constructor picks the load-more layout and
 * starts in the load-more status. Each bind re-applies the stored status, attaches one shared
 * click listener, and sets clickability and visibility from the status code. The status-changed
 * listener rewrites the label, spinner and clickability as the status moves between loading,
 * error, complete and no-more.
 */
package com.torlebex.qmuser.view.adapter.items;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmuser.R;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseLoadMoreItem;

/**
 * *  Description     :
 * 通用底部切换加载更多提示
 */
public class BookCommentFooterItem extends BaseLoadMoreItem {

    private View.OnClickListener clickListener;

    public BookCommentFooterItem() {
        super(R.layout.qmuser_load_more_layout, 0);
        setFooterStatusLoadMore();
    }

    @Override
    public void convert(ViewHolder holder) {
        // Passes the status already held back into setFooterStatus, so every bind refreshes the
        // row to its current status without changing it.
        setFooterStatus(getFooterStatus());
        holder.itemView.setOnClickListener(getClickListener());
        // 状态 1、3 时可点击
        holder.itemView.setClickable(getFooterStatus() == 1 || getFooterStatus() == 3);
        // Status 5 uses GONE rather than INVISIBLE, so the hidden footer leaves no gap in the
        // list.
        holder.itemView.setVisibility(getFooterStatus() == 5 ? View.GONE : View.VISIBLE);
    }

    public View.OnClickListener getClickListener() {
        // Built once and reused on every bind; its onClick only reports enter and exit to the
        // instrumentation and does nothing more.
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
        }
        return clickListener;
    }

    @Override
    public BaseLoadMoreItem.FooterStatusChangedListener setFooterStatusChangedListener() {
        // Loading and no-more make the row unclickable, and only loading shows the spinner; error
        // and complete hide the spinner and make the row clickable again.
        return new BaseLoadMoreItem.FooterStatusChangedListener() {
            @Override
            public void loading(ViewHolder holder) {
                holder.setText2(R.id.tv_book_store_load_more, "加载中...").setVisibility2(R.id.progress_book_store_load_more, View.VISIBLE).itemView.setClickable(false);
            }

            @Override
            public void loadError(ViewHolder holder) {
                holder.setText2(R.id.tv_book_store_load_more, "加载失败，上拉重试...").setVisibility2(R.id.progress_book_store_load_more, View.GONE).itemView.setClickable(true);
            }

            @Override
            public void loadComplete(ViewHolder holder) {
                holder.setText2(R.id.tv_book_store_load_more, "加载更多").setVisibility2(R.id.progress_book_store_load_more, View.GONE).itemView.setClickable(true);
            }

            @Override
            public void noMore(ViewHolder holder) {
                holder.setText2(R.id.tv_book_store_load_more, "已显示全部").setVisibility2(R.id.progress_book_store_load_more, View.GONE).itemView.setClickable(false);
            }
        };
    }
}
