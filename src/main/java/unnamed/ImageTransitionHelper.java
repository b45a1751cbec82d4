/*
 * Runs a full-screen image preview's enter and exit animations on the target view.
 * startEnterAnimation first places the view over the source rectangle with applyRect, then
 * animates scale and translation back to identity. startExitAnimation computes the same mapping
 * toward the destination rectangle and animates to it. When each animation ends, the optional
 * TransitionListener hears onEnterEnd or onExitEnd.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;

/**
 * 大图预览的进出场动画：进场时目标视图从缩略图所在的矩形放大到全屏，退场时缩回那个矩形
 */
public class ImageTransitionHelper {
    private final long duration;
    private TransitionListener transitionListener;

    public interface TransitionListener {
        void onEnterEnd();

        void onExitEnd();
    }

    public ImageTransitionHelper(long duration) {
        this.duration = duration;
    }

    public void setTransitionListener(TransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public void startEnterAnimation(Rect from, View target) {
        if (target == null) {
            return;
        }
        // With no rect, or before layout when a side is 0, the view starts where it is, and
        // applyRect never divides by zero.
        if (from != null && target.getWidth() > 0 && target.getHeight() > 0) {
            applyRect(from, target);
        }
        // Cancelling first, e.g. when an exit interrupts an enter, makes the new animation start
        // from the view's current values.
        target.animate().cancel();
        target.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared so that a later animate() call on the same view
                        // does not fire this end callback again.
                        target.animate().setListener(null);
                        if (transitionListener != null) {
                            transitionListener.onEnterEnd();
                        }
                    }
                }).start();
    }

    public void startExitAnimation(Rect to, View target) {
        if (target == null) {
            return;
        }
        target.animate().cancel();
        float scaleX = 1f;
        float scaleY = 1f;
        float translationX = 0f;
        float translationY = 0f;
        if (to != null && target.getWidth() > 0 && target.getHeight() > 0) {
            // Example: a 1080 by 1920 view shrinking to a 270 by 480 rect centred at (200, 300)
            // gets scale 0.25 on both axes and translation (200−540, 300−960) = (−340, −660).
            scaleX = (float) to.width() / target.getWidth();
            scaleY = (float) to.height() / target.getHeight();
            translationX = to.centerX() - target.getWidth() / 2f;
            translationY = to.centerY() - target.getHeight() / 2f;
        }
        target.animate().scaleX(scaleX).scaleY(scaleY).translationX(translationX).translationY(translationY)
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.animate().setListener(null);
                        if (transitionListener != null) {
                            transitionListener.onExitEnd();
                        }
                    }
                }).start();
    }

    /**
     * 把目标视图缩放、平移到矩形所在处（以视图中心为基准）
     */
    private static void applyRect(Rect rect, View target) {
        // With the pivot at the centre, scaling keeps the view's centre in place, so the
        // translation moves that centre onto the rect's centre.
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        target.setScaleX((float) rect.width() / target.getWidth());
        target.setScaleY((float) rect.height() / target.getHeight());
        target.setTranslationX(rect.centerX() - target.getWidth() / 2f);
        target.setTranslationY(rect.centerY() - target.getHeight() / 2f);
    }
}
