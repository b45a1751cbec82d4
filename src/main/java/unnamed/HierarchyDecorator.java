/*
 * Rebuilds the placeholder and failure images of a Drawee hierarchy from those set on its builder,
 * passing each through DrawableScaler with the logo background colour, the builder's scale type
 * and the hierarchy's rounding.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

/**
 * Puts a logo placeholder or failure image from XML on the view's logo background (see
 * DrawableScaler), keeping the scale type the builder holds for it.
 */
public class HierarchyDecorator {

    private HierarchyDecorator() {
    }

    public static void decoratePlaceholder(GenericDraweeHierarchy hierarchy, GenericDraweeHierarchyBuilder builder,
                                           ImageFlags flags, Resources resources) {
        Drawable placeholder = builder.getPlaceholderImage();
        // Without a placeholder from the builder, the hierarchy is left unchanged.
        if (placeholder == null) {
            return;
        }
        ScalingUtils.ScaleType scaleType = builder.getPlaceholderImageScaleType();
        // The builder's scale type goes into DrawableScaler, and the result is set with FIT_XY, so
        // the hierarchy stretches it to the view's bounds.
        hierarchy.setPlaceholderImage(DrawableScaler.scale(placeholder, flags.logoBackgroundColor, scaleType,
                hierarchy.getRoundingParams(), resources), ScalingUtils.ScaleType.FIT_XY);
    }

    public static void decorateFailure(GenericDraweeHierarchy hierarchy, GenericDraweeHierarchyBuilder builder,
                                       ImageFlags flags, Resources resources) {
        Drawable failure = builder.getFailureImage();
        // As above, with no failure image there is nothing to replace.
        if (failure == null) {
            return;
        }
        ScalingUtils.ScaleType scaleType = builder.getFailureImageScaleType();
        hierarchy.setFailureImage(DrawableScaler.scale(failure, flags.logoBackgroundColor, scaleType,
                hierarchy.getRoundingParams(), resources), ScalingUtils.ScaleType.FIT_XY);
    }
}
