/*
 * Implements a follow-state button. It inflates a layout holding a text view and a status icon,
 * sized and padded from custom attributes or dimension defaults. initAttributes first sets the
 * defaults, then overlays any attribute values, then calls inflateLayout to apply them to the
 * inflated views. setFollowStatus maps the status codes "0", "1" and "2" to text, text colour,
 * weight, icon and background. The two show flags can hide the icon only in states "1" and "2".
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class CustomerFollowButton extends LinearLayout {
    public LinearLayout rootLayout;
    public TextView followTextView;
    public ImageView statusIcon;
    /**
     * The default fields hold fallback sizes in pixels. The fields from paddingStart to
     * followTextSize hold the values actually applied.
     */
    public int defaultPaddingHorizontal;
    public int defaultPaddingVertical;
    public int defaultIconSize;
    public int defaultTextSize;
    public int paddingStart;
    public int paddingTop;
    public int paddingEnd;
    public int paddingBottom;
    public int iconWidth;
    public int iconHeight;
    public int followTextSize;
    /**
     * Controls the icon only in the "1" (one-way follow) state.
     */
    public boolean showOneWayIcon = true;
    /**
     * Controls the icon only in the "2" (mutual follow) state.
     */
    public boolean showEachOtherIcon = true;

    public CustomerFollowButton(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomerFollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomerFollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 初始化默认值
        this.defaultTextSize = KMScreenUtil.getDimensPx(context, R.dimen.sp_14);
        this.defaultPaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        this.defaultIconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        this.defaultPaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);

        this.followTextSize = this.defaultTextSize;
        this.paddingStart = this.defaultPaddingHorizontal;
        this.paddingTop = this.defaultPaddingVertical;
        this.paddingEnd = this.defaultPaddingHorizontal;
        this.paddingBottom = this.defaultPaddingVertical;
        this.iconWidth = this.defaultIconSize;
        this.iconHeight = this.defaultIconSize;

        // Attribute values, when present, override the defaults above. Both icon flags default
        // to true.
        if (attrs != null) {
            // Any attribute missing from XML keeps its default. The TypedArray is recycled once
            // every value is read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerFollowButton);
            this.followTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_text_size, this.defaultTextSize);
            this.paddingStart = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_padding_start, this.defaultPaddingHorizontal);
            this.paddingTop = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_padding_top, this.defaultPaddingVertical);
            this.paddingEnd = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_padding_end, this.defaultPaddingHorizontal);
            this.paddingBottom = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_padding_bottom, this.defaultPaddingVertical);
            this.iconWidth = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_img_width, this.defaultIconSize);
            this.iconHeight = typedArray.getDimensionPixelSize(R.styleable.CustomerFollowButton_customer_img_height, this.defaultIconSize);
            this.showEachOtherIcon = typedArray.getBoolean(R.styleable.CustomerFollowButton_customer_is_show_each_other_icon, true);
            this.showOneWayIcon = typedArray.getBoolean(R.styleable.CustomerFollowButton_customer_is_show_one_way_icon, true);
            typedArray.recycle();
        }

        // Must run after the values above are final, because inflateLayout applies them only once.
        inflateLayout();
    }

    public final void inflateLayout() {
        // Inflated with attachToRoot false and added by addView below. Its root therefore gets
        // LayoutParams generated by this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qmbook_follow_button_layout, this, false);
        this.rootLayout = view.findViewById(R.id.root);
        this.followTextView = view.findViewById(R.id.tv_follow_content);
        this.statusIcon = view.findViewById(R.id.iv_follow_status);

        // The size is already in pixels, so it is set with the pixel unit to avoid scaling it a
        // second time.
        this.followTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.followTextSize);
        this.rootLayout.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);

        ViewGroup.LayoutParams params = this.statusIcon.getLayoutParams();
        // The cast assumes the icon's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = (LayoutParams) params;
        linearLayoutParams.width = this.iconWidth;
        linearLayoutParams.height = this.iconHeight;
        this.statusIcon.setLayoutParams(linearLayoutParams);

        addView(view);
    }

    /**
     * 0 未关注，1 已关注，2 互相关注
     */
    public void setFollowStatus(String status) {
        // A switch on a null String throws NullPointerException. Any value other than "0", "1" or
        // "2" leaves the button unchanged.
        switch (status) {
            case "0":
                this.followTextView.setText(getResources().getString(R.string.comment_follow));
                this.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                this.followTextView.setTypeface(Typeface.DEFAULT_BOLD);
                // In the unfollowed state the add icon always shows, whatever the flags say.
                this.statusIcon.setVisibility(View.VISIBLE);
                this.statusIcon.setImageResource(R.drawable.stepper_ico_add);
                this.rootLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_status_un_bg_shape));
                break;
            case "1":
                this.followTextView.setText(getResources().getString(R.string.comment_follow_already));
                this.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_666));
                this.followTextView.setTypeface(Typeface.DEFAULT);
                // State "1" and state "2" share the grey text and background and differ only in
                // string, icon and flag.
                this.statusIcon.setVisibility(this.showOneWayIcon ? View.VISIBLE : View.GONE);
                this.statusIcon.setImageResource(R.drawable.attention_ico_right);
                this.rootLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_status_already_bg_shape));
                break;
            case "2":
                this.followTextView.setText(getResources().getString(R.string.comment_follow_each));
                this.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_666));
                this.followTextView.setTypeface(Typeface.DEFAULT);
                this.statusIcon.setVisibility(this.showEachOtherIcon ? View.VISIBLE : View.GONE);
                this.statusIcon.setImageResource(R.drawable.attention_ico_change);
                this.rootLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_status_already_bg_shape));
                break;
            default:
                break;
        }
    }
}
