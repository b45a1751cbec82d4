/*
 * Binds a single-book store module to a BookExplorerView and makes the whole row report that book
 * when tapped. The constructor looks up the view and builds one reusable BookClickListener, and
 * each bindContent refreshes that listener's callback, module and book before setting it on
 * itemView.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookExplorerView;

import unnamed.BookClickListener;

/**
 * 探索小说
 */
public class BookExplorerViewHolder extends BookStoreBaseViewHolder {

    public final BookExplorerView explorerView;
    public final BookClickListener bookClickListener2;

    public BookExplorerViewHolder(View itemView) {
        super(itemView);
        explorerView = itemView.findViewById(R.id.book_explorer);
        explorerView.setBackgroundResource(R.drawable.sel_color_fff_f5f5f5);
        bookClickListener2 = new BookClickListener();
    }

    @Override
    public void bindContent(BookStoreMapEntity moduleEntity, Context context, int position) {
        // A null module or a module without a book returns early, so the view and the click
        // listener keep whatever the previous bind left in them.
        if (moduleEntity == null) {
            return;
        }
        BookStoreBookEntity book = moduleEntity.getBook();
        if (book==null){
            return;
        }
        explorerView.bindBook(book);

        // The same listener object is reused across binds, and its fields are overwritten here, so
        // it carries the book from the latest bind that got this far.
        bookClickListener2.setBookstoreClickListener(bookstoreClickListener);
        bookClickListener2.setModuleEntity(moduleEntity);
        bookClickListener2.setBookData(book, moduleEntity.getPageType());
        itemView.setOnClickListener(bookClickListener2);
    }
}
