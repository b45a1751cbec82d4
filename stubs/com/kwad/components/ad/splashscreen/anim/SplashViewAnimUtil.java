// Stand-in for the Kuaishou (kwad) ad SDK's splash hint animation: a view that rocks to and fro to
// show the user what to do.
package com.kwad.components.ad.splashscreen.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.kwad.components.ad.splashscreen.SplashCallerContext;
import com.kwad.components.ad.splashscreen.config.SplashConfig;

public final class SplashViewAnimUtil {
    private static final long DEFAULT_DURATION_MS = 1000L;

    private SplashViewAnimUtil() {
    }

    public static boolean isHintAnimEnabled(SplashCallerContext splashPage) {
        return splashPage != null && SplashConfig.INSTANCE.isHintAnimEnabled();
    }

    /**
     * Rocks the view by up to degrees each way. repeatCount: further rounds, -1 for endless;
     * durationMs: one round, a negative value for the default second.
     */
    public static void startHintAnim(View view, int degrees, int repeatCount, int durationMs) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -degrees, degrees, 0f);
        animator.setDuration(durationMs < 0 ? DEFAULT_DURATION_MS : durationMs);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }
}
