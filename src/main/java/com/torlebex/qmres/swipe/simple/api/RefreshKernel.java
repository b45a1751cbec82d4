package com.torlebex.qmres.swipe.simple.api;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 刷新布局交给Header的操作接口
 */
public interface RefreshKernel {

    /**
     * @return 所在的刷新布局
     */
    @NonNull
    RefreshLayout getRefreshLayout();

    /**
     * 用颜色绘制Header拉出区域的背景
     *
     * @param header 请求的Header
     * @param color  背景色
     */
    void requestDrawBackgroundFor(@NonNull RefreshHeader header, @ColorInt int color);

    /**
     * 用图片绘制Header拉出区域的背景
     *
     * @param header 请求的Header
     * @param resId  背景资源ID
     */
    void requestDrawBackgroundDrawableFor(@NonNull RefreshHeader header, @DrawableRes int resId);
}
