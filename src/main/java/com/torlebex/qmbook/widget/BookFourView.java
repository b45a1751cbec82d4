/*
 * Lays out four book slots, each with a cover, a title and a score, and fills them from a list.
 * bindBooks resets hasScore and passes each of the first four books, or null for a missing one, to
 * bindBook. It then shows or removes the shared score container depending on whether any bound
 * book had a score. bindBook hides an empty slot with INVISIBLE, so the other slots keep their
 * places. For a book, it sets the title, score and cover and puts one click listener on the slot's
 * cover, title and score views. A list that fails isNotEmpty hides the whole view.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ItemTouchScaleHelper;

/**
 * Shows up to four books, each with cover, title and score.
 */
public class BookFourView extends LinearLayout {

    /**
     * Each slot has its own helper, bound in bindBook to that slot's cover, title and score views.
     */
    public ItemTouchScaleHelper touchHelper1;
    public ItemTouchScaleHelper touchHelper2;
    public ItemTouchScaleHelper touchHelper3;
    public ItemTouchScaleHelper touchHelper4;

    public KMBookShadowImageView coverImage1;
    public KMBookShadowImageView coverImage2;
    public KMBookShadowImageView coverImage3;
    public KMBookShadowImageView coverImage4;
    public View coverLayout1;
    public View coverLayout2;
    public View coverLayout3;
    public View coverLayout4;

    public TextView bookTitle1;
    public TextView bookTitle2;
    public TextView bookTitle3;
    public TextView bookTitle4;

    /**
     * Only slots 1 and 4 have a separate title layout, so slots 2 and 3 pass their title view in
     * its place.
     */
    public View titleLayout1;
    public View titleLayout4;

    public View scoreLayout1;
    public View scoreLayout2;
    public View scoreLayout3;
    public View scoreLayout4;

    public TextView score1Text;
    public TextView score2Text;
    public TextView score3Text;
    public TextView score4Text;

    public TextView score1ValueText;
    public TextView score2ValueText;
    public TextView score3ValueText;
    public TextView score4ValueText;

    /**
     * Null when the inflated layout has no score_layout id, which bindBooks checks for.
     */
    public View scoreContainer;

    /**
     * Cover size in px, 65dp by 87dp, passed to setImageURI for every cover.
     */
    public int coverWidth;

    public int coverHeight;

    /**
     * Reset to false at the start of each bindBooks call and set only by bindScore; it is read
     * after all four slots are bound.
     */
    public boolean hasScore = false;

    /**
     * Called when a book is clicked
     *
     * @param <T>
     */
    public interface OnBookClickListener<T extends BookEntity> {
        /**
         * Receives the list element itself, typed as the caller's BookEntity subtype.
         */
        void onBookClick(Context context, T bookEntity);
    }

    public BookFourView(Context context) {
        super(context);
        initView(context);
    }

    public BookFourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookFourView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initialize view
     *
     * @param context Context
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.four_book_layout, this);
        setOrientation(VERTICAL);
        int padding = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        int bottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        // Equal padding on three sides and a smaller bottom padding, 10dp and 6dp.
        setPadding(padding, padding, padding, bottomPadding);

        coverImage1 = findViewById(R.id.img_book_four_1);
        coverImage2 = findViewById(R.id.img_book_four_2);
        coverImage3 = findViewById(R.id.img_book_four_3);
        coverImage4 = findViewById(R.id.img_book_four_4);
        coverLayout1 = findViewById(R.id.img_book_four_layout_1);
        coverLayout2 = findViewById(R.id.img_book_four_layout_2);
        coverLayout3 = findViewById(R.id.img_book_four_layout_3);
        coverLayout4 = findViewById(R.id.img_book_four_layout_4);

        bookTitle1 = findViewById(R.id.tv_book_four_1);
        bookTitle2 = findViewById(R.id.tv_book_four_2);
        bookTitle3 = findViewById(R.id.tv_book_four_3);
        bookTitle4 = findViewById(R.id.tv_book_four_4);
        titleLayout1 = findViewById(R.id.tv_book_four_layout_1);
        titleLayout4 = findViewById(R.id.tv_book_four_layout_4);
        score1Text = findViewById(R.id.tv_book_four_score_1);
        score2Text = findViewById(R.id.tv_book_four_score_2);
        score3Text = findViewById(R.id.tv_book_four_score_3);
        score4Text = findViewById(R.id.tv_book_four_score_4);
        scoreLayout1 = findViewById(R.id.score_layout_1);
        scoreLayout2 = findViewById(R.id.score_layout_2);
        scoreLayout3 = findViewById(R.id.score_layout_3);
        scoreLayout4 = findViewById(R.id.score_layout_4);
        score1ValueText = findViewById(R.id.tv_book_four_score_1_tv);
        score2ValueText = findViewById(R.id.tv_book_four_score_2_tv);
        score3ValueText = findViewById(R.id.tv_book_four_score_3_tv);
        score4ValueText = findViewById(R.id.tv_book_four_score_4_tv);
        scoreContainer = findViewById(R.id.score_layout);

        touchHelper1 = new ItemTouchScaleHelper();
        touchHelper2 = new ItemTouchScaleHelper();
        touchHelper3 = new ItemTouchScaleHelper();
        touchHelper4 = new ItemTouchScaleHelper();
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);
    }

    /**
     * Bind books
     *
     * @param books    book list
     * @param callback Callback interface
     * @param <T>      type
     */
    public <T extends BookEntity> void bindBooks(final List<T> books, OnBookClickListener<T> callback) {
        // Must be reset before binding, or a score from an earlier list would keep the container
        // visible.
        hasScore = false;
        if (TextUtil.isNotEmpty(books)) {
            setVisibility(VISIBLE);
            // For three books, slots 1 to 3 get books 0 to 2, and slot 4 gets null, so it is
            // hidden but keeps its space. Elements past the fourth are ignored.
            bindBook(books.get(0), bookTitle1, score1Text, scoreLayout1, titleLayout1, coverLayout1, coverImage1, touchHelper1, callback);
            if (books.size() > 1) {
                bindBook(books.get(1), bookTitle2, score2Text, scoreLayout2, bookTitle2, coverLayout2, coverImage2, touchHelper2, callback);
            } else {
                bindBook(null, bookTitle2, score2Text, scoreLayout2, bookTitle2, coverLayout2, coverImage2, touchHelper2, callback);
            }
            if (books.size() > 2) {
                bindBook(books.get(2), bookTitle3, score3Text, scoreLayout3, bookTitle3, coverLayout3, coverImage3, touchHelper3, callback);
            } else {
                bindBook(null, bookTitle3, score3Text, scoreLayout3, bookTitle3, coverLayout3, coverImage3, touchHelper3, callback);
            }
            if (books.size() > 3) {
                bindBook(books.get(3), bookTitle4, score4Text, scoreLayout4, titleLayout4, coverLayout4, coverImage4, touchHelper4, callback);
            } else {
                bindBook(null, bookTitle4, score4Text, scoreLayout4, titleLayout4, coverLayout4, coverImage4, touchHelper4, callback);
            }
            // With scores "8.5" and empty for two books, hasScore is true, so the container shows
            // while slot 2's score layout is invisible.
            if (scoreContainer != null) {
                if (hasScore) {
                    scoreContainer.setVisibility(VISIBLE);
                } else {
                    scoreContainer.setVisibility(GONE);
                }
            }
        } else {
            // GONE rather than INVISIBLE, so an empty block takes no space.
            setVisibility(GONE);
        }
    }

    /**
     * Bind book
     *
     * @param book        book data, or null to hide the slot
     * @param bookTitle   book title text
     * @param scoreText   score text
     * @param scoreLayout score layout
     * @param titleLayout bookTitle Layout
     * @param coverLayout bookCover Layout
     * @param coverImage  bookCover image
     * @param touchHelper touch scale helper for this slot
     * @param callback    Callback interface
     * @param <T>         type
     */
    public final <T extends BookEntity> void bindBook(final T book, TextView bookTitle, TextView scoreText, View scoreLayout, View titleLayout,
                                                 View coverLayout, KMImageView coverImage, ItemTouchScaleHelper touchHelper, OnBookClickListener<T> callback) {
        // INVISIBLE rather than GONE keeps the slot's width, so the remaining covers do not shift.
        if (book == null) {
            coverLayout.setVisibility(INVISIBLE);
            bookTitle.setVisibility(INVISIBLE);
            titleLayout.setVisibility(INVISIBLE);
            scoreLayout.setVisibility(INVISIBLE);
            return;
        }
        coverLayout.setVisibility(VISIBLE);
        bookTitle.setVisibility(VISIBLE);
        titleLayout.setVisibility(VISIBLE);
        bookTitle.setText(book.getOriginalTitle());
        // The score layout's visibility is decided in bindScore, not next to the other views
        // above.
        bindScore(book, scoreText, scoreLayout);

        if (TextUtil.isNotEmpty(book.getImage_link())) {
            coverImage.setImageURI(book.getImage_link(), coverWidth, coverHeight);
        } else {
            coverImage.setImageResource(R.drawable.book_cover_placeholder);
        }
        // The helper gets the same three views that receive the click listener below, with a scale
        // range from 1.0 to 0.8.
        touchHelper.bindViews(coverLayout, titleLayout, scoreLayout);
        touchHelper.setScaleRange(1.0f, 0.8f);
        //单本书点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked at click time, so with a null callback a tap does
                // nothing. The listener keeps this slot's book until the next bind.
                if (callback != null) {
                    callback.onBookClick(getContext(), book);
                }
            }
        };
        // setOnClickListener replaces any earlier listener, so binding the slot again does not
        // stack handlers.
        coverLayout.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        scoreLayout.setOnClickListener(clickListener);
    }

    /**
     * Shows the book's score, or hides the score layout when there is none.
     *
     * @param book      book data
     * @param scoreText score text
     * @param <T>       type
     */
    public <T extends BookEntity> void bindScore(@NonNull T book, @NonNull TextView scoreText, @NonNull View scoreLayout) {
        // Any one book with a score turns hasScore on, and nothing here turns it back off.
        if (TextUtil.isNotEmpty(book.getScore())) {
            hasScore = true;
            scoreText.setText(book.getScore());
            scoreLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the row height, so titles stay aligned across slots; the old score
            // text is left as it was.
            scoreLayout.setVisibility(INVISIBLE);
        }
    }

}
