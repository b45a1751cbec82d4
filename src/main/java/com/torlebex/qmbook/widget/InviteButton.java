/*
 * Builds an invite button from an inflated child layout. Each constructor passes its optional XML
 * attributes to readAttributes, which reads text, text size and four paddings, then calls
 * buildView to inflate the child, apply those values and add it. The invite state is a string: "0"
 * means not yet invited and is set at build time, and "1" means invited. updateStatusView stores
 * the state and swaps the text, color and background. isInviteAvailable reports whether the state
 * is "0".
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 邀请button样式
 */
public class InviteButton extends LinearLayout {
    public String itemText;
    public int textSize;
    public int defaultTextSize;
    public int defaultPaddingHorizontal;
    public int defaultPaddingVertical;
    public int paddingStart;
    public int paddingTop;
    public int paddingEnd;
    public int paddingBottom;
    public TextView contentView;
    public LinearLayout rootLayout;
    public String inviteStatus;

    public InviteButton(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public InviteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public InviteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The defaults are computed first because the TypedArray lookups below use them as
        // fallbacks.
        this.defaultTextSize = KMScreenUtil.getDimensPx(context, R.dimen.sp_11);
        this.defaultPaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        this.defaultPaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        // With null attrs, itemText stays null, and textSize and the four paddings stay at 0
        // rather than the defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InviteButton);
            this.itemText = typedArray.getString(R.styleable.InviteButton_item_text);
            this.textSize = typedArray.getDimensionPixelSize(R.styleable.InviteButton_item_text_size, this.defaultTextSize);
            this.paddingStart = typedArray.getDimensionPixelSize(R.styleable.InviteButton_item_padding_start, this.defaultPaddingHorizontal);
            this.paddingTop = typedArray.getDimensionPixelSize(R.styleable.InviteButton_item_padding_top, this.defaultPaddingVertical);
            this.paddingEnd = typedArray.getDimensionPixelSize(R.styleable.InviteButton_item_padding_end, this.defaultPaddingHorizontal);
            this.paddingBottom = typedArray.getDimensionPixelSize(R.styleable.InviteButton_item_padding_bottom, this.defaultPaddingVertical);
            // Recycling has to come after every read from the TypedArray.
            typedArray.recycle();
        }
        // buildView runs last because it reads the text, size and padding fields set above.
        buildView();
    }

    public final void buildView() {
        // The view is inflated with attachToRoot false, so the returned view is the layout's own
        // root, and the addView call below attaches it.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.qmbook_invite_button_layout, this, false);
        rootLayout = contentView.findViewById(R.id.root);
        this.contentView = contentView.findViewById(R.id.tv_content);
        if (TextUtil.isNotEmpty(this.itemText)) {
            this.contentView.setText(this.itemText);
        }
        // The size is set in raw pixels because getDimensionPixelSize already converted the
        // dimension.
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        rootLayout.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        addView(contentView);

        // Only the state field is set to "0"; the text, color and background for that state are
        // applied only when updateStatusView is called.
        setInviteStatus("0");
    }

    /**
     * 判定是否是邀请狀態
     * @return  是否是邀请狀態
     */
    public boolean isInviteAvailable() {
        // A null state or "1" gives false.
        return "0".equals(inviteStatus);
    }

    /**
     * 更新item的样式
     *
     * @param status    是否已经邀请
     */
    public void updateStatusView(String status) {
        // The state is stored before the switch, so an unmatched value such as "2" still changes
        // isInviteAvailable while the view keeps its old look. A null status is stored and then
        // makes the String switch throw NullPointerException.
        setInviteStatus(status);

        switch (status) {
            case "0":   // 未邀请
                contentView.setText(getResources().getString(R.string.bookfriend_invite));
                contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_fca000));
                rootLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.book_ticket_vote_shape));
                break;
            case "1":   // 已邀请
                contentView.setText(getResources().getString(R.string.bookfriend_invite_done));
                contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_999));
                rootLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_f5f5f5_14dp));
                break;
        }
    }

    /**
     * Changes only the field and leaves the view's text and background as they are.
     */
    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }
}
