package unnamed;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * Allows a value callback to be applied when resolving a {@link KeyPath}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathElement {
  /**
   * Resolves keyPath at the given depth beneath parentPath, adding results to accumulator.
   */
  void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath parentPath);

  /**
   * Registers a callback that supplies the value of the given property.
   */
  <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);
}
