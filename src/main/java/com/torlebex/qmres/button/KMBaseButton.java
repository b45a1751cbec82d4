/*
 * Base button whose look comes from a style number and a corner radius. init reads both: the
 * radius defaults to a dimension resource, and layout attributes can override either value. It
 * then asks the subclass for the background and text colour. setStyleType repeats those two
 * subclass calls with the new style and the current radius.
 */
package com.torlebex.qmres.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.torlebex.qmres.R;

/**
 * 通用按钮基类：样式号（style）与圆角（像素）决定背景与文字颜色，由子类的 onSetBackground 与
 * onSetTextColor 生成。布局里用 km_button_style、km_button_radius 设置。
 */
public abstract class KMBaseButton extends AppCompatButton {
    /**
     * 样式号，含义由子类决定
     */
    public int style = 1;
    /**
     * 背景圆角，像素
     */
    public int radius;

    public KMBaseButton(Context context) {
        super(context);
        init(context, null);
    }

    public KMBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KMBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The default is set first, so the attribute lookup below falls back to it when
        // km_button_radius is absent.
        radius = context.getResources().getDimensionPixelSize(R.dimen.km_ui_button_radius);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KMBaseButton);
            style = array.getInt(R.styleable.KMBaseButton_km_button_style, style);
            radius = array.getDimensionPixelSize(R.styleable.KMBaseButton_km_button_radius, radius);
            array.recycle();
        }
        setAllCaps(false);
        // These hooks are called from the constructor, before the subclass's own field
        // initializers have run, so overrides must not depend on subclass fields.
        onSetBackground(context, radius);
        onSetTextColor(context);
    }

    /**
     * 换样式：按新样式重设背景（当前圆角）与文字颜色
     */
    public void setStyleType(int style) {
        this.style = style;
        onSetBackground(getContext(), radius);
        onSetTextColor(getContext());
    }

    public int getStyleType() {
        return style;
    }

    /**
     * @param dialogRadius 圆角，像素
     */
    public abstract void onSetBackground(Context context, int dialogRadius);

    public abstract void onSetTextColor(Context context);
}
