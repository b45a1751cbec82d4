/*
 * Shelf book-cover image that, through the base class's builder hook, adds rounded corners and a
 * thin border to the Fresco drawee hierarchy. It does this only when the device is not flagged as
 * low-config.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ShelfShadowImageView extends KMBookShadowImageView {
    public ShelfShadowImageView(Context context) {
        super(context);
    }

    public ShelfShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void customGenericDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
        // On devices that PerformanceConfig marks as low-config, the builder is left unchanged and
        // the rounding and border are skipped.
        if (!PerformanceConfig.isLowConfig){
            RoundingParams roundingParams=new RoundingParams();
            // The radius and border width are given in dp and converted to pixels for the current
            // screen. For example, a 5 dp radius becomes 10 px at density 2.
            roundingParams.setCornersRadius(KMScreenUtil.dpToPx(getContext(),5.0F));
            roundingParams.setBorder(ContextCompat.getColor(getContext(), R.color.color_0a000000),
                    KMScreenUtil.dpToPx(getContext(),0.5F));
            builder.setRoundingParams(roundingParams);
        }
    }
}
