/*
 * Cubic ease-in-out: with duration 1, time 0.5 gives begin plus change/2, and time 1 gives begin
 * plus change.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class CubicEaseInOut extends BaseEasingMethod {
    public CubicEaseInOut(float progress) {
        super(progress);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        if ((time /= duration / 2) < 1) return change / 2 * time * time * time + begin;
        return change / 2 * ((time -= 2) * time * time + 2) + begin;
    }

}
