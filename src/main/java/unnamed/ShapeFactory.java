package unnamed;

import androidx.annotation.Nullable;

public interface ShapeFactory {
    @Nullable Content createShape(AnimationDrawable2 drawable, BaseLayer layer);
}
