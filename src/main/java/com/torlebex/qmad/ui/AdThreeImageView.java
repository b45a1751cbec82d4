/*
 * Lays out three images in a row or a column with fixed gaps between them. setImages is the entry
 * point. It clears existing children, converts the gap from dp to pixels, and stores the
 * orientation and URLs. It then calls layoutItems, which builds three new items and two Space
 * views, adds them alternately and binds a URL to each item. getImageViewAt returns null until
 * layoutItems has built the items.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图片创建
 *
 */

public class AdThreeImageView extends LinearLayout {

    /**
     * Pixel gap, converted from dp in setImages and used as the height or width of both Space
     * views.
     */
    public int spacing;//间隔 px 值
    public AdThreeImageViewItem firstImageItem;
    public AdThreeImageViewItem secondImageItem;
    public AdThreeImageViewItem thirdImageItem;
    /**
     * Only compared against VERTICAL, so any other value gives the horizontal layout.
     */
    public int orientation = VERTICAL;//图片方向  和 LinearLayout 一致
    /**
     * Reused list: setImages replaces its contents, or keeps the previous ones when given null.
     */
    public List<String> imageUrls = new ArrayList<>(); //创建的图片地址

    public AdThreeImageView(@NonNull Context context) {
        super(context);
    }

    public AdThreeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdThreeImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Index 1 and 2 pick the second and third item. Any other index, including 0, negative values
     * or 3, falls through to the first.
     */
    public KMImageView getImageViewAt(int index) {
        if (index == 1) {
            if (secondImageItem != null) {
                return secondImageItem.getImageView();
            }
        } else if (index == 2) {
            if (thirdImageItem != null) {
                return thirdImageItem.getImageView();
            }
        } else if (firstImageItem != null) {
            return firstImageItem.getImageView();
        }
        return null;
    }

    /***
     *
     * 创建图片组件布局
     *
     * @param isNeedCorners 是否需要圆角
     * @param imageWidth
     * @param imageHeight
     */
    public final void layoutItems(boolean isNeedCorners, int imageWidth, int imageHeight) {
        // New items are created on every call, and setImages clears the old children before
        // calling, so only one set of five children exists.
        firstImageItem = new AdThreeImageViewItem(getContext());
        secondImageItem = new AdThreeImageViewItem(getContext());
        thirdImageItem = new AdThreeImageViewItem(getContext());

        Space firstSpace = new Space(getContext());
        Space secondSpace = new Space(getContext());

        LayoutParams imageLayoutParams;
        LayoutParams spaceLayoutParams;
        if (orientation == VERTICAL) {//竖向排布
            setOrientation(VERTICAL);
            // Vertical: each image keeps the given size, and each Space spans the width with
            // spacing as its height.
            imageLayoutParams = new LayoutParams(imageWidth, imageHeight);
            spaceLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            spaceLayoutParams.height = spacing;
        } else {//横向排布
            setOrientation(HORIZONTAL);
            // Horizontal: weight 1 on all three images shares any spare width evenly, and each
            // Space takes spacing as its width.
            imageLayoutParams = new LayoutParams(imageWidth, imageHeight);
            imageLayoutParams.weight = 1;
            spaceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            spaceLayoutParams.width = spacing;
        }
        // One LayoutParams instance is shared by all three items, so a later change to it affects
        // all three.
        firstImageItem.setLayoutParams(imageLayoutParams);
        secondImageItem.setLayoutParams(imageLayoutParams);
        thirdImageItem.setLayoutParams(imageLayoutParams);
        firstSpace.setLayoutParams(spaceLayoutParams);
        secondSpace.setLayoutParams(spaceLayoutParams);

        addView(firstImageItem);
        addView(firstSpace);
        addView(secondImageItem);
        addView(secondSpace);
        addView(thirdImageItem);

        String firstImageUrl = "";
        String secondImageUrl = "";
        String thirdImageUrl = "";

        // Missing URLs are filled by repeating the last one available, and URLs past the third are
        // ignored. Two URLs a, b give a, b, b; one URL gives a, a, a. With none, all three stay
        // empty and bindImage loads nothing for them.
        if (imageUrls.size() > 2) {
            firstImageUrl = imageUrls.get(0);
            secondImageUrl = imageUrls.get(1);
            thirdImageUrl = imageUrls.get(2);
        } else if (imageUrls.size() > 1) {
            firstImageUrl = imageUrls.get(0);
            secondImageUrl = imageUrls.get(1);
            thirdImageUrl = imageUrls.get(1);
        } else if (imageUrls.size() > 0) {
            firstImageUrl = imageUrls.get(0);
            secondImageUrl = imageUrls.get(0);
            thirdImageUrl = imageUrls.get(0);
        }

        firstImageItem.bindImage(firstImageUrl, isNeedCorners, imageWidth, imageHeight);
        secondImageItem.bindImage(secondImageUrl, isNeedCorners, imageWidth, imageHeight);
        thirdImageItem.bindImage(thirdImageUrl, isNeedCorners, imageWidth, imageHeight);
    }

    /**
     * 设置三连图
     *
     * @param urls             图片View 地址
     * @param orientation      三连图方向
     * @param spacing          中间间隔dp
     * @param isNeedCornors    是否需要底部圆角
     * @param imageItemViewW 图片宽度 px
     * @param imageItemViewH 图片高度 px
     */
    public void setImages(List<String> urls, int orientation, int spacing, boolean isNeedCornors, int imageItemViewW, int imageItemViewH) {
        // removeAllViewsInLayout removes children without the layout request that removeAllViews
        // makes. The addView calls in layoutItems then add the new children.
        removeAllViewsInLayout();
        this.spacing = KMScreenUtil.dpToPx(getContext(), spacing);
        this.orientation = orientation;
        if (urls != null) {
            imageUrls.clear();
            imageUrls.addAll(urls);
        }
        layoutItems(isNeedCornors, imageItemViewW, imageItemViewH);
    }
}
