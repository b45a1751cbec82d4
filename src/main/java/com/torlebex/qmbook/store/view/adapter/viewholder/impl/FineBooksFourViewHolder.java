/*
 * Shows one row of up to four books of the fine-books module. The constructor finds each slot's
 * views, makes one reusable click handler per slot and reads the row's bottom padding from the
 * layout before any bind. bindItem fills titles, scores and clicks, hides empty slots and sets the
 * bottom padding by whether the row ends its module. loadCover sets covers from the links, and
 * clearImage returns all four to the placeholder.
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
 * 精选四大代表作：四本书一行，封面和书名，模块要求显示评分且书有评分时显示评分。缺书的位置留空且不可点；
 * 模块最后一行没有底部间距。
 */
public class FineBooksFourViewHolder extends BookStoreBaseViewHolder {
    /**
     * Arrays are indexed by slot from left to right, and each slot shows the book at that index of
     * the row's list.
     */
    public final View[] clickAreas = new View[4];
    public final KMImageView[] covers = new KMImageView[4];
    public final TextView[] titles = new TextView[4];
    public final TextView[] scores = new TextView[4];
    public final BookClickHandler[] clickHandlers = new BookClickHandler[4];
    /**
     * Bottom padding of a row that is not the module's last.
     */
    public final int rowBottomPadding;

    public FineBooksFourViewHolder(View itemView) {
        super(itemView);
        clickAreas[0] = itemView.findViewById(R.id.fine_book_layout_1);
        clickAreas[1] = itemView.findViewById(R.id.fine_book_layout_2);
        clickAreas[2] = itemView.findViewById(R.id.fine_book_layout_3);
        clickAreas[3] = itemView.findViewById(R.id.fine_book_layout_4);
        covers[0] = itemView.findViewById(R.id.img_fine_book_1);
        covers[1] = itemView.findViewById(R.id.img_fine_book_2);
        covers[2] = itemView.findViewById(R.id.img_fine_book_3);
        covers[3] = itemView.findViewById(R.id.img_fine_book_4);
        titles[0] = itemView.findViewById(R.id.tv_fine_book_title_1);
        titles[1] = itemView.findViewById(R.id.tv_fine_book_title_2);
        titles[2] = itemView.findViewById(R.id.tv_fine_book_title_3);
        titles[3] = itemView.findViewById(R.id.tv_fine_book_title_4);
        scores[0] = itemView.findViewById(R.id.tv_fine_book_score_1);
        scores[1] = itemView.findViewById(R.id.tv_fine_book_score_2);
        scores[2] = itemView.findViewById(R.id.tv_fine_book_score_3);
        scores[3] = itemView.findViewById(R.id.tv_fine_book_score_4);
        for (int i = 0; i < 4; i++) {
            clickHandlers[i] = new BookClickHandler();
        }
        // The padding is read once here, while it is still the layout's, because bindItem
        // overwrites it. A row bound as the last one and then recycled for a middle row gets this
        // value back.
        rowBottomPadding = itemView.getPaddingBottom();
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int position) {
        List<BookStoreBookEntity> books = entity != null ? entity.getBooks() : null;
        for (int i = 0; i < 4; i++) {
            BookStoreBookEntity book = books != null && books.size() > i ? books.get(i) : null;
            // A slot with no book stays INVISIBLE, holding its room so the others don't move. It
            // drops its listener so it can't open a book from an earlier bind.
            if (book == null) {
                clickAreas[i].setVisibility(View.INVISIBLE);
                clickAreas[i].setOnClickListener(null);
                continue;
            }
            clickAreas[i].setVisibility(View.VISIBLE);
            titles[i].setText(TextUtil.replaceNullString(book.getTitle(), ""));
            // The score shows only when the row asks for scores and the book has one; otherwise it
            // is GONE. Both branches run on every bind, so a recycled slot never keeps an old
            // score.
            if (entity.isShowScore() && TextUtil.isNotEmpty(book.getScore())) {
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
        // With a layout bottom padding of 12 px, a module's last row gets 0 and any other row gets
        // 12. A null entity leaves the padding as it was.
        if (entity != null) {
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(),
                    entity.isLastItemInModule() ? 0 : rowBottomPadding);
        }
    }

    @Override
    public void loadCover(BookStoreMapEntity entity) {
        super.loadCover(entity);
        List<BookStoreBookEntity> books = entity != null ? entity.getBooks() : null;
        // Covers load only up to the list's end, at the base holder's image size, and an empty
        // link gives the placeholder.
        for (int i = 0; i < 4 && books != null && i < books.size(); i++) {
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
