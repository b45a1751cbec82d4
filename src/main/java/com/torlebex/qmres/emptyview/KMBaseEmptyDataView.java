/*
 * Empty-state layout base: each constructor calls onInit after the LinearLayout exists, and
 * subclasses supply the views and the prompt text.
 */
package com.torlebex.qmres.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 空数据视图基类：每个构造方法都调用 onInit 建立视图。
 */
public abstract class KMBaseEmptyDataView extends LinearLayout {

    public KMBaseEmptyDataView(Context context) {
        super(context);
        // onInit runs before the subclass's field initializers, so those initializers overwrite
        // any field it set.
        onInit(context);
    }

    public KMBaseEmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public KMBaseEmptyDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInit(context);
    }

    /**
     * 建立视图
     */
    public abstract void onInit(Context context);

    /**
     * 提示文字
     */
    public abstract void setEmptyDataText(String text);
}
