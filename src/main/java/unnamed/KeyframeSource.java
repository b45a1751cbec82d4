/*
 * Exposes a keyframe list, a static flag and a matching Lottie BaseKeyframeAnimation.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public interface KeyframeSource<K, A> {
  List<Keyframe2<K>> getKeyframes();
  boolean isStatic();
  BaseKeyframeAnimation<K, A> getKeyframeProvider();
}
