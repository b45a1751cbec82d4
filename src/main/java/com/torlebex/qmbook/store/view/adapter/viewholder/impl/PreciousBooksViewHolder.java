/*
 * Shows a special-recommendation item whose whole item view is a PreciousBooksView. The map entity
 * and the holder's book-store click listener are passed straight to that view.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.PreciousBooksView;

/**
 * 特别推荐 holder
 */
public class PreciousBooksViewHolder extends BookStoreBaseViewHolder {

    public final PreciousBooksView booksView;

    public PreciousBooksViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a PreciousBooksView, or this cast throws ClassCastException
        // when the holder is built.
        booksView = (PreciousBooksView) itemView;
    }

    @Override
    public boolean isLowConfig() {
        return false;
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int itemPosition) {

        // A null entity skips bindData, so the view keeps its previous content.
        if (entity == null) {
            return;
        }

        booksView.bindData(entity, bookstoreClickListener);
    }
}
