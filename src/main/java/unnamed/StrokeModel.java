/*
 * Immutable value object that holds a named stroke's paint settings and animatable values, set
 * once in the constructor and read through getters. As a ShapeFactory, it builds its drawable
 * content by handing the drawable, the layer and this model to a new GradientFillLayer.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

public class StrokeModel implements ShapeFactory {
    public final GradientType modifier;
    public final ColorValue color;
    public final AnimatableIntegerValue opacity;
    public final PointKeyframes width;
    public final PointKeyframes dashOffset;
    public final String name;

    public final AnimatableFloatValue offset;

    public final ShapeStroke.LineCap lineCapType;

    public final ShapeStroke.LineJoin lineJoinType;

    public final float miterLimit;

    /**
     * The constructor stores the list reference as given, so a caller that later changes its list
     * also changes this model's dash pattern.
     */
    public final List<AnimatableFloatValue> dashPattern;
    /**
     * May be null; getOffsetOverride returns it unchanged, so readers must check before use.
     */
    @Nullable
    public final AnimatableFloatValue offsetOverride;

    /**
     * 是否隐藏
     */
    public final boolean hidden;

    /**
     * The parameter order differs from the field declaration order: name comes first, then
     * modifier, and width and dashOffset come before offset. Callers must match this order,
     * because several adjacent parameters share a type and a swap would still compile.
     */
    public StrokeModel(
            String name,
            GradientType modifier,
            ColorValue color,
            AnimatableIntegerValue opacity,
            PointKeyframes width,
            PointKeyframes dashOffset,
            AnimatableFloatValue offset,
            ShapeStroke.LineCap lineCapType,
            ShapeStroke.LineJoin lineJoinType,
            float miterLimit,
            List<AnimatableFloatValue> dashPattern,
            @Nullable AnimatableFloatValue offsetOverride,
            boolean hidden
    ) {
        this.name = name;
        this.modifier = modifier;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.dashOffset = dashOffset;
        this.offset = offset;
        this.lineCapType = lineCapType;
        this.lineJoinType = lineJoinType;
        this.miterLimit = miterLimit;
        this.dashPattern = dashPattern;
        this.offsetOverride = offsetOverride;
        this.hidden = hidden;
    }

    /**
     * Builds a new GradientFillLayer on each call, so each requesting layer gets its own content
     * object backed by this same model.
     */
    @Override
    public Content createShape(
            final AnimationDrawable2 drawable, final BaseLayer layer) {
        return new GradientFillLayer(drawable, layer, this);

    }

    public ShapeStroke.LineCap getLineCapType() {
        return lineCapType;
    }

    @Nullable
    public AnimatableFloatValue getOffsetOverride() {
        return offsetOverride;
    }

    public PointKeyframes getDashOffset() {
        return dashOffset;
    }

    public ColorValue getColor() {
        return color;
    }

    public GradientType getModifier() {
        return modifier;
    }

    public ShapeStroke.LineJoin getLineJoinType() {
        return lineJoinType;
    }

    public List<AnimatableFloatValue> getDashPattern() {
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

    public PointKeyframes getWidth() {
        return width;
    }

    public AnimatableFloatValue getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }
}
