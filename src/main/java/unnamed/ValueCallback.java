package unnamed;

import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Supplies a value of type T for the given frame information.
 *
 * @param <T> The value type.
 */
public interface ValueCallback<T> {
    T getValue(LottieValueCallback<T> valueCallback);
}
