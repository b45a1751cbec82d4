package com.torlebex.qmres.swipe.simple.api;

import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.simple.constant.RefreshState;

/**
 * 下拉刷新布局
 */
public interface RefreshLayout {

    /**
     * 结束刷新，Header收起
     */
    void finishRefresh();

    /**
     * @return 是否正在刷新
     */
    boolean isRefreshing();

    /**
     * @return 当前状态
     */
    @NonNull
    RefreshState getState();
}
