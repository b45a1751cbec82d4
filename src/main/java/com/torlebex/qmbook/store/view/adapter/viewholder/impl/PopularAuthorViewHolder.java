/*
 * Shows a popular-authors row by passing the entity's book list to the recycler view found in the
 * item layout.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.originalarea.view.PopularAuthorRecyclerView;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * 人气作家模块的HolderView
 */
public class PopularAuthorViewHolder extends BookStoreBaseViewHolder {

    public PopularAuthorRecyclerView recyclerView;

    public PopularAuthorViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int itemPosition) {
        if (entity == null) {
            return;
        }

        List<BookStoreBookEntity> books = entity.getBooks();
        // A null entity or an empty book list returns before setData, so the recycler view keeps
        // whatever data an earlier bind gave it.
        if (TextUtil.isEmpty(books)) {
            return;
        }

        recyclerView.setData(books);
    }
}
