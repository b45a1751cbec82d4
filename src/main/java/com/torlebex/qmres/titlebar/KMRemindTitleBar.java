/*
 * Title bar that keeps the parent layout and exposes the right text view as mRightTextView; one
 * constructor can also give the root a brand background.
 */
package com.torlebex.qmres.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.R;

/**
 * 带提醒红点和右侧文字按钮的二级页面标题栏；可在创建时铺上品牌色背景。
 */
public class KMRemindTitleBar extends KMSubPrimaryTitleBar {
    /**
     * The right-hand text button (mRightText under the name the subclasses use).
     */
    public TextView mRightTextView;

    public KMRemindTitleBar(@NonNull Context context) {
        super(context);
    }

    public KMRemindTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMRemindTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param isNeedBrandBg 标题栏是否铺品牌色背景
     */
    public KMRemindTitleBar(@NonNull Context context, boolean isNeedBrandBg) {
        super(context);
        // Runs after super(context) has inflated the layout and looked up mRoot, so the background
        // lands on the root layout.
        if (isNeedBrandBg) {
            setRootBackgroundResource(R.color.km_ui_title_bar_background_brand);
        }
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Must follow super.initView, which is what sets mRightText; the field keeps this value
        // because it has no initializer.
        mRightTextView = mRightText;
    }
}
