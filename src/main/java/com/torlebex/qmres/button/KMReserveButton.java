/*
 * Gives a button a transparent rounded rectangle with a 1dp outline that changes color while
 * pressed, and sets its text color from one selector resource. onSetBackground builds new
 * drawables on every call and installs them with setBackgroundDrawable.
 */
package com.torlebex.qmres.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.torlebex.qmres.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 预定按钮，默认单边框，背景色透明
 */
public class KMReserveButton extends KMBaseButton {

    public KMReserveButton(Context context) {
        super(context);
    }

    public KMReserveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMReserveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSetBackground(Context context, int dialogRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(context.getResources().getColor(android.R.color.transparent));
        normalDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        // The 1dp width goes through KMScreenUtil.dpToPx, so the outline scales with screen
        // density. The pressed drawable uses the same width, so only its color changes.
        normalDrawable.setStroke(KMScreenUtil.dpToPx(context, 1.0f), context.getResources().getColor(R.color.km_ui_button_border_line));
        normalDrawable.setCornerRadius(dialogRadius);

        //按下时的边框
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(context.getResources().getColor(android.R.color.transparent));
        pressDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        pressDrawable.setStroke(KMScreenUtil.dpToPx(context, 1.0f), context.getResources().getColor(R.color.km_ui_button_border_line_dark));
        pressDrawable.setCornerRadius(dialogRadius);

        //按下的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, normalDrawable);

        // Only pressed and the catch-all empty set are added, so a disabled button matches the
        // empty set and keeps the normal outline.
        setBackgroundDrawable(stateListDrawable);
    }

    @Override
    public void onSetTextColor(Context context) {
        // The selector resource holds any per-state text colors, so the view switches them by
        // itself as its state changes.
        setTextColor(context.getResources().getColorStateList(R.color.km_ui_button_selector_text_color_reserve));
    }
}
