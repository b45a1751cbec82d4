package com.torlebex.qmres.swipe.simple.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.simple.constant.RefreshState;

/**
 * 下拉刷新的Header
 */
public interface RefreshHeader {

    /**
     * @return Header的视图
     */
    @NonNull
    View getView();

    /**
     * Header高度确定后回调
     *
     * @param kernel        刷新布局的操作接口
     * @param height        Header高度
     * @param maxDragHeight 最大可以拖动的距离
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * Header移动时回调
     *
     * @param isDragging    是否手指拖动
     * @param percent       下拉的百分比（下拉距离 / Header高度）
     * @param offset        下拉的距离
     * @param height        Header高度
     * @param maxDragHeight 最大可以拖动的距离
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * 状态改变时回调
     */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /**
     * 刷新结束时回调
     *
     * @param layout  刷新布局
     * @param success 是否成功
     * @return Header收起前停留的毫秒数
     */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    /**
     * 设置主题颜色
     *
     * @param colors 颜色，第一个为背景色
     */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * 设置背景图片
     *
     * @param resId 背景资源ID
     */
    void setHeaderBackground(@DrawableRes int resId);
}
