/*
 * Immutable settings for one mask: how it combines (add, subtract, intersect or none), its
 * animated path, its animated opacity and whether it is inverted. All fields are final and set
 * only in the constructor, and the getters return them unchanged, nulls included.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;

public class ShapeModel {
    public final MaskMode mode;
    public final AnimatableShapeValue maskPath;
    public final AnimatableIntegerValue opacity;
    public final boolean inverted;

    public ShapeModel(MaskMode mode, AnimatableShapeValue maskPath, AnimatableIntegerValue opacity, boolean inverted) {
        this.mode = mode;
        this.maskPath = maskPath;
        this.opacity = opacity;
        this.inverted = inverted;
    }

    public MaskMode getMode() {
        return mode;
    }

    public AnimatableShapeValue getMaskPath() {
        return maskPath;
    }

    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    public boolean isInverted() {
        return inverted;
    }

    public enum MaskMode {
        MASK_MODE_ADD, MASK_MODE_SUBTRACT, MASK_MODE_INTERSECT, MASK_MODE_NONE
    }
}
