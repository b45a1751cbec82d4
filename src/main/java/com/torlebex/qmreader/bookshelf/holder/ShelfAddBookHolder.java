package com.torlebex.qmreader.bookshelf.holder;

import android.view.View;

import com.torlebex.qmres.listadapter.BaseViewHolder;

/**
 * The shelf's "add a book" footer (list and grid); the adapter sets its click.
 */
public class ShelfAddBookHolder extends BaseViewHolder {

    public ShelfAddBookHolder(View itemView) {
        super(itemView);
    }
}
