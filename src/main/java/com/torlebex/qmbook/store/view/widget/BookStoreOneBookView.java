/*
 * Shows one book as a row with title, description, subtitle tag, cover and score, and makes the
 * whole row clickable. init, run by every constructor, inflates the layout, finds the child views,
 * caches the cover size and the last-item padding, and marks the default padding as not yet known
 * with -1. bindBook fills the views from entity.getBook(), sets the bottom padding from the module
 * position and then installs the click listener.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BookStoreOneBookView extends ConstraintLayout {

    public TextView titleView;
    public TextView scoreView;
    public TextView scoreTagView;
    public TextView descView;
    public KMImageView coverView;
    /**
     * Cover size in pixels from dp_65 and dp_87, passed with the image URL on each bind.
     */
    public int coverWidth;
    public int coverHeight;
    /**
     * Bottom padding in pixels (dp_14) for the last item of a module that is not the last module.
     */
    public int lastItemBottomPadding;
    public int defaultBottomPadding;
    public TextView tagView;

    public BookStoreOneBookView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookStoreOneBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookStoreOneBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindBook(final BookStoreMapEntity entity, View.OnClickListener clickListener) {
        // With a null entity or a null book, only the click listener is cleared, and the texts and
        // images from the previous bind stay on screen.
        if (entity == null || entity.getBook() == null) {
            setOnClickListener(null);
            return;
        }
        BookStoreBookEntity book = entity.getBook();
        titleView.setText(TextUtil.replaceNullString(book.getTitle(), ""));//名称
        // An empty description clears descView's text.
        if (TextUtil.isNotEmpty(book.getDescription())) {
            descView.setText(book.getDescription());//简介
        } else {
            descView.setText("");
        }
        if (TextUtil.isNotEmpty(book.getSub_title())) {
            tagView.setText(book.getSub_title());
            tagView.setVisibility(VISIBLE);
        } else {
            // The tag uses GONE and frees its space, while the score views below use INVISIBLE and
            // keep theirs.
            tagView.setVisibility(GONE);
        }
        if (TextUtil.isNotEmpty(book.getImage_link())) {
            coverView.setImageURI(book.getImage_link(), coverWidth, coverHeight);//封面
        } else {
            coverView.setImageResource(R.drawable.book_cover_placeholder);
        }
        // The score colour and the label string are set again on every bind that has a score.
        if (TextUtil.isNotEmpty(book.getScore())) {
            scoreView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_score_red));
            scoreView.setText(book.getScore());
            scoreView.setVisibility(VISIBLE);
            scoreTagView.setVisibility(VISIBLE);
            scoreTagView.setText(getContext().getText(R.string.book_store_score));
        } else {
            scoreView.setVisibility(INVISIBLE);
            scoreTagView.setVisibility(INVISIBLE);
            scoreTagView.setText("");
            scoreView.setText("");
        }
        // A value < 0 means the padding has not been captured yet. The first bind records the
        // layout's own padding.
        if (defaultBottomPadding < 0) {
            defaultBottomPadding = getPaddingBottom();
        }
        // Example: the last item of a middle module gets lastItemBottomPadding. The last item of
        // the last module, like every other item, gets the captured default.
        if (!entity.isLastModule() && entity.isLastItemInModule()) {
            setPadding(getPaddingStart(), getPaddingTop(), getPaddingEnd(), lastItemBottomPadding);
        } else {
            setPadding(getPaddingStart(), getPaddingTop(), getPaddingEnd(), defaultBottomPadding);
        }
        // The listener goes on the whole row and replaces any listener from an earlier bind, so a
        // null clickListener leaves the row without one.
        setOnClickListener(clickListener);
    }

    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_store_one_book_view_no_tag, this);
        titleView = findViewById(R.id.tv_book_one_book_title);
        scoreView = findViewById(R.id.tv_book_one_score);
        scoreTagView = findViewById(R.id.tv_book_one_score_2);
        descView = findViewById(R.id.tv_book_one_desc);
        tagView = findViewById(R.id.tag_view);
        coverView = findViewById(R.id.img_book_one_book);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);
        lastItemBottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        defaultBottomPadding = -1;
    }
}
