/*
 * Declares what a swipe-back Activity exposes; SwipeBackActivityHelper forwards the layout's
 * drag-start, close-start and closed events to the last three callbacks.
 */
package com.torlebex.qmres.slidingview.swipeback;

/**
 * 支持侧滑返回的页面
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * 滑走内容并关闭页面
     */
    void scrollToFinishActivity();

    /**
     * 松手后页面开始滑走关闭
     */
    void onSlidingCloseStart();

    /**
     * 开始拖动
     */
    void onSlidingPaneStart();

    /**
     * 内容已滑走，页面即将关闭
     */
    void onSlidingPaneClosed();
}
