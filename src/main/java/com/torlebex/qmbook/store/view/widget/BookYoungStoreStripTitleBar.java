/*
 * A title bar whose background image reaches up under the status bar. initView inflates the layout
 * and caches the image, title and root views. setStatusBarImage loads the picture and paints both
 * the image background and the root layout with the theme color. When attached to the window, the
 * bar sizes both the image and itself to the status bar height plus the title-bar dimension.
 */
package com.torlebex.qmbook.store.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;

import unnamed.StatusBarUtil2;

/**
 * 青少版书城 沉浸式状态栏
 */
public class BookYoungStoreStripTitleBar extends LinearLayout {

    public KMImageView statusBarImage;
    public TextView titleView;
    public View rootLayout;


    public BookYoungStoreStripTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public BookYoungStoreStripTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookYoungStoreStripTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with this view as the parent makes rootView this view, so the lookups find the
        // inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bookstore_young_strip_title_bar, this);
        titleView = rootView.findViewById(R.id.bookstore_young_title_view);
        statusBarImage = rootView.findViewById(R.id.book_store_status_bar);
        rootLayout = rootView.findViewById(R.id.root_layout);
    }

    /**
     * 设置顶部背景
     *
     * @param imageUrl   背景图片地址
     * @param themeColor 背景颜色
     */
    public void setStatusBarImage(String imageUrl, int themeColor){
        // Applies the same theme color behind the image and on the root layout, so the two areas
        // match in color.
        if (statusBarImage != null) {
            statusBarImage.setImageURIHighQuality(imageUrl);
            statusBarImage.setBackgroundColor(themeColor);
            statusBarImage.setActualImageFocusPoint(new PointF(0.0f,1.0f));
            setRootBgColor(themeColor);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context is cast to Activity, so this view must be created with an Activity context.
        // It runs on every attach.
        int offset = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBarImage);

        ViewGroup.LayoutParams layoutParams = statusBarImage.getLayoutParams();
        // Example: a 24px status bar plus a 156px title bar (52dp at 3x density) gives 180px.
        int finalHeight = offset + getResources().getDimensionPixelOffset(R.dimen.km_title_bar_height_52);
        layoutParams.height = finalHeight;
        statusBarImage.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams currentLayoutParams = getLayoutParams();
        // The bar itself takes the same height, so it wraps the enlarged image exactly.
        currentLayoutParams.height = finalHeight;
        setLayoutParams(currentLayoutParams);
    }

    public void setRootBgColor(int bgColor) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(bgColor);
        }
    }

    /**
     * 设置标题文字颜色
     *
     * @param titleColor 标题文字颜色
     */
    public void setTitleColor(int titleColor) {
        if (null != titleView) {
            titleView.setTextColor(titleColor);
        }
    }

}
