/*
 * Binds a compact story row. bindItem fills the title, the intro and an optional subtitle tag, and
 * wires a debounced row click to the listener. loadCover shows the cover at a fixed request size,
 * or hides it when the book or its image link is missing.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickUtil;

public class BookOneStoryViewHolder extends BookStoreBaseViewHolder {
    public final TextView titleView;
    public final KMImageView coverView;
    public final TextView descView;
    public final TextView tagView;
    public final int coverWidth;
    public final int coverHeight;

    public BookOneStoryViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_book_one_story_title);
        coverView = view.findViewById(R.id.iv_book_one_story_cover);
        descView = view.findViewById(R.id.tv_book_one_story_desc);
        tagView = view.findViewById(R.id.tv_book_one_story_tag);

        // Request size passed to the image loader, in pixels.
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_42);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_57);
    }

    @Override
    public void bindItem(BookStoreMapEntity data, Context context, int position) {
        // data must be non-null; a null throws here, and onBindView catches and logs the
        // exception.
        BookStoreBookEntity entity = data.getBook();
        if (entity != null) {
            titleView.setText(entity.getTitle());
            descView.setText(entity.getIntro());

            // An empty subtitle hides the tag entirely rather than leaving blank space.
            if (TextUtil.isNotEmpty(entity.getSub_title())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(entity.getSub_title());
            } else {
                tagView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are dropped when ClickUtil reports a fast click or no listener is set;
                    // the listener is read at tap time.
                    if (!ClickUtil.isViewFastClick(view) && bookstoreClickListener != null) {
                        bookstoreClickListener.onBookClick(entity);
                    }
                }
            });
        } else {
            // Clearing the listener stops a recycled row from firing the previous book's click.
            itemView.setOnClickListener(null);
        }

    }


    @Override
    public void loadCover(BookStoreMapEntity mBookStoreMapEntity) {
        super.loadCover(mBookStoreMapEntity);
        BookEntity book = mBookStoreMapEntity.getBook();
        // A missing book or an empty image link hides the cover instead of showing a placeholder.
        if (book == null) {
            coverView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(book.getImage_link())) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            coverView.setImageURI(mBookStoreMapEntity.getBook().getImage_link(), coverWidth, coverHeight);
        }
    }
}
