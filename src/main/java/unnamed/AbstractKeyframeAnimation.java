/*
 * Keyframe animation base whose keyframe values and output values share one type T, passing
 * keyframes straight up.
 */
package unnamed;

import java.util.List;

public abstract class AbstractKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {
  public AbstractKeyframeAnimation(List<? extends Keyframe2<T>> keyframes) {
    super(keyframes);
  }
}
