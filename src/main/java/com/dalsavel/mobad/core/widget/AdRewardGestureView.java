/*
 * Plays a guided tap hint. A hand image pulses over growing rings, then the whole view slides and
 * shrinks onto a target view, then the hand pulses there without end. startAnim runs beginAnim,
 * whose end listener starts moveAnim, whose end listener starts finishAnim. Each listener skips
 * the next stage if its own set was cancelled, so cancelAnim stops the chain. updateTargetView
 * must be called before the first stage ends, because moveAnim reads the target's position and
 * size.
 */
package com.dalsavel.mobad.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.anim.IAnimate;

public class AdRewardGestureView extends FrameLayout implements IAnimate {
    private ConstraintLayout clRoot;
    private AdCircleWaveView adCircleWaveView;
    private ImageView imageView;
    private View targetView;
    /**
     * One reusable set per stage. Each stage cancels its own earlier run before starting again.
     */
    private AnimatorSet moveAnimator;
    private AnimatorSet startAnimator;
    private AnimatorSet endAnimator;

    public AdRewardGestureView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AdRewardGestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdRewardGestureView(@NonNull Context context, @Nullable AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void beginAnim() {
        if (startAnimator == null) {
            startAnimator = new AnimatorSet();
        } else {
            // Removing the listeners first means cancelling an earlier run fires none of its
            // callbacks, so it cannot chain into moveAnim.
            startAnimator.removeAllListeners();
            startAnimator.cancel();
        }
        // Seven keyframes give three presses over the 3000 ms duration, so each shrink to 90% and
        // back takes about 1000 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.9f, 1f, 0.9f, 1f, 0.9f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.9f, 1f, 0.9f, 1f, 0.9f, 1f);
        startAnimator.setDuration(3000);
        startAnimator.playTogether(animX, animY);
        startAnimator.start();
        startAnimator.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet.cancel reports onAnimationCancel before onAnimationEnd, so this flag
            // stops a cancelled run from moving on to moveAnim.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    moveAnim();
                }
            }
        });
        adCircleWaveView.startAnim();
    }

    private void finishAnim() {
        adCircleWaveView.startAnim();
        if (endAnimator == null) {
            endAnimator = new AnimatorSet();
        } else {
            endAnimator.cancel();
        }
        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.9f, 1f);
        // 1 is ValueAnimator.RESTART and -1 is INFINITE, so the press loops until endAnimator is
        // cancelled.
        animX.setRepeatMode(1);
        animX.setRepeatCount(-1);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.9f, 1f);
        animY.setRepeatMode(1);
        animY.setRepeatCount(-1);
        endAnimator.playTogether(animX, animY);
        endAnimator.setDuration(1000);
        endAnimator.start();
    }

    private void initView(Context context) {
        inflate(context, R.layout.ad_reward_gesture_view, this);
        adCircleWaveView = findViewById(R.id.wave);
        imageView = findViewById(R.id.iv_hand);
        clRoot = findViewById(R.id.cl_root);
    }

    /**
     * 手指到按钮的上的动画
     */
    private void moveAnim() {
        // The rings stop redrawing during the move; finishAnim starts them again.
        adCircleWaveView.stopAnim();
        if (moveAnimator == null) {
            moveAnimator = new AnimatorSet();
        } else {
            moveAnimator.removeAllListeners();
            moveAnimator.cancel();
        }
        int[] targetLocation = new int[2];
        // Both centres use screen coordinates, so the offset holds even across different parents.
        // Example: a target centre at (540, 1600) and a clRoot centre at (300, 1200) move this
        // view by (240, 400).
        targetView.getLocationOnScreen(targetLocation);
        float targetLeft = targetLocation[0] + targetView.getWidth() * 0.5f;
        float targetTop = targetLocation[1] + targetView.getHeight() * 0.5f;

        int[] imgLocation = new int[2];
        clRoot.getLocationOnScreen(imgLocation);
        float l = imgLocation[0] + clRoot.getWidth() * 0.5f;
        float t = imgLocation[1] + clRoot.getHeight() * 0.5f;

        // Only clRoot shrinks, to 40%, while the translation moves the whole view.
        ObjectAnimator animX = ObjectAnimator.ofFloat(clRoot, "scaleX", 1f, 0.4f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(clRoot, "scaleY", 1f, 0.4f);
        ObjectAnimator animTransX = ObjectAnimator.ofFloat(this, "translationX", targetLeft - l);
        ObjectAnimator animTransY = ObjectAnimator.ofFloat(this, "translationY", targetTop - t);
        moveAnimator.setDuration(500);
        moveAnimator.playTogether(animX, animY, animTransX, animTransY);
        moveAnimator.start();
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    finishAnim();
                }
            }
        });
    }

    /**
     * 释放动画
     */
    private void releaseAnim() {

        // Cancelling makes each stage's listener mark itself cancelled, so no next stage starts.
        if (startAnimator != null) {
            startAnimator.cancel();
        }
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (endAnimator != null) {
            endAnimator.cancel();
        }
        if (adCircleWaveView != null) {
            adCircleWaveView.stopAnim();
        }
    }

    public void updateTargetView(View targetView) {
        this.targetView = targetView;

    }

    @Override
    public void startAnim() {
        beginAnim();
    }

    @Override
    public void pauseAnim() {

    }

    @Override
    public void resumeAnim() {

    }

    @Override
    public void cancelAnim() {
        releaseAnim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling before removeAllViews keeps pending stages from animating the removed hand
        // image and rings.
        cancelAnim();
        removeAllViews();
    }

}
