package com.torlebex.qmres.swipe.simple.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshKernel;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.constant.RefreshState;

/**
 * Header的基类：一个RelativeLayout，子类覆写需要的回调
 */
public class SimpleComponent extends RelativeLayout implements RefreshHeader {

    public SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Nothing by default: subclasses keep the kernel if they need it.
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Nothing by default: subclasses animate with the offset.
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Nothing by default: subclasses react to the state.
    }

    /**
     * @return 0: the header collapses as soon as the refresh finishes
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void setHeaderBackground(@DrawableRes int resId) {
        setBackgroundResource(resId);
    }
}
