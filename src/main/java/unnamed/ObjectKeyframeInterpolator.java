/*
 * Holds values without blending them. The current keyframe's start value is kept for its whole
 * span, and its end value is used only at progress exactly 1, when one exists.
 */
package unnamed;

import java.util.List;

public class ObjectKeyframeInterpolator extends AbstractKeyframeAnimation<AnimationValue> {

    public ObjectKeyframeInterpolator(List<Keyframe2<AnimationValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public AnimationValue interpolate(Keyframe2<AnimationValue> keyframe, float progress) {
        @SuppressWarnings("unchecked") Keyframe2<AnimationValue> objectKeyframe = keyframe;

        // This is an exact float compare, so progress 0.999 still yields startValue. A null
        // endValue at 1 also falls back to startValue.
        if (progress == 1f && objectKeyframe.endValue != null) {
            return objectKeyframe.endValue;
        }

        return keyframe.startValue;
    }
}
