/*
 * Shows the first two books of a map entity in a fixed left and right pair of cover, title,
 * subtitle and click area. The constructor looks up the views once, reads the cover size and
 * bottom padding from dimension resources, and creates one reusable click listener per side. Each
 * bindItem call points those listeners at the current books. An empty entity hides the whole item,
 * and a missing second book makes the right side invisible while it still takes up space.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookClickListener;

/**
 * 特别推荐 - 2本展示
 */
public class PreciousTwoBooksViewHolder extends BookStoreBaseViewHolder {

    public final View leftClickArea;
    public final View rightClickArea;

    public final KMImageView leftImage;
    public final KMImageView rightImage;

    public final TextView leftTitle;
    public final TextView rightTitle;

    public final TextView leftSubtitle;
    public final TextView rightSubtitle;


    /**
     * Cover size in pixels, taken from the dp_42 and dp_56 dimensions and passed to every
     * setImageURI call.
     */
    public final int imageWidth2;
    public final int imageHeight2;

    /**
     * Bottom padding used only when the item is not the last one in its module.
     */
    public final int bottomPadding;

    /**
     * Each listener is created once and reused on every bind, and bindItem overwrites its book,
     * map entity and click listener before attaching it.
     */
    public final BookClickListener leftClickListener;
    public final BookClickListener rightClickListener;

    public PreciousTwoBooksViewHolder(View itemView) {
        super(itemView);

        leftClickArea = itemView.findViewById(R.id.bg_left_book_click);
        rightClickArea = itemView.findViewById(R.id.bg_right_book_click);

        leftImage = itemView.findViewById(R.id.img_book_two_left);
        rightImage = itemView.findViewById(R.id.img_book_two_right);

        leftTitle = itemView.findViewById(R.id.tv_book_two_left_title);
        rightTitle = itemView.findViewById(R.id.tv_book_two_right_title);

        leftSubtitle = itemView.findViewById(R.id.tv_book_two_left_subtitle);
        rightSubtitle = itemView.findViewById(R.id.tv_book_two_right_subtitle);

        imageWidth2 = KMScreenUtil.getDimensPx(context, R.dimen.dp_42);
        imageHeight2 = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);

        bottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);

        leftClickListener = new BookClickListener();
        rightClickListener = new BookClickListener();
    }


    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int itemPosition) {
        // When there are no books, the item is set to GONE rather than shown empty.
        if (entity == null || TextUtil.isEmpty(entity.getBooks())) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back every time because a reused holder may have been hidden by an
        // earlier bind.
        itemView.setVisibility(View.VISIBLE);
        // The last item in its module gets zero bottom padding and the others get bottomPadding,
        // while start, top and end padding stay as they are.
        if (entity.isLastItemInModule()) {
            itemView.setPadding(itemView.getPaddingStart(), itemView.getPaddingTop(),
                    itemView.getPaddingEnd(), 0);
        } else {
            itemView.setPadding(itemView.getPaddingStart(), itemView.getPaddingTop(),
                    itemView.getPaddingEnd(), bottomPadding);

        }

        // Both handlers are cleared first, so a missing book leaves no handler from an earlier
        // bind.
        leftClickArea.setOnClickListener(null);
        rightClickArea.setOnClickListener(null);

        List<BookStoreBookEntity> listBooks = entity.getBooks();

        // Index 0 exists because the empty case returned above, but the element may still be null.
        BookStoreBookEntity book = listBooks.get(0);

        if (book != null) {
            // 左侧
            leftImage.setImageURI(book.getImage_link(), imageWidth2, imageHeight2);

            leftTitle.setText(book.getTitle());

            leftSubtitle.setText(book.getSub_title());

            leftClickListener.setBookEntity(book, entity.getPageType());
            leftClickListener.setMapEntity(entity);
            leftClickListener.setBookstoreClickListener(bookstoreClickListener);
            leftClickArea.setOnClickListener(leftClickListener);
        }

        // For example, a one-book list goes to the else branch and hides the right views, while a
        // two-book list with a non-null second entry shows them again.
        if (listBooks.size() > 1 && listBooks.get(1) != null) {
            BookStoreBookEntity book2 = listBooks.get(1);
            rightImage.setVisibility(View.VISIBLE);
            rightTitle.setVisibility(View.VISIBLE);
            rightSubtitle.setVisibility(View.VISIBLE);

            rightImage.setImageURI(book2.getImage_link(), imageWidth2, imageHeight2);

            rightTitle.setText(book2.getTitle());

            rightSubtitle.setText(book2.getSub_title());

            rightClickListener.setBookEntity(book2, entity.getPageType());
            rightClickListener.setMapEntity(entity);
            rightClickListener.setBookstoreClickListener(bookstoreClickListener);
            rightClickArea.setOnClickListener(rightClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the right side's space in the layout, and its click
            // area stays without a handler after the clearing above.
            rightImage.setVisibility(View.INVISIBLE);
            rightTitle.setVisibility(View.INVISIBLE);
            rightSubtitle.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean isLowConfig() {
        return false;
    }
}
