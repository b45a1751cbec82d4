/*
 * Gives a secondary button a transparent rounded rectangle outlined in km_ui_app_color_primary,
 * which switches to km_ui_app_color_primary_dark while pressed, and sets its text color from one
 * selector resource. The stroke width is converted from dp once and shared by both drawables.
 */
package com.torlebex.qmres.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.torlebex.qmres.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * Description : 次要按钮，默认透明背景，圆角描边
 */
public class KMSubButton extends KMBaseButton {
    public KMSubButton(Context context) {
        super(context);
    }

    public KMSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMSubButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSetBackground(Context context, int dialogRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(context.getResources().getColor(android.R.color.transparent));
        normalDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        // Half a dp scales with screen density; how the fraction becomes an integer pixel count is
        // up to KMScreenUtil.dpToPx.
        int strokeWidth = KMScreenUtil.dpToPx(context, 0.5f);
        normalDrawable.setStroke(strokeWidth, context.getResources().getColor(R.color.km_ui_app_color_primary));
        normalDrawable.setCornerRadius(dialogRadius);

        //按下时的边框
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(context.getResources().getColor(android.R.color.transparent));
        pressDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        pressDrawable.setStroke(strokeWidth, context.getResources().getColor(R.color.km_ui_app_color_primary_dark));
        pressDrawable.setCornerRadius(dialogRadius);

        //按下的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, normalDrawable);

        // With no disabled entry, a button that is not enabled matches the empty set and shows the
        // normal outline.
        setBackgroundDrawable(stateListDrawable);
    }

    @Override
    public void onSetTextColor(Context context) {
        // Per-state text colors come from the selector, so no code here has to react to the
        // pressed or enabled state.
        setTextColor(context.getResources().getColorStateList(R.color.km_ui_button_selector_text_color_sub));
    }
}
