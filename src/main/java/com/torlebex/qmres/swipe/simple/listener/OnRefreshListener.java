/*
 * Single-method listener that receives the RefreshLayout, through which it can later call
 * finishRefresh.
 */
package com.torlebex.qmres.swipe.simple.listener;

import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.simple.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
