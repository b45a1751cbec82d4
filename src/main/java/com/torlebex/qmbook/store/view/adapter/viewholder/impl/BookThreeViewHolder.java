/*
 * Shows one store row of up to three books. The constructor looks up each slot's views by id and
 * makes one click handler per slot, which every later bind reuses. bindItem fills titles, authors
 * and clicks from the row's book list and hides slots that have no book. Covers are never touched
 * by bindItem: loadCover sets them from each book's link, and clearImage puts the placeholder
 * back.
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
 * 书城三书：三本书一行，封面、书名和作者。书没有来源时记为本行的来源（readerFrom）。缺书的位置留空且不可点。
 */
public class BookThreeViewHolder extends BookStoreBaseViewHolder {
    /**
     * 来源
     */
    public final String readerFrom;
    /**
     * The arrays are parallel: index i is the i-th slot from the left and shows the book at index
     * i of the row's list.
     */
    public final View[] clickAreas = new View[3];
    public final KMImageView[] covers = new KMImageView[3];
    public final TextView[] titles = new TextView[3];
    public final TextView[] authors = new TextView[3];
    public final BookClickHandler[] clickHandlers = new BookClickHandler[3];

    public BookThreeViewHolder(View itemView, String readerFrom) {
        super(itemView);
        this.readerFrom = readerFrom;
        clickAreas[0] = itemView.findViewById(R.id.book_three_layout_1);
        clickAreas[1] = itemView.findViewById(R.id.book_three_layout_2);
        clickAreas[2] = itemView.findViewById(R.id.book_three_layout_3);
        covers[0] = itemView.findViewById(R.id.img_book_three_1);
        covers[1] = itemView.findViewById(R.id.img_book_three_2);
        covers[2] = itemView.findViewById(R.id.img_book_three_3);
        titles[0] = itemView.findViewById(R.id.tv_book_three_title_1);
        titles[1] = itemView.findViewById(R.id.tv_book_three_title_2);
        titles[2] = itemView.findViewById(R.id.tv_book_three_title_3);
        authors[0] = itemView.findViewById(R.id.tv_book_three_author_1);
        authors[1] = itemView.findViewById(R.id.tv_book_three_author_2);
        authors[2] = itemView.findViewById(R.id.tv_book_three_author_3);
        for (int i = 0; i < 3; i++) {
            clickHandlers[i] = new BookClickHandler();
        }
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int position) {
        List<BookStoreBookEntity> books = entity != null ? entity.getBooks() : null;
        // A slot past the end of the list, or with a null book, is made INVISIBLE rather than GONE
        // so the filled slots keep their place. It also loses its listener so a recycled row can't
        // open the book it showed before. With two books, slot 2 is hidden.
        for (int i = 0; i < 3; i++) {
            BookStoreBookEntity book = books != null && books.size() > i ? books.get(i) : null;
            if (book == null) {
                clickAreas[i].setVisibility(View.INVISIBLE);
                clickAreas[i].setOnClickListener(null);
                continue;
            }
            // The source is written onto the book entity itself, and only when the book has none
            // and this row has one.
            if (TextUtil.isEmpty(book.getData_source()) && TextUtil.isNotEmpty(readerFrom)) {
                book.setData_source(readerFrom);
            }
            clickAreas[i].setVisibility(View.VISIBLE);
            titles[i].setText(TextUtil.replaceNullString(book.getTitle(), ""));
            authors[i].setText(TextUtil.replaceNullString(book.getAuthor(), ""));
            // The slot's handler is rebound to this book and row on each bind before it is set as
            // the listener, so a tap acts on the book now shown.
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
        // Only slots that have a book are loaded, at the three-book size from the base holder, and
        // an empty link gets the placeholder. A slot past the list's end keeps its old image,
        // which bindItem has hidden.
        for (int i = 0; i < 3 && books != null && i < books.size(); i++) {
            String link = books.get(i).getImage_link();
            if (TextUtil.isEmpty(link)) {
                covers[i].setImageResource(R.drawable.book_cover_placeholder);
            } else {
                covers[i].setImageURI(link, threeImageWidth, threeImageHeight);
            }
        }
    }

    @Override
    public void clearImage() {
        super.clearImage();
        // Every slot is reset, whatever the size of the list.
        for (KMImageView cover : covers) {
            cover.setImageResource(R.drawable.book_cover_placeholder);
        }
    }
}
