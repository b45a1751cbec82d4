/*
 * Immutable shape model holding a name, index, PathPoints path data and hidden flag; createShape
 * wraps it in a new ShapePathRenderer for the given drawable and layer.
 */
package unnamed;

import androidx.annotation.Nullable;

public class ShapePath implements ShapeFactory {
  private final String name;
  private final int index;
  private final PathPoints pathType;
  private final boolean hidden;

  public ShapePath(String name, int index, PathPoints type, boolean hidden) {
    this.name = name;
    this.index = index;
    this.pathType = type;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public PathPoints getPathType() {
    return pathType;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    // Reports only the name and index, not the path data or hidden flag.
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }

  @Nullable
  @Override
  public Content createShape(AnimationDrawable2 drawable, BaseLayer layer) {
    return new ShapePathRenderer(drawable, layer, this);
  }
}
