/*
 * Implements a pill-shaped button that inflates an icon, a title, a chapter name and a divider
 * into itself. initView reads the raw layout_height attribute to get the button height, then
 * applies the light background. That height doubles as the corner radius, so the ends are fully
 * rounded. The light and dark variants each build a StateListDrawable (a gradient when enabled, a
 * flat colour when disabled) and give the title a matching colour state list. setChapterName
 * switches between two title strings and shows or hides the chapter name, the divider and the icon
 * margin.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 书城主背景渐变按钮
 */
public class BsMainButton extends LinearLayoutForPress {
    /**
     * These constants are used to parse the uncompiled layout_height string from the AttributeSet.
     */
    public static final String LAYOUT_HEIGHT_ATTR = "layout_height";
    /**
     * match_parent appears as -1 in the raw attribute value. That case falls back to the default
     * height.
     */
    public static final String MATCH_PARENT_VALUE = "-1";
    public static final String UNIT_DP = "dp";
    public static final String UNIT_DIP = "dip";
    public static final String UNIT_PX = "px";
    public ImageView iconView;
    public TextView titleView;
    public TextView chapterNameView;
    public View dividerView;
    /**
     * The resolved height in pixels. It is reused as the corner radius by refreshDarkBackground.
     */
    public int buttonHeight;
    /**
     * Left margin for the icon (dp_12). It is applied only while a chapter name is shown.
     */
    public int iconLeftMargin;

    public BsMainButton(Context context) {
        super(context);
        initView(context, null);
    }

    public BsMainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BsMainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the button height straight from the attributes, since the background radius is needed
     * before layout.
     */
    public final int resolveHeight(Context context, AttributeSet attrs) {
        if (attrs != null) {
            String heightValue = null;
            // Scans every attribute. If layout_height appears more than once, the last one wins.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (LAYOUT_HEIGHT_ATTR.equals(attrs.getAttributeName(i))) {
                    heightValue = attrs.getAttributeValue(i);
                }
            }
            // Handles only literal sizes. For example, "44dp" becomes dpToPx(44), "44dip" is
            // treated the same way, and "60.5px" is truncated to 60. wrap_content, resource
            // references and other units reach the dp_40 default. A malformed number before the
            // suffix makes Float.parseFloat throw.
            if (heightValue != null && !MATCH_PARENT_VALUE.equals(heightValue)) {
                if (heightValue.endsWith(UNIT_DP)) {
                    return KMScreenUtil.dpToPx(context, Float.parseFloat(heightValue.substring(0,
                            heightValue.length() - UNIT_DP.length())));
                } else if (heightValue.endsWith(UNIT_DIP)) {
                    return KMScreenUtil.dpToPx(context, Float.parseFloat(heightValue.substring(0,
                            heightValue.length() - UNIT_DIP.length())));
                } else if (heightValue.endsWith(UNIT_PX)) {
                    return (int) Float.parseFloat(heightValue.substring(0,
                            heightValue.length() - UNIT_PX.length()));
                }
            }
        }
        return KMScreenUtil.getDimensPx(context, R.dimen.dp_40);
    }

    public final void initView(@NonNull Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to the button.
        LayoutInflater.from(context).inflate(R.layout.bs_main_button_layout, this);
        iconView = findViewById(R.id.btn_img);
        titleView = findViewById(R.id.btn_tv);
        chapterNameView = findViewById(R.id.tv_chapter_name);
        dividerView = findViewById(R.id.view_divider);
        // The height must be known before the background, because the corner radius uses it.
        buttonHeight = resolveHeight(context, attrs);
        // Construction always starts in light mode. Dark mode is applied only when a caller asks
        // for it.
        applyBackground(buttonHeight, false);
        setGravity(Gravity.CENTER);
        setPressAlpha(0.7f);
        iconLeftMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
    }

    /**
     * 根据当前主题改变按钮背景
     *
     * @param height     按钮高度
     * @param isDarkMode 是否是黑色模式
     */
    public void applyBackground(int height, boolean isDarkMode) {
        if (isDarkMode) {
            // Both branches rebuild the background and the title colour. Only the colour resources
            // differ.
            applyDarkBackground(getContext(), height);
        } else {
            applyLightBackground(getContext(), height);
        }
    }

    /**
     * 刷新黑模按钮样式
     */
    public void refreshDarkBackground() {
        // Uses the height resolved at construction, so callers need not know the size.
        applyDarkBackground(getContext(), buttonHeight);
    }

    /**
     * 应用黑色模式背景
     */
    public void applyDarkBackground(Context context, int height) {
        StateListDrawable drawable = new StateListDrawable();
        int[] enableColors = {ContextCompat.getColor(context, com.torlebex.qmres.R.color.standard_fill_ffd7ba28),
                ContextCompat.getColor(context, com.torlebex.qmres.R.color.standard_fill_ffd3a700)};
        GradientDrawable enableGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, enableColors);
        enableGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //noinspection SuspiciousNameCombination
        enableGradientDrawable.setCornerRadius(height);
        GradientDrawable disableGradientDrawable = new GradientDrawable();
        disableGradientDrawable.setColor(ContextCompat.getColor(context, com.torlebex.qmres.R.color.km_ui_btn_disable_dark));
        disableGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //noinspection SuspiciousNameCombination
        disableGradientDrawable.setCornerRadius(height);
        // The order of states matters. StateListDrawable uses the first state that matches and the
        // empty set matches everything, so the disabled state has to be added first.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableGradientDrawable);
        drawable.addState(new int[]{}, enableGradientDrawable);
        setBackground(drawable);
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, com.torlebex.qmres.R.color.km_ui_button_selector_text_color_darkmode);
        // Title colour comes from a selector, so it follows the enabled state without extra code.
        titleView.setTextColor(colorStateList);
    }

    /**
     * 应用普通模式背景
     */
    public void applyLightBackground(Context context, int height) {
        StateListDrawable drawable = new StateListDrawable();
        int[] enableColors = {ContextCompat.getColor(context, com.torlebex.qmres.R.color.standard_fill_ffe040),
                ContextCompat.getColor(context, com.torlebex.qmres.R.color.standard_fill_fcc800)};
        GradientDrawable enableGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, enableColors);
        enableGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //noinspection SuspiciousNameCombination
        enableGradientDrawable.setCornerRadius(height);
        GradientDrawable disableGradientDrawable = new GradientDrawable();
        disableGradientDrawable.setColor(ContextCompat.getColor(context, com.torlebex.qmres.R.color.km_ui_btn_disable));
        disableGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //noinspection SuspiciousNameCombination
        disableGradientDrawable.setCornerRadius(height);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableGradientDrawable);
        drawable.addState(new int[]{}, enableGradientDrawable);
        setBackground(drawable);
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, com.torlebex.qmres.R.color.km_ui_button_selector_text_color_one);
        titleView.setTextColor(colorStateList);
    }

    public void setChapterName(String chapterName) {
        // Does nothing until initView has found both views.
        if (chapterNameView != null && dividerView != null) {
            // A non-empty name shows the play_continue text, the chapter and the divider, and
            // indents the icon. A null or empty name shows the other string, hides both views and
            // sets the icon margin to 0.
            if (TextUtil.isNotEmpty(chapterName)) {
                setText(R.string.play_continue);
                chapterNameView.setText(chapterName);
                chapterNameView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // The icon's params are edited in place, so requestLayout is needed for the new
                // margin to take effect. The cast assumes the icon's parent in the layout is a
                // LinearLayout.
                LinearLayout.LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
                iconParams.leftMargin = iconLeftMargin;
                iconView.requestLayout();
            } else {
                setText(R.string.bookshelf_continue_free_play);
                chapterNameView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                LinearLayout.LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
                iconParams.leftMargin = 0;
                iconView.requestLayout();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (iconView != null) {
            // Only the icon is dimmed to half alpha here. The title and background follow the
            // enabled state through their selectors.
            iconView.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    public void setText(@StringRes int resId) {
        // Does nothing until initView has found the title view.
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
}
