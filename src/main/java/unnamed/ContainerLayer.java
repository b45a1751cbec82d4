/*
 * A layer that draws a shape list through one ContentGroup instead of drawing itself. The
 * constructor wraps the layer model's shapes in a ShapeGroup named "__container", and bounds, key
 * path lookup and drawing are all passed on to that group.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends BaseLayer {
  public final ContentGroup contentGroup;

  public ContainerLayer(AnimationDrawable2 drawable, SolidLayerModel layerModel) {
    super(drawable, layerModel);
    ShapeGroup shapeGroup = new ShapeGroup("__container", layerModel.getShapes(), false);
    contentGroup = new ContentGroup(drawable, this, shapeGroup);
    // Empty before and after content lists are passed, so the group is given no sibling contents
    // from outside it.
    contentGroup
        .setContents(Collections.emptyList(), Collections.emptyList());
  }

  @Override public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.computeBounds(outBounds, parentMatrix, applyParents);
    // The base class fills outBounds first; the group's bounds are then computed with the
    // inherited boundsMatrix rather than parentMatrix.
    contentGroup.getBounds(outBounds, boundsMatrix, applyParents);
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    // Key path matching goes straight to the group; this override does not call the base version.
    contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
  }

  @Override
  public void drawContent(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    contentGroup.draw(canvas, parentMatrix, parentAlpha);
  }
}
