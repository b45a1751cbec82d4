// Stand-in for the Kuaishou (kwad) ad SDK's "rotate the phone" picture: a plain container that rocks
// to show the gesture, until the animation is stopped.
package com.kwad.components.ad.splashscreen.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RotateAnimationView extends FrameLayout {
    private static final float ROCK_DEGREES = 30f;
    private static final long ROCK_DURATION_MS = 1200L;

    /** Once true, startRotateAnimation does nothing. */
    public boolean animationStopped;
    public Animator rotateAnimator;

    public RotateAnimationView(Context context) {
        super(context);
    }

    public RotateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotateAnimation() {
        if (animationStopped) {
            return;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, -ROCK_DEGREES, ROCK_DEGREES, 0f);
        animator.setDuration(ROCK_DURATION_MS);
        rotateAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
