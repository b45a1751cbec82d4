/*
 * Renders a follow button as a centred horizontal row of an icon and a text label whose look
 * depends on a follow status string. initView inflates the row, then sizes the text, the icon and
 * the text start padding from XML attributes, falling back to 11sp, 12dp and 1dp.
 * applyFollowStatus sets the text, colour, weight, icon visibility and background for the status,
 * using night colours when asked. setFollowStatus makes the same call with day colours.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BookDetailFollowButton extends LinearLayout {

    public TextView contentText;
    public ImageView statusIcon;

    /**
     * Default sizes in px, resolved once in initView; XML values change only what is applied to
     * the views, never these fields.
     */
    public int textSizePx;
    public int iconSizePx;
    public int paddingStartPx;

    public BookDetailFollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BookDetailFollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.qmbook_book_detail_follow_button_layout, this);
        contentText = findViewById(R.id.tv_follow_content);
        statusIcon = findViewById(R.id.iv_follow_status);

        textSizePx = KMScreenUtil.getDimensPx(context, R.dimen.sp_11);
        iconSizePx = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        paddingStartPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookDetailFollowButton);
        // This local shadows the field, so the field keeps the default while the XML value, if
        // any, goes to the label.
        int textSizePx = typedArray.getDimensionPixelSize(R.styleable.BookDetailFollowButton_btn_text_size, this.textSizePx);
        int iconWidth = typedArray.getDimensionPixelSize(R.styleable.BookDetailFollowButton_img_width, iconSizePx);
        int iconHeight = typedArray.getDimensionPixelSize(R.styleable.BookDetailFollowButton_img_height, iconSizePx);
        int contentPaddingStartPx = typedArray.getDimensionPixelOffset(R.styleable.BookDetailFollowButton_text_padding_start, paddingStartPx);
        typedArray.recycle();

        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Only the left padding comes from the attribute; the other three sides are set to zero.
        contentText.setPadding(contentPaddingStartPx, 0, 0, 0);

        // The cast needs the icon to have LinearLayout params; the width and height can differ
        // when the XML gives both attributes.
        LayoutParams iconLp = (LayoutParams) statusIcon.getLayoutParams();
        iconLp.width = iconWidth;
        iconLp.height = iconHeight;
        statusIcon.setLayoutParams(iconLp);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setFollowStatus(String followStatus) {
        applyFollowStatus(followStatus, false);
    }

    /**
     * followStatus must not be null, because a switch on a null String throws
     * NullPointerException. "1" and "2" differ only in their label string, and every other value,
     * including an empty string, falls to the default case.
     */
    public void applyFollowStatus(String followStatus, boolean isNightMode) {
        switch (followStatus) {
            case "1":
                contentText.setText(getResources().getString(R.string.comment_follow_already));
                if (isNightMode) {
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_eaeaea));
                } else {
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_666));
                }
                contentText.setTypeface(Typeface.DEFAULT);
                // The icon image is not changed in this case because the icon is hidden.
                statusIcon.setVisibility(GONE);
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_status_already_bg_shape));
                break;
            case "2":
                contentText.setText(getResources().getString(R.string.comment_follow_each));
                if (isNightMode) {
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_eaeaea));
                } else {
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_666));
                }
                contentText.setTypeface(Typeface.DEFAULT);
                statusIcon.setVisibility(GONE);
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_status_already_bg_shape));
                break;
            default:
                contentText.setText(getResources().getString(R.string.comment_follow));
                if (isNightMode) {
                    // Night mode swaps both the text colour and the add icon, while the background
                    // drawable stays the same in both modes.
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_e48b1f));
                    statusIcon.setImageResource(R.drawable.bookfriend_ico_add_night);
                } else {
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fca000));
                    statusIcon.setImageResource(R.drawable.bookfriend_ico_add);
                }
                // Only the default case uses a bold label and shows the icon, so each status sets
                // weight and visibility itself to undo the previous one.
                contentText.setTypeface(Typeface.DEFAULT_BOLD);
                statusIcon.setVisibility(VISIBLE);
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_fca000_14dp));
                break;
        }
    }
}
