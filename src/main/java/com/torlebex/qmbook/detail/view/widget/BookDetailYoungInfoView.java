/*
 * Stacks the young-mode book detail's introduction and catalog entry vertically and feeds both
 * from one BookBean. Each constructor calls init, which adds BookIntroductionView and then
 * BookDetailCatalogView at full width and wrap height, so they appear in that order.
 * setBookInfoData passes the same bean to both children and ignores null. setKmBook only stores
 * its bean; nothing in this class reads it.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse;

/**
 * The young-mode detail page's body under the head: the book's introduction with its tags, then
 * the catalog entry (chapter count, last update), which opens the catalog.
 */
public class BookDetailYoungInfoView extends LinearLayout {

    public BookIntroductionView introductionView;
    public BookDetailCatalogView catalogView;
    public BookDetailResponse.DataBean.BookBean kmBook;

    public BookDetailYoungInfoView(Context context) {
        super(context);
        init(context);
    }

    public BookDetailYoungInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDetailYoungInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * final, so a subclass cannot override what the constructors call while the view is still
     * being built.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        introductionView = new BookIntroductionView(context);
        addView(introductionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        catalogView = new BookDetailCatalogView(context);
        addView(catalogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKmBook(BookDetailResponse.DataBean.BookBean kmBook) {
        this.kmBook = kmBook;
    }

    public void setBookInfoData(BookDetailResponse.DataBean.BookBean bookBean) {
        if (bookBean == null) {
            return;
        }
        // Both children receive the same bean, and the null check above keeps them from ever being
        // handed null.
        introductionView.setBookInfoData(bookBean);
        catalogView.setContent(bookBean);
    }
}
