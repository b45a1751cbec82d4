package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * The splash ad's "eye" on home: the splash image, first as large as the splash screen showed it
 * (the screen's width, the splash image's height, at the top), shrinks into the eye's place.
 */
public class SplashEyeAnimator {
    public static final long DURATION = 600;

    public final Activity activity;
    public final KMImageView imageView;
    public final int splashImageHeight;
    public final String imageUrl;
    public final AnimationHelper animationHelper = new AnimationHelper();

    public SplashEyeAnimator(Activity activity, KMImageView imageView, int splashImageHeight, String imageUrl) {
        this.activity = activity;
        this.imageView = imageView;
        this.splashImageHeight = splashImageHeight;
        this.imageUrl = imageUrl;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animationHelper.listener = listener;
    }

    public AnimationHelper getAnimationHelper() {
        return animationHelper;
    }

    /**
     * Shows the splash image in the eye's view and starts the shrinking once the view is laid out.
     */
    public void start() {
        imageView.setImageURI(imageUrl, KMScreenUtil.getScreenWidth(activity), splashImageHeight);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                animationHelper.start(imageView, KMScreenUtil.getScreenWidth(activity), splashImageHeight);
            }
        });
    }

    /**
     * The eye's view back at its own place and size.
     */
    public void reset() {
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.setTranslationX(0f);
        imageView.setTranslationY(0f);
    }

    /**
     * The running animation and its listener.
     */
    public static class AnimationHelper {
        public AnimatorSet animatorSet;
        public Animator.AnimatorListener listener;

        public void start(View view, int fromWidth, int fromHeight) {
            int width = Math.max(view.getWidth(), 1);
            int height = Math.max(view.getHeight(), 1);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            view.setPivotX(0);
            view.setPivotY(0);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, (float) fromWidth / width, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, (float) fromHeight / height, 1f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -location[0], 0f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -location[1], 0f));
            animatorSet.setDuration(DURATION);
            if (listener != null) {
                animatorSet.addListener(listener);
            }
            animatorSet.start();
        }

        /**
         * No listener is told any more; a running animation stops where it is.
         */
        public void clearListeners() {
            listener = null;
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
            }
        }
    }
}
