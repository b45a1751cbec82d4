/*
 * Holds the settings of a shape fill: its name, enabled flag, path fill rule, optional animated
 * color and opacity, and a hidden flag, all fixed at construction. createShape hands the object
 * itself to a ShapeFillRenderer for the given drawable and layer, so the renderer reads these
 * fields directly.
 */
package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

public class ShapeFill implements ShapeFactory {
    public final boolean fillEnabled;
    public final String name;
    public final Path.FillType fillType;
    /**
     * Color and opacity may be null, so each reader must handle their absence.
     */
    @Nullable
    public final AnimatableColorValue color;
    @Nullable
    public final AnimatableIntegerValue opacity;
    public final boolean hidden;

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable AnimatableColorValue color, @Nullable AnimatableIntegerValue opacity, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public String getName() {
        return this.name;
    }

    @Nullable
    public AnimatableColorValue getColor() {
        return this.color;
    }

    @Nullable
    public AnimatableIntegerValue getOpacity() {
        return this.opacity;
    }

    public Path.FillType getFillType() {
        return this.fillType;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String toString() {
        // Reports only fillEnabled; the color is not included.
        return "ShapeFill{color=, fillEnabled=" + this.fillEnabled + '}';
    }

    @Override
    public Content createShape(AnimationDrawable2 drawable, BaseLayer layer) {
        return new ShapeFillRenderer(drawable , layer , this);
    }
}
