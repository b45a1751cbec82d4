/*
 * Exponential ease-out curve for BaseEasingMethod: values rise fast, then slow toward startValue +
 * valueDelta.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ExponentialEaseOutKeyframe extends BaseEasingMethod {
    public ExponentialEaseOutKeyframe(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float startValue, float valueDelta, float duration) {
        // Without this check, t = duration would give 1 − 1/1024 of valueDelta, stopping short of
        // the end value.
        if (currentTime == duration) {
            return startValue + valueDelta;
        }
        // 指数级缓出公式: startValue + valueDelta * (1 - 2^(-10 * t / duration))
        return startValue + valueDelta * (-(float) Math.pow(2, -10 * currentTime / duration) + 1);
    }
}
