/*
 * Binds a rank-tag module that shows a loading indicator, a failure or retry prompt, or eight
 * books laid out as four pairs. bindItem picks the state from the entity's load status. Status 1
 * shows progress. Statuses 3 and 6 show text with a tap that asks the click listener to retry. Any
 * other status shows the books only when exactly eight are present. Every branch sets the
 * visibility of each child and the status view's click listener, so a recycled holder keeps
 * nothing from its previous state.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookRankTagTwoBooksView;

public class BookEightForRankViewHolder extends BookStoreBaseViewHolder {
    public View statusView;
    public View statusProgressView;
    public TextView statusText;
    public BookRankTagTwoBooksView bookOne;
    public BookRankTagTwoBooksView bookTwo;
    public BookRankTagTwoBooksView bookThree;
    public BookRankTagTwoBooksView bookFour;

    public BookEightForRankViewHolder(View itemView) {
        super(itemView);
        statusView = itemView.findViewById(R.id.eight_book_status);
        statusProgressView = itemView.findViewById(R.id.eight_book_status_progress);
        statusText = itemView.findViewById(R.id.eight_book_status_text);
        bookOne = itemView.findViewById(R.id.eight_book_one);
        bookTwo = itemView.findViewById(R.id.eight_book_two);
        bookThree = itemView.findViewById(R.id.eight_book_three);
        bookFour = itemView.findViewById(R.id.eight_book_four);
    }

    @Override
    public void bindItem(BookStoreMapEntity data, Context context, int position) {
        // The listener is pushed to each pair view on every bind, since it may be set on this
        // holder after construction.
        bookOne.setBookstoreClickListener(bookstoreClickListener);
        bookTwo.setBookstoreClickListener(bookstoreClickListener);
        bookThree.setBookstoreClickListener(bookstoreClickListener);
        bookFour.setBookstoreClickListener(bookstoreClickListener);
        // Status 1 shows progress only; the click listener is cleared so taps during loading do
        // nothing.
        if (data != null && data.getLoadStatus() == 1) {
            // bind loading view
            statusView.setVisibility(View.VISIBLE);
            statusProgressView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            bookOne.setVisibility(View.GONE);
            bookTwo.setVisibility(View.GONE);
            bookThree.setVisibility(View.GONE);
            bookFour.setVisibility(View.GONE);
            statusView.setOnClickListener(null);
        } else if (data != null && (data.getLoadStatus() == 3 || data.getLoadStatus() == 6)) {
            // bind retry view
            statusView.setVisibility(View.VISIBLE);
            // Status 3 uses the failure text and status 6 the retry text; both share the same
            // retry tap.
            if (data.getLoadStatus() == 3) {
                statusText.setText(R.string.book_store_rank_tag_fail);
            } else {
                statusText.setText(R.string.book_store_rank_tag_retry);
            }
            statusText.setVisibility(View.VISIBLE);
            statusProgressView.setVisibility(View.GONE);
            bookOne.setVisibility(View.GONE);
            bookTwo.setVisibility(View.GONE);
            bookThree.setVisibility(View.GONE);
            bookFour.setVisibility(View.GONE);
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so a later setBookstoreClickListener is
                    // picked up; with no listener the tap is ignored.
                    if (bookstoreClickListener != null) {
                        bookstoreClickListener.onRankTagRetry(null);
                    }
                }
            });
        } else if (hasEightBooks(data)) {
            // Reached only with exactly eight books. For any other status or count, the last branch
            // hides the status view and the book views.
            statusView.setVisibility(View.GONE);
            statusView.setOnClickListener(null);
            bookOne.setVisibility(View.VISIBLE);
            bookTwo.setVisibility(View.VISIBLE);
            bookThree.setVisibility(View.VISIBLE);
            bookFour.setVisibility(View.VISIBLE);

            // Each pair view gets the whole entity plus two indexes into its eight books: 0-1,
            // 2-3, 4-5 and 6-7.
            bookOne.bindBooks(data, 0, 1);
            bookTwo.bindBooks(data, 2, 3);
            bookThree.bindBooks(data, 4, 5);
            bookFour.bindBooks(data, 6, 7);
        } else {
            statusView.setVisibility(View.GONE);
            statusView.setOnClickListener(null);
            bookOne.setVisibility(View.GONE);
            bookTwo.setVisibility(View.GONE);
            bookThree.setVisibility(View.GONE);
            bookFour.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a non-null entity whose book list holds exactly eight items; seven or nine
     * fail.
     */
    public final boolean hasEightBooks(BookStoreMapEntity entity) {
        return entity != null
                && entity.getBooks() != null
                && entity.getBooks().size() == 8;
    }
}
