package com.torlebex.qmuser.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The follow button of the user pages: the book module's button under the name these pages use.
 */
public class CustomerFollowButton extends com.torlebex.qmbook.widget.CustomerFollowButton {

    public CustomerFollowButton(@NonNull Context context) {
        super(context);
    }

    public CustomerFollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerFollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 未关注，1 已关注，2 互相关注
     */
    public void updateFollowStatus(String status) {
        setFollowStatus(status);
    }
}
