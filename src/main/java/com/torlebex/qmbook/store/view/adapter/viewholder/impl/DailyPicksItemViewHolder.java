/*
 * Binds the daily picks card. The first book gets a large entry with its cover, intro, title and a
 * read button, and any further books go to a BookFourView. Taps on the first book's area or on any
 * book in the four-book view go through openBook, which opens the book detail page and logs a
 * click. The read button opens the reader directly and logs a read event.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.BookFourView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 每日精选
 */
public class DailyPicksItemViewHolder extends BookStoreBaseViewHolder {

    //首条书所以布局
    public View topBookLayout;
    public KMImageView bookImage;
    public TextView introText;
    public View arrowView;
    //书名
    public TextView titleText;
    //阅读
    public View readButton;
    //剩余书
    public BookFourView fourBooksView;

    public final int coverWidth;
    public final int coverHeight;



    public DailyPicksItemViewHolder(View itemView) {
        super(itemView);

        topBookLayout = itemView.findViewById(R.id.top_book_layout);
        bookImage = itemView.findViewById(R.id.img_book);
        introText = itemView.findViewById(R.id.intro_tv);
        arrowView = itemView.findViewById(R.id.arrow_img);
        titleText = itemView.findViewById(R.id.title_tv);
        readButton = itemView.findViewById(R.id.read_tv);
        fourBooksView = itemView.findViewById(R.id.four_books_view);

        // Cover size in pixels, used to decode the first book's image.
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);

    }

    @Override
    public void bindItem(final BookStoreMapEntity bookStoreMapEntity, final Context context, final int posInList) {

        // A null entity or an empty book list returns without touching the views, so the views
        // keep the previous content.
        if (bookStoreMapEntity == null || TextUtil.isEmpty(bookStoreMapEntity.getBooks())) {
            return;
        }
        List<BookStoreBookEntity> books = bookStoreMapEntity.getBooks();
        final BookStoreBookEntity firstBook = books.get(0);

        bookImage.setImageURI(firstBook.getImage_link(),coverWidth,coverHeight);
        introText.setText(firstBook.getIntro());
        titleText.setText(String.format("《%s》",firstBook.getTitle()));

        // Books after the first go to the four-book view. For example, five books give subList(1,
        // 5), which holds four books. The sublist is a view backed by the entity's list.
        if (books.size() >1){
            fourBooksView.setVisibility(View.VISIBLE);

            fourBooksView.bindBooks(books.subList(1, books.size()), new BookFourView.OnBookClickListener<BookStoreBookEntity>() {
                @Override
                public void onBookClick(Context context, BookStoreBookEntity book) {
                    openBook(context,book);
                }
            });
        }else {
            fourBooksView.setVisibility(View.GONE);
        }
        // The listeners are recreated on every bind, so each one captures the firstBook of the
        // current bind.
        topBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(context,firstBook);
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //阅读
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // Opens the reader with the book's KMBook, then tracks the stat code with
                // "[action]" replaced by "_read".
                BookNavigator.openReader(v.getContext(), firstBook.getKMBook(), "action.fromBookStore");
                StatisticsAgent.trackWithParams(firstBook.getStat_code().replace("[action]", "_read"), firstBook.getStat_params());

            }
        });

    }

    /**
     * Does nothing for a null book or a fast repeat tap. Otherwise it opens the detail page by
     * book id with fixed source strings and tracks the "_click" form of the stat code.
     */
    public final void openBook(Context context, BookStoreBookEntity book){

        if (book == null || ClickUtil.isFastClick()) {
            return;
        }

        BookNavigator.openBookDetail(context,book.getId(),"每日精选","BOOK_STORE");
        StatisticsAgent.trackWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
    }

}
