/*
 * Row of four book covers with titles that renders the books list of one BookStoreMapEntity.
 * bindBooks stores the click listener and falls back to resetBooks when there is no book;
 * otherwise loadCovers fills the cover slots and bindBook fills each title and wires that slot's
 * touch-scale helper and click handler. Slots past the end of the list get the placeholder cover
 * and an empty title. The four helper and handler pairs are created once in initViews and reused
 * on every bind, so a rebind only updates their content.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.BookClickListener;
import unnamed.ItemTouchScaleHelper;

/**
 * 精品推荐中的四本书的布局
 */

public class FineFourBooksView extends LinearLayout {
    public KMImageView cover1, cover2, cover3, cover4;
    public TextView bookTitle1, bookTitle2, bookTitle3, bookTitle4;
    public View imageLayout1, imageLayout2, imageLayout3, imageLayout4;
    /**
     * Only slots 1 and 4 have a separate title container; for slots 2 and 3 bindBooks passes the
     * title TextView in its place.
     */
    public View titleLayout1, titleLayout4;
    /**
     * Copied into each slot's click handler by bindBook, so it has to be set before bindBook runs;
     * bindBooks assigns it first.
     */
    public BookClickListener bookClickListener;
    /**
     * One per slot, created once in initViews and reused by every bind.
     */
    public ItemTouchScaleHelper touchListener1, touchListener2, touchListener3, touchListener4;
    public BookClickHandler clickHandler1, clickHandler2, clickHandler3, clickHandler4;

    /**
     * Decode size for remote covers, read from the dp_65 and dp_87 dimensions.
     */
    public int coverWidth, coverHeight;

    public FineFourBooksView(Context context) {
        super(context);
        initViews(context);
    }

    public FineFourBooksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FineFourBooksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * A null context skips inflation and leaves every field null.
     */
    public final void initViews(Context context) {
        if (context == null){
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.fine_four_books_layout, this);

        cover1 = findViewById(R.id.img_book_four_1);
        cover2 = findViewById(R.id.img_book_four_2);
        cover3 = findViewById(R.id.img_book_four_3);
        cover4 = findViewById(R.id.img_book_four_4);

        imageLayout1 = findViewById(R.id.img_book_four_layout_1);
        imageLayout2 = findViewById(R.id.img_book_four_layout_2);
        imageLayout3 = findViewById(R.id.img_book_four_layout_3);
        imageLayout4 = findViewById(R.id.img_book_four_layout_4);

        bookTitle1 = findViewById(R.id.tv_book_four_1);
        bookTitle2 = findViewById(R.id.tv_book_four_2);
        bookTitle3 = findViewById(R.id.tv_book_four_3);
        bookTitle4 = findViewById(R.id.tv_book_four_4);

        titleLayout1 = findViewById(R.id.tv_book_four_layout_1);
        titleLayout4 = findViewById(R.id.tv_book_four_layout_4);

        touchListener1 = new ItemTouchScaleHelper();
        touchListener2 = new ItemTouchScaleHelper();
        touchListener3 = new ItemTouchScaleHelper();
        touchListener4 = new ItemTouchScaleHelper();

        clickHandler1 = new BookClickHandler();
        clickHandler2 = new BookClickHandler();
        clickHandler3 = new BookClickHandler();
        clickHandler4 = new BookClickHandler();

        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);
    }

    /**
     * A null book only clears the title text and returns; click listeners and handler content from
     * an earlier bind are left as they were.
     */
    public final void bindBook(final BookStoreBookEntity bookEntity, TextView textView,
                           View imageLayout, View titleLayout, final BookStoreMapEntity bookStoreMapEntity, ItemTouchScaleHelper touchListener, BookClickHandler clickHandler) {
        if (bookEntity == null) {
            textView.setText("");
            return;
        }

        textView.setText(TextUtil.replaceNullString(bookEntity.getTitle(), ""));

        // Image and title areas share one touch-scale helper, so they respond to touches together.
        touchListener.bindViews(imageLayout, titleLayout).setScale(1f, 0.8f);
        imageLayout.setOnClickListener(clickHandler);

        // Both areas get the same handler, so a tap on the cover or the title reports the same
        // book, page type and map entity.
        clickHandler.setBookClickListener(bookClickListener);
        clickHandler.setBookEntity(bookEntity, bookStoreMapEntity.getPageType());
        clickHandler.setMapEntity(bookStoreMapEntity);

        titleLayout.setOnClickListener(clickHandler);
    }

    /**
     * The listener field is cleared, covers revert to the placeholder and titles to empty text;
     * click listeners are removed from the four image layouts and the two separate title layouts.
     */
    public void resetBooks() {
        bookClickListener = null;

        cover1.setImageResource(R.drawable.book_cover_placeholder);
        imageLayout1.setOnClickListener(null);
        cover2.setImageResource(R.drawable.book_cover_placeholder);
        imageLayout2.setOnClickListener(null);
        cover3.setImageResource(R.drawable.book_cover_placeholder);
        imageLayout3.setOnClickListener(null);
        cover4.setImageResource(R.drawable.book_cover_placeholder);
        imageLayout4.setOnClickListener(null);

        bookTitle1.setText("");
        titleLayout1.setOnClickListener(null);
        bookTitle2.setText("");
        bookTitle3.setText("");
        bookTitle4.setText("");
        titleLayout4.setOnClickListener(null);
    }

    /**
     * A null book or a book with an empty image link gets the placeholder.
     */
    public final void loadCover(final BookStoreBookEntity bookEntity, @NonNull final KMImageView kmImageView) {
        // Example: a book whose image link is empty shows the placeholder and no request is made.
        if (bookEntity != null && TextUtil.isNotEmpty(bookEntity.getImage_link())) {
            kmImageView.setImageURI(bookEntity.getImage_link(), coverWidth, coverHeight);
        } else {
            kmImageView.setImageResource(R.drawable.book_cover_placeholder);
        }
    }

    /**
     * Precondition: the books list has at least one element, because index 0 is read unchecked.
     * Slots past the list size pass null, which shows the placeholder.
     */
    public final void loadCovers(@NonNull final BookStoreMapEntity bookStoreMapEntity) {
        loadCover(bookStoreMapEntity.getBooks().get(0), cover1);

        // Slot i (1 to 3) takes the book at index i only when the size exceeds i; with two books,
        // covers 3 and 4 get the placeholder.
        if (bookStoreMapEntity.getBooks().size() > 1){
            loadCover(bookStoreMapEntity.getBooks().get(1), cover2);
        } else {
            loadCover(null, cover2);
        }

        if (bookStoreMapEntity.getBooks().size() > 2){
            loadCover(bookStoreMapEntity.getBooks().get(2), cover3);
        } else {
            loadCover(null, cover3);
        }

        if (bookStoreMapEntity.getBooks().size() > 3){
            loadCover(bookStoreMapEntity.getBooks().get(3), cover4);
        } else {
            loadCover(null, cover4);
        }
    }

    /**
     * The listener is stored before the empty check, but resetBooks then sets it back to null.
     */
    public void bindBooks(final BookStoreMapEntity bookStoreMapEntity, final BookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;

        // A null entity, a null list or an empty list all reset the row.
        if (bookStoreMapEntity == null || bookStoreMapEntity.getBooks() == null || bookStoreMapEntity.getBooks().size() <= 0) {
            resetBooks();
            return;
        }

        // The check above guarantees the element at index 0 that loadCovers reads unchecked.
        loadCovers(bookStoreMapEntity);

        bindBook(bookStoreMapEntity.getBooks().get(0), bookTitle1, imageLayout1, titleLayout1, bookStoreMapEntity, touchListener1, clickHandler1);

        if (bookStoreMapEntity.getBooks().size() > 1){
            // The title TextView is passed both as text view and as title layout, since this slot
            // has no separate container.
            bindBook(bookStoreMapEntity.getBooks().get(1), bookTitle2, imageLayout2, bookTitle2, bookStoreMapEntity, touchListener2, clickHandler2);
        } else {
            bindBook(null, bookTitle2, imageLayout2, bookTitle2, bookStoreMapEntity, touchListener2, clickHandler2);
        }

        if (bookStoreMapEntity.getBooks().size() > 2){
            bindBook(bookStoreMapEntity.getBooks().get(2), bookTitle3, imageLayout3, bookTitle3, bookStoreMapEntity, touchListener3, clickHandler3);
        } else {
            bindBook(null, bookTitle3, imageLayout3, bookTitle3, bookStoreMapEntity, touchListener3, clickHandler3);
        }

        if (bookStoreMapEntity.getBooks().size() > 3){
            // Slot 4 uses its own title container, like slot 1.
            bindBook(bookStoreMapEntity.getBooks().get(3), bookTitle4, imageLayout4, titleLayout4, bookStoreMapEntity, touchListener4, clickHandler4);
        } else {
            bindBook(null, bookTitle4, imageLayout4, titleLayout4, bookStoreMapEntity, touchListener4, clickHandler4);
        }
    }
}
