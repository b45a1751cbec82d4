/*
 * Quadratic ease-out curve: the value moves fast at first and slows toward the end.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutQuad extends BaseEasingMethod {
   public EaseOutQuad(float second) {
      super(second);
   }

   @Override
   public Float calculate(float currentPlayTime, float startValue, float endValue, float duration) {
      // At half the duration t is 0.5, giving startValue plus 0.75 times endValue.
      float moveValue = -endValue * (currentPlayTime /= duration) * (currentPlayTime - 2.0F) + startValue;
      return moveValue;
   }
}
