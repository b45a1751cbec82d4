package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

/**
 * The holder of one reading page (a ReaderWidget) in the ReaderView.
 */
public class PageViewHolder extends ReaderViewHolder {

    public PageViewHolder(View itemView) {
        super(itemView);
    }
}
