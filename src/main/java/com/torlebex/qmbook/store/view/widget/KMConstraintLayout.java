/*
 * ConstraintLayout that turns each ACTION_UP reaching its onTouchEvent into a click.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class KMConstraintLayout extends ConstraintLayout {
    public KMConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public KMConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 检测抬起事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The click fires wherever the finger lifts and however far it moved; returning true
            // keeps the base class from also handling the up event.
            performClick(); // 触发 OnClick 监听器
            return true;
        }
        // The up event only reaches this method if the down was consumed here, which the base
        // class does when the layout is clickable.
        return super.onTouchEvent(event);
    }
}
