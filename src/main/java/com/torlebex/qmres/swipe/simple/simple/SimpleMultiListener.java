package com.torlebex.qmres.swipe.simple.simple;

import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.constant.RefreshState;

/**
 * 刷新布局的多功能监听，按需覆写
 */
public class SimpleMultiListener {

    /**
     * Header移动时回调
     */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // Nothing by default: subclasses override what they need.
    }

    /**
     * 状态改变时回调
     */
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Nothing by default: subclasses override what they need.
    }
}
