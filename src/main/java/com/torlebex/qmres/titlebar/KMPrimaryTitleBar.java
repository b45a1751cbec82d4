/*
 * Primary-page title bar: it swaps in its own layout through getResourcedId and, after the
 * parent's lookups in initView, also finds a left text view. Both steps run during construction
 * via onInit.
 */
package com.torlebex.qmres.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torlebex.qmres.R;

/**
 * 一级页面标题栏：二级标题栏之外，左侧还可显示一段文字。
 */
public class KMPrimaryTitleBar extends KMSubPrimaryTitleBar {

    /**
     * Has no initializer, so the value that initView stores during the super constructor is kept.
     */
    public TextView mTbLeftText;

    public KMPrimaryTitleBar(@NonNull Context context) {
        super(context);
    }

    public KMPrimaryTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMPrimaryTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_primary_layout;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        mTbLeftText = root.findViewById(R.id.tb_left_text);
    }

    /**
     * 左侧文字
     */
    public void setLeftText(@StringRes int resId) {
        // Null when the layout lacks tb_left_text; the call is then ignored.
        if (mTbLeftText != null) {
            mTbLeftText.setText(resId);
        }
    }
}
