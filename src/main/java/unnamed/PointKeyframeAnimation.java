/*
 * Produces a keyframe's in-between size: an installed value callback answers first, and otherwise
 * width and height are each blended between start and end through MathUtil.lerp.
 */
package unnamed;

import java.util.List;

public class PointKeyframeAnimation extends AbstractKeyframeAnimation<FloatSize> {
  /**
   * Returned for every blended result, so a kept reference changes on the next interpolate call.
   */
  public final FloatSize reusablePoint = new FloatSize();

  public PointKeyframeAnimation(List<Keyframe2<FloatSize>> keyframes) {
    super(keyframes);
  }

  @Override public FloatSize interpolate(Keyframe2<FloatSize> keyframe, float progress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    FloatSize start = keyframe.startValue;
    FloatSize end = keyframe.endValue;

    KeyframeValueCallback<FloatSize> callback = valueCallback;
    if (callback != null) {
      FloatSize value =
          callback.getValueInternal(keyframe.startFrame, keyframe.endFrame, start, end, progress,
              getLinearCurrentKeyframeProgress(), getInterpolatedCurrentKeyframeProgress());
      // A null from the callback falls back to blending.
      if (value != null) {
        return value;
      }
    }

    reusablePoint.setSize(MathUtil.lerp(start.getWidth(), end.getWidth(), progress),
        MathUtil.lerp(start.getHeight(), end.getHeight(), progress));
    return reusablePoint;
  }
}
