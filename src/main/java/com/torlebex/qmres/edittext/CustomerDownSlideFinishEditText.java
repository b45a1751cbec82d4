/*
 * An EditText that decides, on each touch, whether its parent may take the gesture: a press always
 * blocks parent interception, and a move blocks it only while the text can still scroll upward,
 * unless the toggle is off. This lets a parent's downward slide take over once the text sits at
 * its top.
 */
package com.torlebex.qmres.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomerDownSlideFinishEditText extends AppCompatEditText {

    /**
     * 统一管控下滑效果开关
     */
    private boolean isEnableSlideFinish = true;

    public CustomerDownSlideFinishEditText(@NonNull Context context) {
        super(context);
    }

    public CustomerDownSlideFinishEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerDownSlideFinishEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isEnableSlideFinish) {
                // True while content is scrolled below its top; false releases the move to the
                // parent.
                boolean canScroll = canScrollVertically(-1);
                getParent().requestDisallowInterceptTouchEvent(canScroll);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * False keeps every move inside this view.
     */
    public void setIsEnableSlideFinish(boolean isEnableSlideFinish) {
        this.isEnableSlideFinish = isEnableSlideFinish;
    }
}
