/*
 * Static helper; buildBranch passes the drawable through applyLeafRounding and then through an
 * optional ScaleTypeDrawable, so scaling acts on the leaf that is already rounded.
 */
package com.torlebex.qmres.imageview.reflect;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Builds a hierarchy branch the way GenericDraweeHierarchy does for its placeholder and failure
 * layers: the drawable gets the leaf rounding (bitmap and colour drawables, when the rounding
 * method is BITMAP_ONLY) and is then wrapped in the scale type.
 */
public class QMWrappingUtils {

    /**
     * Private constructor: the class holds static methods only.
     */
    private QMWrappingUtils() {
    }

    public static Drawable buildBranch(Drawable drawable, ScalingUtils.ScaleType scaleType,
                                       RoundingParams roundingParams, Resources resources) {
        // A null drawable gives a null branch.
        if (drawable == null) {
            return null;
        }
        Drawable leaf = applyLeafRounding(drawable, roundingParams, resources);
        // Without a scale type the leaf itself is the branch.
        return scaleType == null ? leaf : new ScaleTypeDrawable(leaf, scaleType);
    }

    private static Drawable applyLeafRounding(Drawable drawable, RoundingParams roundingParams, Resources resources) {
        // Null params, or any rounding method other than BITMAP_ONLY, leave the drawable as it is.
        if (roundingParams == null
                || roundingParams.getRoundingMethod() != RoundingParams.RoundingMethod.BITMAP_ONLY) {
            return drawable;
        }
        Drawable rounded;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The rounded drawable is built from the source's own bitmap and paint objects.
            rounded = new RoundedBitmapDrawable(resources, bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
        } else if (drawable instanceof ColorDrawable) {
            rounded = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
        } else {
            // Other drawable types are returned unrounded.
            return drawable;
        }
        Rounded target = (Rounded) rounded;
        target.setCircle(roundingParams.getRoundAsCircle());
        // Radii are set only when given, so the drawable's default corners are otherwise left
        // alone; circle, border, padding and filtering are always copied.
        if (roundingParams.getCornersRadii() != null) {
            target.setRadii(roundingParams.getCornersRadii());
        }
        target.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
        target.setPadding(roundingParams.getPadding());
        target.setScaleDownInsideBorders(roundingParams.getScaleDownInsideBorders());
        target.setPaintFilterBitmap(roundingParams.getPaintFilterBitmap());
        return rounded;
    }
}
