package unnamed;

import java.util.List;

public interface KeyframeSource<K, A> {
  List<Keyframe2<K>> getKeyframes();
  boolean isStatic();
  BaseKeyframeAnimation<K, A> getKeyframeProvider();
}
