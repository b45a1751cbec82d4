/*
 * Holds a list of Keyframe2 values for a KeyframeSource; the list passed in is kept as given, and
 * a single value is wrapped in an immutable one-element list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class KeyframeBase<V, O> implements KeyframeSource<V, O> {

    public final List<Keyframe2<V>> values;

    public KeyframeBase(List<Keyframe2<V>> values) {
        this.values = values;
    }

    /**
     * Creates a static value backed by a single keyframe.
     */
    public KeyframeBase(V value) {
        this(Collections.singletonList(new Keyframe2<>(value)));
    }

    @Override
    public List<Keyframe2<V>> getKeyframes() {
        return values;
    }

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes, or exactly one whose isStaticInterpolator() is true;
        // two or more keyframes are never static.
        return values.isEmpty() || (values.size() == 1 && values.get(0).isStaticInterpolator());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!values.isEmpty()) {
            sb.append("values=").append(Arrays.toString(values.toArray()));
        }
        return sb.toString();
    }
}
