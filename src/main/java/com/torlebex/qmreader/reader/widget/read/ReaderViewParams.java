package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layout params of a ReaderView child: frame params (gravity, margins) that also link the
 * child to the holder it belongs to, set by the Recycler when the view is handed out.
 */
public class ReaderViewParams extends FrameLayout.LayoutParams {
    private PageViewHolder viewHolder;

    public ReaderViewParams(int width, int height) {
        super(width, height);
    }

    public ReaderViewParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderViewParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public void setViewHolder(PageViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public PageViewHolder getViewHolder() {
        return viewHolder;
    }

    public PageViewHolder getPageHolder() {
        return viewHolder;
    }

    public PageViewHolder getHolder() {
        return viewHolder;
    }

    /**
     * The adapter position the child's holder was bound to; -1 before it was bound.
     */
    public int getViewAdapterPosition() {
        return viewHolder == null ? -1 : viewHolder.getPosition();
    }

    public int getAdapterPosition() {
        return getViewAdapterPosition();
    }
}
