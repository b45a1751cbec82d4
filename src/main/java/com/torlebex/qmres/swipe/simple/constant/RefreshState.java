package com.torlebex.qmres.swipe.simple.constant;

/**
 * 下拉刷新的状态
 */
public enum RefreshState {
    /** 静止，Header收起 */
    None,
    /** 下拉中，未到刷新距离 */
    PullDownToRefresh,
    /** 下拉已过刷新距离，松手即刷新 */
    ReleaseToRefresh,
    /** 刷新中 */
    Refreshing,
    /** 刷新结束，Header正在收起 */
    RefreshFinish
}
