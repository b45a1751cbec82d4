package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

/**
 * One page view of the ReaderView with the adapter position it was last bound to. The Recycler
 * marks a holder it keeps for reuse as detached (FLAG_DETACHED): its view was detached from the
 * ReaderView, so a layout manager attaches it again instead of adding it.
 */
public class ReaderViewHolder {
    public static final int FLAG_DETACHED = 32;

    public final View itemView;
    private int position = -1;
    private int flags;

    public ReaderViewHolder(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean isDetached() {
        return (flags & FLAG_DETACHED) != 0;
    }

    /**
     * Kept by the Recycler (detached from the ReaderView) rather than shown.
     */
    public boolean isScrap() {
        return isDetached();
    }
}
