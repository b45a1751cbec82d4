/*
 * Holds the parsed, immutable settings of a shape stroke: name, color, opacity, width, dash
 * pattern with an optional offset, cap, join, miter limit and a hidden flag. createShape turns
 * these settings into a StrokeContent bound to the given drawable and layer. The LineCap and
 * LineJoin enums map the stored style onto Android Paint constants.
 */
package unnamed;

import android.graphics.Paint;

import androidx.annotation.Nullable;

import java.util.List;

public class ShapeStroke implements ShapeFactory {

    public final String name;
    @Nullable
    public final AnimatableFloatValue dashOffset;
    public final List<AnimatableFloatValue> dashPattern;
    public final AnimatableColorValue color;
    public final AnimatableIntegerValue opacity;
    public final AnimatableFloatValue width;
    public final LineCap lineCap;
    public final LineJoin lineJoin;
    public final float miterLimit;
    public final boolean hidden;

    public ShapeStroke(String name, @Nullable AnimatableFloatValue dashOffset, List<AnimatableFloatValue> dashPattern, AnimatableColorValue color, AnimatableIntegerValue opacity, AnimatableFloatValue width, LineCap lineCap, LineJoin lineJoin, float miterLimit, boolean hidden) {
        this.name = name;
        this.dashOffset = dashOffset;
        this.dashPattern = dashPattern;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        this.hidden = hidden;
    }

    @Override
    public Content createShape(AnimationDrawable2 lottieDrawable, BaseLayer layer) {
        // Makes a new StrokeContent on each call, all of them reading from this same object.
        return new StrokeContent(lottieDrawable, layer, this);
    }

    public LineCap getLineCap() {
        return lineCap;
    }

    public AnimatableColorValue getColor() {
        return color;
    }

    @Nullable
    public AnimatableFloatValue getDashOffset() {
        return dashOffset;
    }

    public LineJoin getLineJoin() {
        return lineJoin;
    }

    /**
     * Returns the list held in the field itself, not a copy, so changes to it are visible to every
     * user of this stroke.
     */
    public List<AnimatableFloatValue> getLineDashPattern() {
        return dashPattern;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public String getName() {
        return name;
    }

    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    public AnimatableFloatValue getWidth() {
        return width;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * UNKNOWN is a style outside the two named caps.
     */
    public enum LineCap {
        BUTT, ROUND, UNKNOWN;

        public Paint.Cap toPaintCap() {
            switch (this) {
                case BUTT:
                    return Paint.Cap.BUTT;
                case ROUND:
                    return Paint.Cap.ROUND;
                case UNKNOWN:
                default:
                    // UNKNOWN and any unmatched value both become SQUARE, so this method never
                    // returns null.
                    return Paint.Cap.SQUARE;
            }
        }
    }

    public enum LineJoin {
        MITER, ROUND, BEVEL;

        /**
         * All three constants return inside the switch.
         */
        public Paint.Join toPaintJoin() {
            switch (this) {
                case BEVEL:
                    return Paint.Join.BEVEL;
                case MITER:
                    return Paint.Join.MITER;
                case ROUND:
                    return Paint.Join.ROUND;
            }
            // Reached only if a constant is added without a matching case, and then the caller
            // gets null.
            return null;
        }
    }
}
