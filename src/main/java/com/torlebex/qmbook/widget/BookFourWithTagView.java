/*
 * Shows each book's sub-title in the score slot of a BookFourView instead of a score. initView
 * hides the four score value views once and restyles the four score labels to 11dp, half opacity
 * and normal weight. bindScore then fills the given label with the sub-title and shows its layout
 * only when that text is non-empty. setTextColors recolours the four titles with one colour and
 * the score labels with another.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BookFourWithTagView extends BookFourView {

    public BookFourWithTagView(Context context) {
        super(context);
    }

    public BookFourWithTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookFourWithTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置副文字体的颜色
     */
    private void setSubTitleColor(int color) {
        // Each of the four labels is null-checked on its own, so a missing label is skipped and
        // the rest still get the colour.
        if (score1Text != null) {
            score1Text.setTextColor(color);
        }
        if (score2Text != null) {
            score2Text.setTextColor(color);
        }
        if (score3Text != null) {
            score3Text.setTextColor(color);
        }
        if (score4Text != null) {
            score4Text.setTextColor(color);
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Nothing in this class makes these value views visible again, so they stay hidden for the
        // life of the view.
        score1ValueText.setVisibility(GONE);
        score2ValueText.setVisibility(GONE);
        score3ValueText.setVisibility(GONE);
        score4ValueText.setVisibility(GONE);
        // The dp_11 dimension is turned into pixels here, and setTextSizeAndAlpha applies it with
        // COMPLEX_UNIT_PX so it is not scaled a second time.
        setTextSizeAndAlpha(KMScreenUtil.getDimensPx(context, R.dimen.dp_11), 0.5f);
    }

    @Override
    public <T extends BookEntity> void bindScore(@NonNull T entity, @NonNull TextView bookScoreView, @NonNull View layout) {
        // The text is set even when the sub-title is empty, so an earlier value does not stay on
        // screen.
        bookScoreView.setText(entity.getSub_title());
        if (TextUtil.isNotEmpty(entity.getSub_title())) {
            // Only a non-empty sub-title changes hasScore; an empty one leaves the flag as it was.
            hasScore = true;
            layout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout's space in the row.
            layout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies the same pixel size, alpha and normal typeface to every score label that exists,
     * skipping null ones.
     */
    public final void setTextSizeAndAlpha(float textSize, float textAlpha) {
        if (score1Text != null) {
            score1Text.setAlpha(textAlpha);
            score1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            score1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (score2Text != null) {
            score2Text.setAlpha(textAlpha);
            score2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            score2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (score3Text != null) {
            score3Text.setAlpha(textAlpha);
            score3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            score3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (score4Text != null) {
            score4Text.setAlpha(textAlpha);
            score4Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            score4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 修改文字颜色
     */
    public void setTextColors(int textColor, int subTextColor) {
        // textColor goes to the four titles; subTextColor is passed on to setSubTitleColor for the
        // score labels.
        if (bookTitle1 != null) {
            bookTitle1.setTextColor(textColor);
        }
        if (bookTitle2 != null) {
            bookTitle2.setTextColor(textColor);
        }
        if (bookTitle3 != null) {
            bookTitle3.setTextColor(textColor);
        }
        if (bookTitle4 != null) {
            bookTitle4.setTextColor(textColor);
        }

        setSubTitleColor(subTextColor);
    }

}
