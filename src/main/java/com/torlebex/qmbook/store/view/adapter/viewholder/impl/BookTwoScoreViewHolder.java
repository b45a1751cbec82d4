/*
 * Shows one store row of two books with their scores. The constructor looks up the left and right
 * slots' views and makes one click handler per slot, reused on every bind. bindItem sets titles,
 * scores and clicks and hides a slot with no book. Covers are set only by loadCover, from each
 * link at the base holder's image size, and clearImage resets them to the placeholder.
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

import java.util.List;

import unnamed.BookClickHandler;

/**
 * 书城双书（评分）：两本书并排，封面、书名和评分。没有评分的书不显示评分；只有一本书时右侧留空且不可点。
 */
public class BookTwoScoreViewHolder extends BookStoreBaseViewHolder {
    /**
     * Each array is indexed by slot, 0 left and 1 right, matching the book at that index of the
     * list.
     */
    public final View[] clickAreas = new View[2];
    public final KMImageView[] covers = new KMImageView[2];
    public final TextView[] titles = new TextView[2];
    public final TextView[] scores = new TextView[2];
    public final BookClickHandler[] clickHandlers = new BookClickHandler[2];

    public BookTwoScoreViewHolder(View itemView) {
        super(itemView);
        clickAreas[0] = itemView.findViewById(R.id.book_two_left_layout);
        clickAreas[1] = itemView.findViewById(R.id.book_two_right_layout);
        covers[0] = itemView.findViewById(R.id.img_book_two_left);
        covers[1] = itemView.findViewById(R.id.img_book_two_right);
        titles[0] = itemView.findViewById(R.id.tv_book_two_left_title);
        titles[1] = itemView.findViewById(R.id.tv_book_two_right_title);
        scores[0] = itemView.findViewById(R.id.tv_book_two_left_score);
        scores[1] = itemView.findViewById(R.id.tv_book_two_right_score);
        for (int i = 0; i < 2; i++) {
            clickHandlers[i] = new BookClickHandler();
        }
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int position) {
        List<BookStoreBookEntity> books = entity != null ? entity.getBooks() : null;
        for (int i = 0; i < 2; i++) {
            // A book is missing when the list is shorter than two, the list or entity is null, or
            // the entry is null. Its slot keeps its room as INVISIBLE and drops its listener so a
            // recycled row can't open an old book.
            BookStoreBookEntity book = books != null && books.size() > i ? books.get(i) : null;
            if (book == null) {
                clickAreas[i].setVisibility(View.INVISIBLE);
                clickAreas[i].setOnClickListener(null);
                continue;
            }
            clickAreas[i].setVisibility(View.VISIBLE);
            titles[i].setText(TextUtil.replaceNullString(book.getTitle(), ""));
            // The score view is set both ways on every bind, because a recycled holder may still
            // show the last book's score. GONE frees its room when there is no score, and a
            // present score is put into the book_store_score_format string.
            if (TextUtil.isNotEmpty(book.getScore())) {
                scores[i].setText(context.getString(R.string.book_store_score_format, book.getScore()));
                scores[i].setVisibility(View.VISIBLE);
            } else {
                scores[i].setVisibility(View.GONE);
            }
            clickHandlers[i].bindBook(book, entity.getPageType());
            clickHandlers[i].bindMapEntity(entity);
            clickHandlers[i].setClickListener(bookstoreClickListener);
            clickAreas[i].setOnClickListener(clickHandlers[i]);
        }
    }

    @Override
    public void loadCover(BookStoreMapEntity entity) {
        super.loadCover(entity);
        List<BookStoreBookEntity> books = entity != null ? entity.getBooks() : null;
        // The loop stops at two or at the list's end, so with one book only the left cover is set.
        for (int i = 0; i < 2 && books != null && i < books.size(); i++) {
            String link = books.get(i).getImage_link();
            if (TextUtil.isEmpty(link)) {
                covers[i].setImageResource(R.drawable.book_cover_placeholder);
            } else {
                covers[i].setImageURI(link, imageWidth, imageHeight);
            }
        }
    }

    @Override
    public void clearImage() {
        super.clearImage();
        for (KMImageView cover : covers) {
            cover.setImageResource(R.drawable.book_cover_placeholder);
        }
    }
}
