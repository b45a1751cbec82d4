/*
 * Generic value holder built on an empty keyframe list. Each value request, whatever the keyframe
 * or progress, is answered by one getValue call on e, which receives the optional end value in
 * both value arguments.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collections;

public class ValueCallbackAnimation<K, A> extends bc<K, A> {
    public final yz0<A> animationValue;
    public final A endValue;

    public ValueCallbackAnimation(ValueCallback2<A> valueCallback) {
        this(valueCallback, null);
    }
    public ValueCallbackAnimation(ValueCallback2<A> valueCallback, @Nullable A optionalEndValue) {
        super(Collections.<Keyframe2<K>>emptyList());
        animationValue = new yz0<A>();
        n(valueCallback);
        endValue = optionalEndValue;
    }

    @Override public void k() {
        if (e != null) {
            super.k();
        }
    }

    @Override public float c() {
        return 1f;
    }

    /**
     * Returns the value supplied by the value callback.
     */
    @Override public A h() {
        return e.getValue(0f, 0f, endValue, endValue, f(), f(), f());
    }

    @Override public A i(Keyframe2<K> keyframe, float keyframeProgress) {
        return h();
    }

    /**
     * Progress is only stored in d; no keyframe is looked up.
     */
    @Override public void m(float progress) {
        this.d = progress;
    }
}
