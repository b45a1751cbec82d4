/*
 * Shows the catalog row of the book detail page, with a bold label, the chapter-list status and
 * the update time, and opens the chapter catalog when tapped. Each constructor calls init, which
 * inflates the layout returned by getLayoutRes and finds the two text views. setContent then fills
 * those views from a book record and calls setExtra to attach the click handler. A subclass can
 * return another layout from getLayoutRes, but init still looks up the same ids in it, including
 * the label id.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 详情页 目录 状态区域
 */
public class BookDetailCatalogView extends ConstraintLayout {

    public TextView statusTv;

    public TextView updateTimeTv;

    public BookDetailCatalogView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookDetailCatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDetailCatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public int getLayoutRes() {
        return R.layout.catalog_btn_layout;
    }


    /**
     * Covers the whole string with one bold span; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
     * growing when text is inserted at either end.
     */
    public final void setBoldLabel(TextView textView, int labelId) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getContext().getString(labelId));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

    }

    public void init(Context context) {
        // A null context skips inflation and leaves both text views null, and setContent checks
        // for that before writing to them.
        if (context == null) {

            return;
        }
        LayoutInflater.from(context).inflate(getLayoutRes(), this);

        this.statusTv = this.findViewById(R.id.tv_book_status);
        this.updateTimeTv = this.findViewById(R.id.tv_book_update_time);

        setBoldLabel(this.findViewById(R.id.label_view), R.string.book_detail_chapter);
    }


    /**
     * A null record leaves the view unchanged and adds no click handler.
     */
    public void setContent(final BookDetailResponse.DataBean.BookBean bookBean) {
        if (bookBean == null) {
            return;
        }

        String status = bookBean.getChapter_list_desc();

        if (this.statusTv != null) {
            this.statusTv.setText(status);
        }

        if (this.updateTimeTv != null) {
            this.updateTimeTv.setText(bookBean.getUpdate_time_desc());
        }
        setUpdateTime(bookBean.getUpdate_time_desc());
        // Each call replaces the click listener, so a tap always opens the most recently bound
        // record.
        setExtra(bookBean);
    }

    public void setExtra(@NonNull final BookDetailResponse.DataBean.BookBean bookBean) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that ClickUtil judges too fast are dropped, so the catalog does
                // not open twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                //目录
                BookNavigator.openCatalog(v.getContext(), bookBean.getKMBook(), bookBean.getChapter_list_desc());
                // This event is sent without parameters.
                StatisticsAgent.onEventWithParams("detail_intro_catalog_click", null);

            }
        });
    }


    public void setUpdateTime(String updateTimeDesc) {

        if (this.updateTimeTv != null) {
            this.updateTimeTv.setText(updateTimeDesc);
        }
    }
}
