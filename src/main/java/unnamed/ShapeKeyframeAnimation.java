/*
 * Animates a shape path by interpolating each keyframe's start and end ShapeData at the given
 * progress and converting the result into a Path. The returned Path is the shared tempPath and is
 * overwritten by the next getPath call, so it must be used before then.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
  // Cached values to prevent re-allocating every frame.
  public final ShapeData tempShapeData = new ShapeData();
  public final Path tempPath = new Path();

  public ShapeKeyframeAnimation(List<Keyframe2<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override public Path getPath(Keyframe2<ShapeData> keyframe, float keyframeProgress) {
    ShapeData startShapeData = keyframe.startValue;
    ShapeData endShapeData = keyframe.endValue;
    tempShapeData.interpolateBetween(startShapeData, endShapeData, keyframeProgress);
    KeyPathUtils.toPath(tempShapeData, tempPath);
    return tempPath;
  }
}
