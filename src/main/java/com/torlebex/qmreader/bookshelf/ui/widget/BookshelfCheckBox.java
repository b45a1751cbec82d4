/*
 * Check box whose three constructors each set the shelf grid check box drawable after the
 * superclass constructor. Because the drawable is set after super, it replaces any button drawable
 * set by the superclass or by XML attributes.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;

/**
 * 书架复选框
 *
 * @see KMCheckBox CheckBox
 */
public class BookshelfCheckBox extends KMCheckBox {

    public BookshelfCheckBox(Context context) {
        super(context);
        setButtonDrawable(R.drawable.shelf_grid_check_box);
    }

    public BookshelfCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.shelf_grid_check_box);
    }

    public BookshelfCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(R.drawable.shelf_grid_check_box);
    }
}
