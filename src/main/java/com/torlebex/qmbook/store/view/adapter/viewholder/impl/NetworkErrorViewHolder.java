/*
 * Binds a row that shows the shared empty or error layout. Each bind sets the view's style from
 * the item's sub-type and updates one reused ClickListener with the base holder's callback and the
 * item's loading flag. The empty-data button then uses that listener to ask the callback for a
 * retry.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookClickListener;
import unnamed.ClickUtil;
import unnamed.TagTextBinder;

/**
 * 网络异常使用空布局
 *
 */
public class NetworkErrorViewHolder extends BookStoreBaseViewHolder {
    
    public final KMMainEmptyDataView emptyView;
    /**
     * One instance per holder, updated on every bind rather than recreated, so a reused row
     * retries with the loading flag from its latest item.
     */
    public final ClickListener clickListener = new ClickListener();
    public final String fromPage;

    public NetworkErrorViewHolder(View itemView, String from) {
        super(itemView);
        emptyView = itemView.findViewById(R.id.empty_view);
        fromPage = from;
    }

    @Override
    public void bindItem(BookStoreMapEntity item, Context context, int position) {
        emptyView.setShowStyle(item.getItemSubType());
        clickListener.setListener(bookstoreClickListener);
        clickListener.setShowLoading(item.isShowLoading());
        Button emptyDataButton = emptyView.getEmptyDataButton();
        // The empty view may expose no button, so the listener is attached only when one exists.
        if (emptyDataButton != null) {
            emptyDataButton.setOnClickListener(clickListener);
        }
        // The diagnosis button's tag is the page given at construction plus a fixed suffix, so it
        // is identical on every bind.
        TagTextBinder.bindTag(emptyView.getNetDiagnosisButton(), TextUtil.appendStrings(fromPage, "n"));
    }

    public static class ClickListener implements View.OnClickListener {

        public boolean showLoading;
        public BookClickListener listener;

        public void setListener(BookClickListener listener) {
            this.listener = listener;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        public void onClick(View v) {
            // Clicks that ClickUtil.isFastClick flags are dropped before reaching the callback;
            // the flag passed on is whatever the last bind stored.
            if (ClickUtil.isFastClick()) return;
            listener.onRetry(showLoading);
        }
    }

}
