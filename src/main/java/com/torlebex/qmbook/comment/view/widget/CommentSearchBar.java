/*
 * Turns the shared search title bar into an inline search field for the comment area. onInit
 * removes the back button, the status-bar spacer and the root background, then swaps the edit box
 * drawable, sets a left inset and sets the hint text. The other methods adjust the parent's
 * editText, hintTextView and deleteButton. They reuse the parent's paddingStart, paddingEndLarge
 * and paddingEndSmall so the text and the hint stay aligned.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.view.widget.SearchTitleBar;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 评论区搜索栏
 *
 */
public class CommentSearchBar extends SearchTitleBar {

    /**
     * 最大字符数
     */
    public final int defaultMaxLength = 20;

    public CommentSearchBar(Context context) {
        super(context);
    }

    public CommentSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The status-bar spacer is hidden again on every attach, in addition to the hiding done in
     * onInit.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        statusBarView.setVisibility(View.GONE);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        contentView.findViewById(R.id.tb_root_layout).
                setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        contentView.findViewById(R.id.tb_navi_back).setVisibility(GONE);
        statusBarView.setVisibility(View.GONE);
        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.book_ui_title_bar_shape2_search_edit));
        RelativeLayout relativeLayout = contentView.findViewById(R.id.rl_search);
        // Only a left inset of dp_12 is kept; the top, right and bottom padding of the search row
        // are zeroed.
        relativeLayout.setPadding(KMScreenUtil.getDimensPx(context, R.dimen.dp_12), 0, 0, 0);
        hintTextView.setText(R.string.bookfriend_search_hint);
    }

    /**
     * The body is empty, so calls here do none of the parent's work for this bar.
     */
    @Override
    public void setShowStatics(String telephone) {
    }

    /**
     * Takes a View visibility constant. VISIBLE gives the text and the hint the larger end padding
     * to leave room for the delete button, and GONE gives them the smaller one. INVISIBLE hides
     * the button but leaves both paddings as they were.
     */
    public void setDeleteVisible2(int isVisible) {
        deleteButton.setVisibility(isVisible);
        if (isVisible == View.VISIBLE) {
            editText.setPadding(paddingStart, 0, paddingEndLarge, 0);
            hintTextView.setPadding(0, 0, paddingEndLarge, 0);
        } else if (isVisible == View.GONE) {
            editText.setPadding(paddingStart, 0, paddingEndSmall, 0);
            hintTextView.setPadding(0, 0, paddingEndSmall, 0);
        }
    }

    /**
     * Forwards to the parent's setEditorHint with a fixed second argument of "1".
     */
    public void setHint(String hintText) {
        setEditorHint(hintText, "1");
    }

    public void setSearchIcon(int iconId) {
        editText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(getContext(), iconId),
                null, null, null);
        editText.setCompoundDrawablePadding(paddingEndSmall);
        hintTextView.setCompoundDrawablePadding(paddingEndSmall);
        // Only the hint's left padding is cleared, so the hint starts where the icon sits while
        // its other paddings are kept.
        hintTextView.setPadding(
                0, hintTextView.getPaddingTop(), hintTextView.getPaddingRight(), hintTextView.getPaddingBottom());
        // 20 * 2 caps the input at 40 characters, and this replaces any filters already set on the
        // field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultMaxLength * 2)});
    }

    public void moveCursorToEnd() {
        moveEditorCursorToEnd();
    }
}
