/*
 * Keyframe holder for PointF values whose provider is a PointAnimatable built over the stored
 * keyframe list.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframes extends BaseKeyframes<PointF, PointF> {

    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> getKeyframeProvider() {
        return new PointAnimatable(values);
    }
}
