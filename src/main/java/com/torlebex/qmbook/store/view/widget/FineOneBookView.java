/*
 * Single-book card showing cover, title, description, subtitle tag and score of the book inside a
 * BookStoreMapEntity, clickable as a whole. bindBook fills each field, using empty text or the
 * placeholder cover where a value is missing, sets the content layout's bottom padding by the
 * entity's place in its module, and points the card's click handler at the book. clearBook resets
 * every field and removes the card's click listener; bindBook calls it when the entity holds no
 * book.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.BookClickListener;

/**
 * 精品推荐中的单本书的布局
 */

public class FineOneBookView extends ConstraintLayout {

    public TextView titleView;
    public TextView scoreView;
    public TextView score2View;
    public TextView descView;
    public TextView tagView;
    public KMImageView coverView;
    /**
     * Created once in init and updated on every bindBook.
     */
    public BookClickHandler clickHandler;
    public View contentLayout;
    /**
     * bottomPadding starts at -1, meaning not yet read; the first bindBook caches the content
     * layout's padding there. lastBottomPadding comes from the dp_14 dimension.
     */
    public int bottomPadding, lastBottomPadding;

    public int coverWidth, coverHeight;

    public FineOneBookView(Context context) {
        super(context);
        init(context);
    }

    public FineOneBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FineOneBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null context skips inflation and leaves every view field null.
     */
    public final void init(Context context) {
        if (context == null) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.fine_one_book_layout, this);

        contentLayout = findViewById(R.id.content_layout);
        titleView = findViewById(R.id.tv_book_one_book_title);
        scoreView = findViewById(R.id.tv_book_one_score);
        score2View = findViewById(R.id.tv_book_one_score_2);
        descView = findViewById(R.id.tv_book_one_desc);
        tagView = findViewById(R.id.tag_view);


        coverView = findViewById(R.id.img_book_one_book);

        clickHandler = new BookClickHandler();

        lastBottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        bottomPadding = -1;
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.book_store_image_width);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_95);
    }

    /**
     * Removing the card listener stops taps from reporting a stale book.
     */
    public void clearBook() {
        coverView.setImageResource(R.drawable.book_cover_placeholder);
        titleView.setText("");
        descView.setText("");
        tagView.setText("");
        score2View.setText("");
        scoreView.setText("");
        setOnClickListener(null);
    }

    /**
     * entity must be non-null since getBook is called on it directly.
     */
    public void bindBook(final BookStoreMapEntity entity, final BookClickListener listener) {
        final BookStoreBookEntity bookEntity = entity.getBook();
        if (bookEntity == null) {
            clearBook();
            return;
        }

        if (TextUtil.isNotEmpty(bookEntity.getImage_link())) {
            coverView.setImageURI(bookEntity.getImage_link(), coverWidth, coverHeight);
        } else {
            coverView.setImageResource(R.drawable.book_cover_placeholder);
        }
        // A null title becomes empty text rather than the string null.
        titleView.setText(TextUtil.replaceNullString(bookEntity.getTitle(), ""));
        if (TextUtil.isNotEmpty(bookEntity.getDescription())) {
            descView.setText(bookEntity.getDescription());
        } else {
            descView.setText("");
        }
        if (TextUtil.isNotEmpty(bookEntity.getSub_title())) {
            tagView.setText(bookEntity.getSub_title());
        }else {
            tagView.setText("");
        }
        // With a score, the number is drawn in the main app color and the score label resource is
        // shown next to it; without one both texts are cleared.
        if (TextUtil.isNotEmpty(bookEntity.getScore())) {
            scoreView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
            scoreView.setText(bookEntity.getScore());
            score2View.setText(getResources().getText(R.string.book_store_score));
        } else {
            score2View.setText("");
            scoreView.setText("");
        }

        // Cached before any setPadding below overwrites it, so later binds can restore the
        // original.
        if (bottomPadding < 0) {
            bottomPadding = contentLayout.getPaddingBottom();
        }

        // Example: an item that ends its module, where the module is not the last one, gets the
        // dp_14 padding; the last item of the last module and every other item get the cached
        // original.
        if (!entity.isLastModule() && entity.isLastItemInModule()) {
            contentLayout.setPadding(contentLayout.getPaddingStart(), contentLayout.getPaddingTop(), contentLayout.getPaddingEnd(), lastBottomPadding);
        } else {
            contentLayout.setPadding(contentLayout.getPaddingStart(), contentLayout.getPaddingTop(), contentLayout.getPaddingEnd(), bottomPadding);
        }

        // The shared handler is refreshed before being set as the card's listener, so a tap always
        // reports the latest bound book.
        clickHandler.setBookClickListener(listener);
        clickHandler.setMapEntity(entity);
        clickHandler.setBookEntity(bookEntity, entity.getPageType());
        setOnClickListener(clickHandler);
    }
}
