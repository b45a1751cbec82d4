/*
 * Title bar based on KMRemindTitleBar that takes km_ui_title_bar_with_button_view as its layout.
 * It adds helpers to hide the left button and to hide or restyle the right text, each of which
 * does nothing if that view is null.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.titlebar.KMRemindTitleBar;

public class BookStoreHasButtonTitleBar extends KMRemindTitleBar {
    public BookStoreHasButtonTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreHasButtonTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getResourcedId() {
        // This layout id is what the bar reports through getResourcedId, in place of the
        // superclass's own.
        return R.layout.km_ui_title_bar_with_button_view;
    }

    public BookStoreHasButtonTitleBar(Context context, boolean isNeedBrandBg) {
        super(context, isNeedBrandBg);
    }

    public void hideLeftButton() {
        // mLeftButton and mRightTextView come from the superclass; each helper returns quietly
        // when its view is null.
        if (mLeftButton == null) {
            return;
        }

        mLeftButton.setVisibility(GONE);
    }

    public void hideRightText() {
        if (mRightTextView == null) {
            return;
        }

        mRightTextView.setVisibility(GONE);
    }

    public void setRightTextBold() {
        if (mRightTextView == null) {
            return;
        }

        mRightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setRightTextPadding(int left, int top, int right, int bottom) {
        if (mRightTextView == null) {
            return;
        }

        mRightTextView.setPadding(left, top, right, bottom);
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_PX, handed straight to TextView.setTextSize
     * together with the size.
     */
    public void setRightTextSize(int unit, float textSize) {
        if (mRightTextView == null) {
            return;
        }

        mRightTextView.setTextSize(unit, textSize);
    }
}
