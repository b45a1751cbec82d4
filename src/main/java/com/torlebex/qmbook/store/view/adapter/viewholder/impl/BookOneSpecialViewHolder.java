/*
 * Binds a single promoted book: two shape backgrounds tinted with the module's solid color, the
 * title, the description in the module's text color, and a score with its label. One click
 * listener, created in the constructor, is refreshed on each bind and set on the whole item. The
 * cover is loaded separately by loadImage and reset by clearImages.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.textview.SuperTextView;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookClickListener;

/**
 * 单本书宣传位
 */
public class BookOneSpecialViewHolder extends BookStoreBaseViewHolder {
    public KMImageView bookImage;
    public TextView descView;
    public TextView scoreView;
    public TextView specialScoreView;
    public TextView titleView;
    public SuperTextView backgroundViewOne;
    public SuperTextView backgroundViewTwo;
    public BookClickListener bookClickListener3;

    public BookOneSpecialViewHolder(View itemView) {
        super(itemView);
        bookImage = itemView.findViewById(R.id.img_book_special_book);
        backgroundViewOne = itemView.findViewById(R.id.view_book_special_bg);
        backgroundViewTwo = itemView.findViewById(R.id.view_book_special_bg2);
        titleView = itemView.findViewById(R.id.tv_book_special_title);
        scoreView = itemView.findViewById(R.id.tv_book_special_score);
        specialScoreView = itemView.findViewById(R.id.tv_book_one_special_score);
        descView = itemView.findViewById(R.id.tv_book_special_desc);
        bookClickListener3 = new BookClickListener();

    }

    /**
     * moduleEntity must not be null, because its colors and book are read without a check. Only
     * the book inside it may be null.
     */
    @Override
    public void bindContent(final BookStoreMapEntity moduleEntity, Context context, int position) {
        //背景色
        backgroundViewOne.setShapeSolidColor(moduleEntity.getSolidColor());
        backgroundViewTwo.setShapeSolidColor(moduleEntity.getSolidColor());
        backgroundViewOne.setUseShape();
        backgroundViewTwo.setUseShape();
        // Both backgrounds are made non-clickable so they do not handle taps themselves.
        backgroundViewOne.setClickable(false);
        backgroundViewTwo.setClickable(false);
        //数据
        if (moduleEntity.getBook() != null) {
            titleView.setText(TextUtil.replaceNullString(moduleEntity.getBook().getTitle(), ""));
            descView.setText(moduleEntity.getBook().getDescription());
            descView.setTextColor(moduleEntity.getTextColor());
            // With a score, the label text comes from the book_store_score string. Without one,
            // both score views are cleared so a recycled item does not keep an earlier book's
            // score.
            if (TextUtil.isNotEmpty(moduleEntity.getBook().getScore())) {
                scoreView.setText(moduleEntity.getBook().getScore());
                specialScoreView.setText(context.getResources().getText(R.string.book_store_score));
            } else {
                scoreView.setText("");
                specialScoreView.setText("");
            }
        } else {
            // A missing book clears every text view, for the same reason.
            titleView.setText("");
            descView.setText("");
            scoreView.setText("");
            specialScoreView.setText("");
        }

        // Click data is replaced on every bind, even with a null book, so the listener never keeps
        // the previous item's book.
        bookClickListener3.setBookData(moduleEntity.getBook(), moduleEntity.getPageType());
        bookClickListener3.setModuleEntity(moduleEntity);
        bookClickListener3.setBookstoreClickListener(bookstoreClickListener);
        itemView.setOnClickListener(bookClickListener3);
    }

    @Override
    public void loadImage(BookStoreMapEntity moduleEntity) {
        super.loadImage(moduleEntity);
        // A null book shows the placeholder cover.
        if (moduleEntity.getBook() == null) {
            bookImage.setImageResource(R.drawable.book_cover_placeholder);
            return;
        }
        // An empty image link also falls back to the placeholder. Otherwise the cover loads at the
        // inherited imageWidth by imageHeight.
        if (TextUtil.isNotEmpty(moduleEntity.getBook().getImage_link())) {
            bookImage.setImageURI(moduleEntity.getBook().getImage_link(), imageWidth, imageHeight);
        } else {
            bookImage.setImageResource(R.drawable.book_cover_placeholder);
        }
    }

    @Override
    public void clearImages() {
        super.clearImages();
        // Resets the cover so a recycled item shows the placeholder until loadImage runs again.
        bookImage.setImageResource(R.drawable.book_cover_placeholder);
    }
}
