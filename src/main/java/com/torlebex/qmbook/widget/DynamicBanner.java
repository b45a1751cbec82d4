/*
 * A banner that adds nothing to KMBookStoreBanner: its three constructors hand the context,
 * attributes and style straight to it, so it behaves as that banner.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 动态头图：书城模块里的轮播图（DynamicBannerViewHolder），与页首的轮播图同样绑定、播放。
 */
public class DynamicBanner extends KMBookStoreBanner {

    public DynamicBanner(Context context) {
        super(context);
    }

    public DynamicBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
