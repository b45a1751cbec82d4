/*
 * Replaces the failure or placeholder layer of an existing Fresco GenericDraweeHierarchy by
 * reading its private FadeDrawable through reflection, then that drawable's private layer array.
 * Each swap method gets the FadeDrawable, then its layers, and overwrites one slot with a branch
 * built from the builder's image, scale type, rounding params and resources. Any thrown error is
 * caught and logged, and the slot is then left unchanged.
 */
package com.torlebex.qmres.imageview.reflect;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.lang.reflect.Field;

public class GenericDraweeHierarchyHierarchyUtil {

    /**
     * Looked up on first use and kept for every later call.
     */
    private static Field mFadeDrawable;
    private static Field mLayers;

    /**
     * getDeclaredField throws if the field is absent, and that error reaches the caller's catch.
     */
    public static Field getmFadeDrawable() throws Throwable {
        if (mFadeDrawable == null) {
            mFadeDrawable = GenericDraweeHierarchy.class.getDeclaredField("mFadeDrawable");
            mFadeDrawable.setAccessible(true);
        }
        return mFadeDrawable;
    }

    public static Field getmLayers() throws Throwable {
        if (mLayers == null) {
            mLayers = FadeDrawable.class.getDeclaredField("mLayers");
            mLayers.setAccessible(true);
        }
        return mLayers;
    }

    public static void reflectChangeFailureImageDrawable(GenericDraweeHierarchy hierarchy, GenericDraweeHierarchyBuilder builder) {
        if (hierarchy != null) {
            try {
                Field field = getmFadeDrawable();
                FadeDrawable fadeDrawable = (FadeDrawable) field.get(hierarchy);
                field = getmLayers();
                Drawable[] drawables = (Drawable[]) field.get(fadeDrawable);
                // Slot 5 is treated as the failure layer. The length check avoids an out-of-bounds
                // write on a shorter array.
                if (drawables != null && drawables.length > 5) {
                    drawables[5] = QMWrappingUtils.buildBranch(builder.getFailureImage(), builder.getFailureImageScaleType(), builder.getRoundingParams(), builder.getResources());
                }
            } catch (Throwable e) {
                // Failures are only logged at debug level, so callers never see them.
                Log.d("FailureImageDrawable", String.format("> %1s", e.getMessage()));
            }
        }
    }

    public static void reflectChangePlaceHolderDrawable(GenericDraweeHierarchy hierarchy, GenericDraweeHierarchyBuilder builder) {
        if (hierarchy != null) {
            try {
                Field field = getmFadeDrawable();
                FadeDrawable fadeDrawable = (FadeDrawable) field.get(hierarchy);
                field = getmLayers();
                Drawable[] drawables = (Drawable[]) field.get(fadeDrawable);
                // Slot 1 is treated as the placeholder layer. An array of length 1 or less is
                // skipped.
                if (drawables != null && drawables.length > 1) {
                    drawables[1] = QMWrappingUtils.buildBranch(builder.getPlaceholderImage(), builder.getPlaceholderImageScaleType(), builder.getRoundingParams(), builder.getResources());
                }
            } catch (Throwable e) {
                Log.d("PlaceHolderDrawable", String.format("> %1s", e.getMessage()));
            }
        }
    }
}
