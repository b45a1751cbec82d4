/*
 * Hosts a BookListStyleView whose selected position is kept on the entity. bindItem passes the
 * stored selection in, and recycle writes the view's last position back, so the selection survives
 * the row being scrolled away and rebound.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.BookListStyleView;

public class BookListStyleViewHolder extends BookStoreBaseViewHolder {

    public final BookListStyleView listStyleView;

    /**
     * Kept so recycle can write back to the entity that was bound here.
     */
    public BookStoreMapEntity boundEntity;

    public BookListStyleViewHolder(View view) {
        super(view);
        listStyleView = view.findViewById(R.id.book_list_style_view);
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int position) {
        boundEntity = entity;
        if (entity != null) {
            listStyleView.bindBook(entity.getBook(), entity.getSelectedPosition());
        }
    }

    @Override
    public boolean isLowConfig() {
        // Always false, so onBindView loads the cover during binding on every device.
        return false;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (boundEntity != null && listStyleView != null) {
            // Saves the view's last position so the next bind of this entity restores it.
            boundEntity.setSelectedPosition(listStyleView.getLastPosition());

        }
    }

}
