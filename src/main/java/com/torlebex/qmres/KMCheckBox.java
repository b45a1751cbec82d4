/*
 * A check box that falls back to the km_ui_checkbox_selector button drawable.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * 通用勾选框，默认用 km_ui_checkbox_selector 作为勾选图标（布局或子类可另设）。
 */
public class KMCheckBox extends AppCompatCheckBox {

    public KMCheckBox(Context context) {
        super(context);
        // This constructor has no XML attributes, so it always sets the default icon.
        setButtonDrawable(R.drawable.km_ui_checkbox_selector);
    }

    public KMCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is set only when the layout or style gave none, so a button drawable from XML
        // is kept.
        if (getButtonDrawable() == null) {
            setButtonDrawable(R.drawable.km_ui_checkbox_selector);
        }
    }

    public KMCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getButtonDrawable() == null) {
            setButtonDrawable(R.drawable.km_ui_checkbox_selector);
        }
    }
}
