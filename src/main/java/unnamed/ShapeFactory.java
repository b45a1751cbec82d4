/*
 * Contract for model objects that build a Lottie Content for a drawable and layer, possibly
 * returning null.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;

import androidx.annotation.Nullable;

public interface ShapeFactory {
    @Nullable Content createShape(LottieDrawable drawable, BaseLayer layer);
}
