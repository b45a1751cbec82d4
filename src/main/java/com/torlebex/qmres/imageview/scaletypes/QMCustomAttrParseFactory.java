/*
 * Reads image-view XML attributes and, when a placeholder or failure image is given a size
 * fraction, replaces the drawee builder's scale type for that image with a percent-scaled variant
 * from this package. inflateHierarchy is the entry point. It obtains two TypedArrays from one
 * AttributeSet: one for the drawee hierarchy attributes and one for the custom image-view
 * attributes. It then writes flags into the caller's ImageFlags and handles the placeholder and
 * then the failure image, each by checking the fraction and switching on the stored scale-type
 * code. createPercentScaleType offers the same mapping for a ScaleType object already in hand.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.torlebex.qmres.R;

import unnamed.ImageFlags;

/**
 * 扩展 GenericDraweeHierarchy 配置百分比scaleType 属性解析
 */

public class QMCustomAttrParseFactory {

    /**
     * 生成百分比的缩放比例
     *
     * @param scaleType 自带的scaletype属性
     * @return 百分比自己的scaletype属性, 或者还是自带的scaletype属性
     */
    public static ScalingUtils.ScaleType createPercentScaleType(float percent, ScalingUtils.ScaleType scaleType) {
        // Matching is by reference against the ScalingUtils constants, so any other ScaleType,
        // custom or null, comes back unchanged. percent is not range-checked here, unlike the XML
        // path. For example, FIT_END with 0.5 yields a ScaleTypeFitEndPercent that draws the
        // fitted image at half size in the bottom-right corner.
        ScalingUtils.ScaleType newScaleType = scaleType;
        if (scaleType == ScalingUtils.ScaleType.FIT_XY) {
            newScaleType = new ScaleTypeFitXYPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_START) {
            newScaleType = new ScaleTypeFitStartPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_CENTER) {
            newScaleType = new ScaleTypeFitCenterPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_END) {
            newScaleType = new ScaleTypeFitEndPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER) {
            newScaleType = new ScaleTypeCenterPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
            newScaleType = new ScaleTypeCenterInsidePercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_CROP) {
            newScaleType = new ScaleTypeCenterCropPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
            newScaleType = new ScaleTypeFocusCropPercent(percent);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_BOTTOM_START) {
            newScaleType = new ScaleTypeFitBottomStartPercent(percent);
        }
        return newScaleType;
    }

    /**
     * The fraction defaults to 1.0, which validPercent rejects, so without the attribute no
     * percent type is installed. For a logo placeholder with no usable fraction, FIT_CENTER is set
     * only if the XML gave no placeholder scale type, so an explicit choice is kept. Exceptions
     * are swallowed, leaving the builder as it was at that point.
     */
    private static void handlePlaceholder(GenericDraweeHierarchyBuilder mGenericDraweeHierarchyBuilder, TypedArray arrayHierarchy, TypedArray arrayImageView, boolean usePlaceHolderLogo, ImageFlags flags) {
        try {
            float placeholderPercent = arrayImageView.getFloat(R.styleable.KMImageView_placeholderImagePercent, 1.0f);
            if (usePlaceHolderLogo) {
                if (validPercent(placeholderPercent)) {
                    // -2 is the fallback when the attribute is absent; the handler treats it like
                    // FIT_CENTER.
                    int placeholderScaleType = arrayHierarchy.getInt(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImageScaleType, -2);
                    handlePlaceholderImagePercent(mGenericDraweeHierarchyBuilder, placeholderPercent, placeholderScaleType);
                } else if (!arrayHierarchy.hasValue(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImageScaleType)) {
                    //如果使用logo, 并且开发者没有设置占位图缩放类型
                    mGenericDraweeHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            } else {
                if (validPercent(placeholderPercent)) {
                    int placeholderScaleType = arrayHierarchy.getInt(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImageScaleType, -2);
                    handlePlaceholderImagePercent(mGenericDraweeHierarchyBuilder, placeholderPercent, placeholderScaleType);
                }
            }
        } catch (Exception exception) {
        }

    }

    /**
     * The integer is the raw code stored for the drawee scale-type attribute, mapped as the case
     * comments say. -2 (absent) and 2 both give the fit-center variant. Any other code matches no
     * case and leaves the placeholder scale type untouched.
     */
    private static void handlePlaceholderImagePercent(GenericDraweeHierarchyBuilder builder, float percent, int placeholderScaleType) {
        switch (placeholderScaleType) {
            case -2://未设置缩放类型
            case 2://ScalingUtils.ScaleType.FIT_CENTER
                builder.setPlaceholderImageScaleType(new ScaleTypeFitCenterPercent(percent));
                break;
            case 0://ScalingUtils.ScaleType.FIT_XY
                builder.setPlaceholderImageScaleType(new ScaleTypeFitXYPercent(percent));
                break;
            case 1:// ScalingUtils.ScaleType.FIT_START
                builder.setPlaceholderImageScaleType(new ScaleTypeFitStartPercent(percent));
                break;
            case 3:// ScalingUtils.ScaleType.FIT_END
                builder.setPlaceholderImageScaleType(new ScaleTypeFitEndPercent(percent));
                break;
            case 4: // ScalingUtils.ScaleType.CENTER
                builder.setPlaceholderImageScaleType(new ScaleTypeCenterPercent(percent));
                break;
            case 5: //ScalingUtils.ScaleType.CENTER_INSIDE
                builder.setPlaceholderImageScaleType(new ScaleTypeCenterInsidePercent(percent));
                break;
            case 6: // ScalingUtils.ScaleType.CENTER_CROP
                builder.setPlaceholderImageScaleType(new ScaleTypeCenterCropPercent(percent));
                break;
            case 7: // ScalingUtils.ScaleType.FOCUS_CROP
                builder.setPlaceholderImageScaleType(new ScaleTypeFocusCropPercent(percent));
                break;
            case 8: // ScalingUtils.ScaleType.FIT_BOTTOM_START
                builder.setPlaceholderImageScaleType(new ScaleTypeFitBottomStartPercent(percent));
                break;
        }
    }

    /**
     * Mirrors handlePlaceholder for the failure image, with the same 1.0 default and the same
     * FIT_CENTER logo fallback. The helper it calls takes the scale-type code before the fraction,
     * the reverse of the placeholder helper's order.
     */
    private static void handleFailureImage(GenericDraweeHierarchyBuilder builder, TypedArray arrayHierarchy, TypedArray arrayImageView, boolean usefailureLogo, ImageFlags flags) {
        try {
            float failurePercent = arrayImageView.getFloat(R.styleable.KMImageView_failureImagePercent, 1.0f);
            if (usefailureLogo) {
                if (validPercent(failurePercent)) {
                    int failureScaleType = arrayHierarchy.getInt(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImageScaleType, -2);
                    handleFailureImagePercent(builder, failureScaleType, failurePercent);
                } else if (!arrayHierarchy.hasValue(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImageScaleType)) {
                    //如果使用logo, 并且开发者没有设置失败图缩放类型
                    builder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            } else {
                if (validPercent(failurePercent)) {
                    int failureScaleType = arrayHierarchy.getInt(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImageScaleType, -2);
                    handleFailureImagePercent(builder, failureScaleType, failurePercent);
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * Same code-to-class mapping as handlePlaceholderImagePercent, applied with
     * setFailureImageScaleType; unknown codes change nothing.
     */
    private static void handleFailureImagePercent(GenericDraweeHierarchyBuilder builder, int failureScaleType, float failurePercent) {
        switch (failureScaleType) {
            case -2://未设置缩放类型
            case 2://ScalingUtils.ScaleType.FIT_CENTER
                builder.setFailureImageScaleType(new ScaleTypeFitCenterPercent(failurePercent));
                break;
            case 0://ScalingUtils.ScaleType.FIT_XY
                builder.setFailureImageScaleType(new ScaleTypeFitXYPercent(failurePercent));
                break;
            case 1://ScalingUtils.ScaleType.FIT_START
                builder.setFailureImageScaleType(new ScaleTypeFitStartPercent(failurePercent));
                break;
            case 3://ScalingUtils.ScaleType.FIT_END
                builder.setFailureImageScaleType(new ScaleTypeFitEndPercent(failurePercent));
                break;
            case 4://ScalingUtils.ScaleType.CENTER
                builder.setFailureImageScaleType(new ScaleTypeCenterPercent(failurePercent));
                break;
            case 5://ScalingUtils.ScaleType.CENTER_INSIDE
                builder.setFailureImageScaleType(new ScaleTypeCenterInsidePercent(failurePercent));
                break;
            case 6://ScalingUtils.ScaleType.CENTER_CROP
                builder.setFailureImageScaleType(new ScaleTypeCenterCropPercent(failurePercent));
                break;
            case 7://ScalingUtils.ScaleType.FOCUS_CROP
                builder.setFailureImageScaleType(new ScaleTypeFocusCropPercent(failurePercent));
                break;
            case 8://ScalingUtils.ScaleType.FIT_BOTTOM_START
                builder.setFailureImageScaleType(new ScaleTypeFitBottomStartPercent(failurePercent));
                break;
        }
    }

    /**
     * Open interval: 0.5 passes, while 0, 1.0 (the attribute default), negatives and values above
     * 1 fail, so only shrinking fractions are applied.
     */
    private static boolean validPercent(float percent) {
        return percent > 0f && percent < 1.0f;
    }

    /**
     * Returns early, leaving flags untouched, if attrs, context or the builder is null.
     */
    public static void inflateHierarchy(GenericDraweeHierarchyBuilder mGenericDraweeHierarchyBuilder, Context context, AttributeSet attrs, ImageFlags flags) {
        if (null == attrs || context == null || mGenericDraweeHierarchyBuilder == null) {
            return;
        }
        TypedArray arrayHierarchy = context.obtainStyledAttributes(attrs,
                com.facebook.drawee.R.styleable.GenericDraweeHierarchy);
        TypedArray arrayImageView = context.obtainStyledAttributes(attrs,
                R.styleable.KMImageView);
        // Throwable is caught so that, whatever fails inside, both arrays still reach the recycle
        // calls below.
        try {

            // GIF playback defaults to enabled when the attribute is missing.
            flags.gifEnable = arrayImageView.getBoolean(R.styleable.KMImageView_gifEnable, true);

            //判断占位图是logo, 或者失败图是logo
            boolean usePlaceHolderLogo = arrayHierarchy.getResourceId(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImage, -1) == R.drawable.img_placeholder_logo;
            // A placeholder counts as the logo only when its resource id equals
            // img_placeholder_logo; a missing attribute yields -1, which is not a valid resource
            // id.
            flags.placeholderIsLogo = usePlaceHolderLogo;
            // The logo flag is computed first because it selects the fallback branch inside this
            // call.
            handlePlaceholder(mGenericDraweeHierarchyBuilder, arrayHierarchy, arrayImageView, usePlaceHolderLogo, flags);
            // The failure image is checked the same way, independently of the placeholder result.
            boolean usefailureLogo = arrayHierarchy.getResourceId(com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImage, -1) == R.drawable.img_placeholder_logo;
            flags.failureIsLogo = usefailureLogo;
            handleFailureImage(mGenericDraweeHierarchyBuilder, arrayHierarchy, arrayImageView, usefailureLogo, flags);

        } catch (Throwable throwable) {
        }

        // Recycled arrays go back to the system pool and must not be read afterwards.
        arrayHierarchy.recycle();
        arrayImageView.recycle();

    }
}
