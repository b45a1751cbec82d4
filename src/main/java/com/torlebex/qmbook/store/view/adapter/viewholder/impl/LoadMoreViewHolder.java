/*
 * Binds the footer row that shows a load-more or no-more state. bindItem passes the item's sub
 * type to LoadMoreItemView and points a reused click listener at the item and the inherited
 * bookstoreClickListener. A tap then asks for more data through onLoadMore, but only for the sub
 * types the listener accepts.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.LoadMoreItemView;

import unnamed.BookClickListener;
import unnamed.ClickUtil;

/**
 * 加载更多、没有更多数据
 *
 */
public class LoadMoreViewHolder extends BookStoreBaseViewHolder {
    public final LoadMoreItemView loadMoreView;
    /**
     * One listener per holder, refreshed on each bind rather than recreated.
     */
    public final LoadMoreClickListener clickListener;

    public LoadMoreViewHolder(View view) {
        super(view);
        loadMoreView = itemView.findViewById(R.id.load_more);
        clickListener = new LoadMoreClickListener();
    }

    @Override
    public void bindItem(final BookStoreMapEntity storeEntity, Context context, int position) {
        if (storeEntity == null) {
            return;
        }
        // The same sub type drives both the displayed state and whether a click starts loading.
        loadMoreView.updateState(storeEntity.getItemSubType());
        clickListener.setEntity(storeEntity);
        clickListener.setListener(bookstoreClickListener);
        itemView.setOnClickListener(clickListener);
    }

    /**
     * 加载更多点击事件
     *
     */
    public static class LoadMoreClickListener implements View.OnClickListener {
        public BookClickListener listener;
        public BookStoreMapEntity entity;

        public void setListener(BookClickListener listener) {
            this.listener = listener;
        }

        public void setEntity(BookStoreMapEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped, so a quick double tap starts at most one load.
            if (ClickUtil.isFastClick()){
                return;
            }
            // A tap does nothing until bind has set both the item and the listener.
            if (entity != null && listener != null) {
                // 子类型为 0 或 2 时点击触发加载
                if (entity.getItemSubType() == 0
                        || entity.getItemSubType() == 2) {
                    listener.onLoadMore();
                }
            }
        }
    }

}
