/*
 * Gives a button one of eight looks chosen by the inherited style value. onSetBackground sends
 * each style to a builder that makes a StateListDrawable of rounded GradientDrawables for the
 * pressed, disabled and default states, then installs it with setBackground and replaces any
 * earlier background. onSetTextColor reads the same style field and picks a matching text
 * ColorStateList, so the background and text only stay paired when both run after style is set.
 * Every call builds new drawables, so no two buttons share drawable state. Style values outside 1
 * to 8 fall back to the style one look for the background, and to the default list for the text.
 */
package com.torlebex.qmres.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.R;

/**
 * Description : 可配置样式的通用按钮
 */
public class KMMainButton extends KMBaseButton {

    public KMMainButton(Context context) {
        super(context);
    }

    public KMMainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMMainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Convenience overload that takes the Context from the view itself, so callers pass only the
     * corner radius, which goes straight to setCornerRadius in pixels.
     */
    public void onSetBackground(int dialogRadius) {
        onSetBackground(getContext(), dialogRadius);
    }

    @Override
    public void onSetBackground(Context context, int dialogRadius) {
        // Maps each style number to one background builder. For example, style 7 gives the green
        // gradient with the dark disabled fill, while 0, a negative value or anything above 8
        // reaches default and gets the style one gradient.
        switch (style) {
            case 1:
                setOneStyleBackground(context, dialogRadius);
                break;
            case 2:
                setTwoStyleBackground(context, dialogRadius);
                break;
            case 3:
                setThreeStyleBackground(context, dialogRadius);
                break;
            case 4:
                setFourStyleBackground(context, dialogRadius);
                break;
            case 5:
                setFiveStyleBackground(context, dialogRadius);
                break;
            case 6:
                setSixStyleBackground(context, dialogRadius);
                break;
            case 7:
                setDarkModeStyleBackground(context, dialogRadius);
                break;
            case 8:
                //特殊背景样式
                setSpecialBackground(context, dialogRadius);
                break;
            default:
                setOneStyleBackground(context, dialogRadius);
                break;
        }
    }

    /**
     * Text colors follow the style like the backgrounds, but the mapping is coarser: styles 3 and
     * 6 share one list, and styles 1, 8 and any unknown value all take the default list.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    public void onSetTextColor(Context context) {
        ColorStateList colorStateList;
        switch (style) {
            case 2:
                //灰色边框样式的文字颜色
                colorStateList = AppCompatResources.getColorStateList(context, R.color.km_ui_button_selector_text_color_two);

                break;
            case 3:
            case 6:
                //单颜色边框
                colorStateList = AppCompatResources.getColorStateList(context, R.color.km_ui_button_selector_text_color_three);

                break;
            case 4:
                //半透明边框
                colorStateList = AppCompatResources.getColorStateList(context, R.color.km_ui_button_selector_text_color_four);

                break;
            case 5:
                //文字白色
                colorStateList = AppCompatResources.getColorStateList(context, R.color.white);
                break;

            case 7:
                //黑夜模式按钮
                colorStateList = AppCompatResources.getColorStateList(context, R.color.km_ui_button_selector_text_color_darkmode);
                break;
            default:
                //常规按钮
                colorStateList = AppCompatResources.getColorStateList(context, R.color.km_ui_button_selector_text_color_one);
                break;

        }
        // A ColorStateList lets the view switch the text color by itself as its pressed or enabled
        // state changes, with no further calls from this class.
        setTextColor(colorStateList);
    }

    /**
     * 透明背景，绿色边框
     */
    public void setThreeStyleBackground(Context mContext, int dialogRadius) {
        //三个背景样式

        //绿色：00c997
        StateListDrawable stateListDrawable = new StateListDrawable();
        //正常时
        GradientDrawable normalDrawable = new GradientDrawable();
        // A transparent fill means only the 1-pixel stroke is drawn, so whatever is behind the
        // button shows through inside the outline; setStroke takes its width in raw pixels.
        normalDrawable.setColor(android.graphics.Color.TRANSPARENT);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        //绿色边框
        normalDrawable.setStroke(1, ContextCompat.getColor(mContext, R.color.panda_green_00c997));
        normalDrawable.setCornerRadius(dialogRadius);

        //按下时半透明绿色边框
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.TRANSPARENT);
        pressDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        // The pressed drawable keeps the same shape, width and radius and only swaps the stroke
        // color resource, so the outline does not shift when touched.
        pressDrawable.setStroke(1, ContextCompat.getColor(mContext, R.color.panda_green_b300d393));
        pressDrawable.setCornerRadius(dialogRadius);

        //禁用时的背景
        GradientDrawable mDisableDrawable = new GradientDrawable();
        // The disabled look is a solid fill with no stroke, unlike the normal and pressed
        // outlines. Every builder in this class uses this pattern, with km_ui_btn_disable or, for
        // the dark style, its dark variant.
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        //按下的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        //禁用
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, normalDrawable);

        // StateListDrawable shows the first entry whose state set matches the view, so pressed is
        // tested before not-enabled. The empty set matches any state, so it must be added last;
        // added earlier, it would hide every entry after it.
        setBackground(stateListDrawable);
    }

    /**
     * 透明背景，灰色边框
     */
    public void setTwoStyleBackground(Context mContext, int dialogRadius) {
        //三个背景样式

        StateListDrawable stateListDrawable = new StateListDrawable();
        //正常时
        GradientDrawable normalDrawable = new GradientDrawable();
        // Same layout as style three, but the stroke colors are ARGB literals rather than
        // resources, so they do not change with resource qualifiers such as night mode.
        normalDrawable.setColor(android.graphics.Color.TRANSPARENT);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        //参数为十六进制  两位数代表透明，后面六位代表颜色 #666666
        normalDrawable.setStroke(1, 0xff666666);
        normalDrawable.setCornerRadius(dialogRadius);

        //按下时半透明灰色边框 #b3666666
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.TRANSPARENT);
        pressDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        // An alpha of 0xB3 is 179 of 255, about 70% opaque, so the pressed outline is the same
        // grey as the normal one, only lighter.
        pressDrawable.setStroke(1, 0xB3666666);
        pressDrawable.setCornerRadius(dialogRadius);

        //禁用时的背景
        GradientDrawable mDisableDrawable = new GradientDrawable();
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        //按下的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        //禁用
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, normalDrawable);

        // The entries are added in the same pressed, not-enabled, default order as style three,
        // and that order is needed for the same first-match reason.
        setBackground(stateListDrawable);
    }

    /**
     * 默认绿色渐变背景
     **/
    public void setOneStyleBackground(Context mContext, int dialogRadius) {
        // red_drawable is the default-state fill and greep_drawable the pressed one, as the
        // addState calls below show; both are gradients rather than outlines.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A GradientDrawable built from an orientation and a color array spreads the colors evenly
        // along that axis, here from panda_green_00c997 at the left edge to panda_green_00d393 at
        // the right.
        GradientDrawable red_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00c997), ContextCompat.getColor(mContext, R.color.panda_green_00d393)});//颜色渐变
        red_drawable.setShape(GradientDrawable.RECTANGLE);
        red_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        // Pressing swaps to the panda_green_00aa85 to panda_green_00b182 pair with the same
        // direction and radius, so only the colors change.
        GradientDrawable greep_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00aa85), ContextCompat.getColor(mContext, R.color.panda_green_00b182)});//颜色渐变
        greep_drawable.setShape(GradientDrawable.RECTANGLE);
        greep_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable mDisableDrawable = new GradientDrawable();
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        // Pressed comes first, then not-enabled, then the catch-all empty set, matching the
        // first-match order used by every builder here.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, greep_drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, red_drawable);

        setBackground(stateListDrawable);
    }

    /**
     * 透明背景，单灰色边框
     */
    public void setFourStyleBackground(Context mContext, int dialogRadius) {
        // The normal state is the same grey outline as style two, but the pressed stroke switches
        // to a different, lighter grey instead of a translucent copy of the normal grey.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //正常时
        GradientDrawable transparentDrawable = new GradientDrawable();
        transparentDrawable.setColor(Color.TRANSPARENT);
        transparentDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        //参数为十六进制  两位数代表透明，后面六位代表颜色
        transparentDrawable.setStroke(1, 0xff666666);
        transparentDrawable.setCornerRadius(dialogRadius);
        //按下的时候边框为半透明的淡白色
        GradientDrawable greep_drawable = new GradientDrawable();
        greep_drawable.setColor(Color.TRANSPARENT);
        greep_drawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        // The 0xb3 alpha again gives about 70% opacity, this time on the dddddd grey rather than
        // 666666.
        greep_drawable.setStroke(1, 0xb3dddddd);
        greep_drawable.setCornerRadius(dialogRadius);

        GradientDrawable mDisableDrawable = new GradientDrawable();
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, greep_drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        stateListDrawable.addState(new int[]{}, transparentDrawable);

        setBackground(stateListDrawable);
    }

    /**
     * 绿色渐变背景
     */
    public void setFiveStyleBackground(Context mContext, int dialogRadius) {
        // Builds the same three drawables from the same resources as setOneStyleBackground. Styles
        // 1 and 5 differ only in the text color that onSetTextColor picks, which gives style 5
        // plain white.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable red_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00c997), ContextCompat.getColor(mContext, R.color.panda_green_00d393)});//颜色渐变
        red_drawable.setShape(GradientDrawable.RECTANGLE);
        red_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable greep_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00aa85), ContextCompat.getColor(mContext, R.color.panda_green_00b182)});//颜色渐变
        greep_drawable.setShape(GradientDrawable.RECTANGLE);
        greep_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable mDisableDrawable = new GradientDrawable();
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, greep_drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, red_drawable);

        setBackground(stateListDrawable);
    }

    /**
     * 透明背景，浅绿色边框，无按下样式
     */
    public void setSixStyleBackground(Context mContext, int dialogRadius) {
        // Only two entries are added, so a pressed but enabled button matches the empty set and
        // keeps the normal outline, with no press feedback from the background.
        StateListDrawable stateListDrawable = new StateListDrawable();

        //正常时 边框淡色，背景透明-默认背景
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(android.graphics.Color.TRANSPARENT);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setStroke(1, ContextCompat.getColor(mContext, R.color.panda_green_3ad7b7));
        normalDrawable.setCornerRadius(dialogRadius);

        //禁用背景
        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        disableDrawable.setShape(GradientDrawable.RECTANGLE);
        disableDrawable.setCornerRadius(dialogRadius);

        // With no pressed entry ahead of it, the not-enabled entry is tested first and wins
        // whenever the view is disabled.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, normalDrawable);

        setBackground(stateListDrawable);
    }

    /**
     * 黑夜模式按钮，绿色渐变背景，禁用时使用夜间禁用色
     */
    public void setDarkModeStyleBackground(Context mContext, int dialogRadius) {
        // Uses the same default and pressed gradients as style one; the difference is in the
        // disabled fill further down.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable red_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00c997), ContextCompat.getColor(mContext, R.color.panda_green_00d393)});//颜色渐变
        red_drawable.setShape(GradientDrawable.RECTANGLE);
        red_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable greep_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00aa85), ContextCompat.getColor(mContext, R.color.panda_green_00b182)});//颜色渐变
        greep_drawable.setShape(GradientDrawable.RECTANGLE);
        greep_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable mDisableDrawable = new GradientDrawable();
        // km_ui_btn_disable_dark replaces the km_ui_btn_disable fill that the other builders use,
        // and this is the only change from style one.
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable_dark));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, greep_drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, red_drawable);

        setBackground(stateListDrawable);
    }

    //特殊背景色，三色渐变
    public void setSpecialBackground(Context mContext, int dialogRadius) {
        // The default and pressed gradients here have three color stops instead of two.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The first two stops are the same resource, so the default gradient keeps
        // panda_green_00c997 across its left part before blending toward panda_button_start.
        GradientDrawable red_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00c997), ContextCompat.getColor(mContext, R.color.panda_green_00c997), ContextCompat.getColor(mContext, R.color.panda_button_start)});//颜色渐变
        red_drawable.setShape(GradientDrawable.RECTANGLE);
        // The gradient center is set as fractions of the bounds: a quarter of the width and half
        // the height.
        red_drawable.setGradientCenter(0.25f,0.5f);
        red_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        // The pressed gradient follows the default one with darker colors, again repeating its
        // first color before blending toward panda_button_dark_start.
        GradientDrawable greep_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(mContext, R.color.panda_green_00aa85), ContextCompat.getColor(mContext, R.color.panda_green_00aa85), ContextCompat.getColor(mContext, R.color.panda_button_dark_start)});//颜色渐变
        greep_drawable.setShape(GradientDrawable.RECTANGLE);
        greep_drawable.setGradientCenter(0.25f,0.5f);
        greep_drawable.setCornerRadius(dialogRadius);//圆角半径大小

        GradientDrawable mDisableDrawable = new GradientDrawable();
        mDisableDrawable.setColor(ContextCompat.getColor(mContext, R.color.km_ui_btn_disable));
        mDisableDrawable.setShape(GradientDrawable.RECTANGLE);// 类型可以设置矩形(RECTAGLE)/圆形(OVAL)/线(LINE)/环形(RING)。
        mDisableDrawable.setCornerRadius(dialogRadius);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, greep_drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisableDrawable);
        //空状态表示默认背景
        stateListDrawable.addState(new int[]{}, red_drawable);

        setBackground(stateListDrawable);
    }

}
