/*
 * Holds one image of a three-image ad, centred inside a relative layout. Every constructor calls
 * initView, which creates the image view once with fit-XY scaling and a placeholder. bindImage
 * later sizes that view, loads a URL into it and can set the rounded background.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

/***
 * 每一张图片布局
 *
 */
public class AdThreeImageViewItem extends RelativeLayout {
    public KMImageView imageView;

    public AdThreeImageViewItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdThreeImageViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdThreeImageViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        imageView = new KMImageView(getContext());
        imageView.setScaleType(ScalingUtils.ScaleType.FIT_XY);
        imageView.setPlaceholderImage(R.drawable.img_placeholder_logo);
        addView(imageView);
    }

    /**
     * @param imgUrl        图片地址
     * @param isNeedCorners 是否需要底部圆角
     * @param widthPx
     * @param heightPx
     */
    public void bindImage(String imgUrl, boolean isNeedCorners, int widthPx, int heightPx) {
        // New params on each bind centre the image at exactly the given pixel size; the
        // WRAP_CONTENT values are overwritten on the next lines.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.width = widthPx;
        layoutParams.height = heightPx;
        imageView.setLayoutParams(layoutParams);
        // An empty URL leaves whatever image was loaded before.
        if (!TextUtil.isEmpty(imgUrl)) {
            imageView.setImageURI(imgUrl, widthPx, heightPx);
        }
        // A false flag does not clear a background set by an earlier bind.
        if (isNeedCorners) {
            setBackgroundResource(R.drawable.ad_bottom_three_pic_shape);
        }
    }

    public KMImageView getImageView() {
        return imageView;
    }
}
