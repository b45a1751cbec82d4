package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Builds a placeholder that fills the view: a background colour (with the view's rounding) and,
 * on top of it, the given drawable placed by the scale type.
 */
public class DrawableScaler {

    private DrawableScaler() {
    }

    /**
     * @param drawable        the image to place, usually the logo; null gives null
     * @param backgroundColor colour filling the whole view behind it
     * @param scaleType       how the image is placed in the view
     * @param roundingParams  the view's rounding; its corner radii (or circle) are applied to the
     *                        background; null means square corners
     */
    public static Drawable scale(Drawable drawable, int backgroundColor, ScalingUtils.ScaleType scaleType,
                                 RoundingParams roundingParams, Resources resources) {
        if (drawable == null) {
            return null;
        }
        RoundedColorDrawable background = new RoundedColorDrawable(backgroundColor);
        if (roundingParams != null) {
            if (roundingParams.getRoundAsCircle()) {
                background.setCircle(true);
            } else if (roundingParams.getCornersRadii() != null) {
                background.setRadii(roundingParams.getCornersRadii());
            }
        }
        Drawable placed = scaleType == null ? drawable : new ScaleTypeDrawable(drawable, scaleType);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, placed});
        // No intrinsic size, so the hierarchy stretches it over the whole view instead of
        // fitting it to the image's own size.
        return new ForwardingDrawable(layers) {
            @Override
            public int getIntrinsicWidth() {
                return -1;
            }

            @Override
            public int getIntrinsicHeight() {
                return -1;
            }
        };
    }

}
