/*
 * Fills one nine-grid bookshelf ad item from an ad response and its view entity. It shows the
 * close button, title and gradient background, and hides the description. It sets the source label
 * only when ad config exists, then loads the first image URL sized to the image view's layout
 * params.
 */
package com.torlebex.qmad.ui.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdViewEntity;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

/**
 * 书架9宫格广告页
 *
 */
public class BookShelfNineAdView extends BookShelfAdView {
    /**
     * All three constructors only pass their arguments to the base bookshelf ad view.
     */
    public BookShelfNineAdView(@NonNull Context context) {
        super(context);
    }

    public BookShelfNineAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfNineAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateViews(AdResponseWrapper adResponse, AdViewEntity viewEntity) {
        // 右上角 关闭按钮
        closeButton.setVisibility(VISIBLE);

        // 标题--广告名称
        titleView.setVisibility(VISIBLE);
        // A null or empty title becomes an empty string, so the title view never shows stale or
        // null text.
        titleView.setText(TextUtils.isEmpty(viewEntity.getTitle()) ? "" : viewEntity.getTitle());

        // 描述
        descView.setVisibility(GONE);

        // Without ad config the source label is left untouched, so it keeps any text it already
        // had.
        if (adResponse.getAdDataConfig() != null) {
            String sourceFrom = adResponse.getSourceFrom();
            if (adResponse.isADX()) {
                sourceFrom = adResponse.getSourceFrom();
            }
            //广告来源
            sourceView.setText(sourceFrom);
        }

        //背景
        backgroundImage.setVisibility(VISIBLE);
        //渐变色
        backgroundImage.setImageResource(R.drawable.ad_bookshelf_pic_adap);

        // 加载图片
        adImage.setImageURI(viewEntity.getImageUrl1(), adImage.getLayoutParams().width, adImage.getLayoutParams().height);
    }

    @Override
    public int getLayoutRes() {
        // Supplies the nine-grid item layout for this subclass.
        return R.layout.bookshelf_custom_ad_item_nine;
    }
}
