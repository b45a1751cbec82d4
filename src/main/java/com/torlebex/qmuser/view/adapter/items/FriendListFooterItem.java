/*
 * Drives a list footer row for paged loading and keeps the label view from the latest bind, so
 * callers can replace its text. Each bind re-applies the stored status, attaches one lazily built
 * click listener, sets clickability and visibility from the status code, and captures the label.
 * The status-changed listener rewrites the label, spinner and clickability for each of the four
 * states.
 */
package com.torlebex.qmuser.view.adapter.items;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmuser.R;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseLoadMoreItem;

/**
 * *  Description     : 通用底部切换加载更多提示
 */
public class FriendListFooterItem extends BaseLoadMoreItem {

    private View.OnClickListener clickListener;
    /**
     * Label view from the most recent convert. It is null until the row is first bound, and after
     * a rebind it points at the newest holder's view.
     */
    public TextView tvLoadMore;

    public FriendListFooterItem() {
        super(R.layout.qmuser_load_more_layout, 0);
        setFooterStatusLoadMore();
    }

    @Override
    public void convert(ViewHolder holder) {
        // Feeds the current status back into setFooterStatus, so the new holder is refreshed
        // without changing the status.
        setFooterStatus(getFooterStatus());
        holder.itemView.setOnClickListener(getClickListener());
        // 状态 1、3 时可点击
        holder.itemView.setClickable(getFooterStatus() == 1 || getFooterStatus() == 3);
        // Status 5 hides the row with GONE, so it takes no space.
        holder.itemView.setVisibility(getFooterStatus() == 5 ? View.GONE : View.VISIBLE);
        tvLoadMore = (TextView) holder.getView(R.id.tv_book_store_load_more);
    }

    public View.OnClickListener getClickListener() {
        // Built on first use and shared by every bind; a click only reports enter and exit to the
        // instrumentation.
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

    /**
     * Does nothing before the first bind. The tip lasts only until the next status change, because
     * each listener state writes its own text into the same view id.
     */
    public void setCustomerLoadMoreTip(String tipStr) {
        if (tvLoadMore != null) {
            tvLoadMore.setText(tipStr);
        }
    }

    @Override
    public BaseLoadMoreItem.FooterStatusChangedListener setFooterStatusChangedListener() {
        // Loading and no-more disable clicks, and only loading shows the spinner; error and
        // complete hide it and re-enable clicks.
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
