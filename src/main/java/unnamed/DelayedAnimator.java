/*
 * Replays a scale animation on a view at a fixed period. The Builder collects the target,
 * duration, period and scales, and fields that are never set stay 0 or null. start disposes any
 * earlier timer and creates the AnimatorSet once. It then subscribes an interval that ticks
 * immediately and again every period seconds. Each tick starts the set only when it is not already
 * running. cancel stops both the timer and the set. The set is kept after cancel, so a later start
 * reuses it.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.view.View;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 按周期重复执行的动画
 */

public class DelayedAnimator implements PlaybackControl {

    public int duration;
    /**
     * Measured in seconds, because start passes TimeUnit.SECONDS to the interval.
     */
    public int period;
    public View target;
    public AnimatorSet animatorSet;
    public float startScale;
    public float endScale;

    public static class Builder{

        public int duration;
        public int period;
        public View target;
        public float startScale;
        public float endScale;

        public Builder(){

        }

        public DelayedAnimator build(){
            return new DelayedAnimator(this);
        }

        public Builder setDuration(int duration){
            this.duration = duration;
            return this;
        }

        public Builder setPeriod(int period){
            this.period = period;
            return this;
        }

        public Builder setTarget(View target){
            this.target = target;
            return this;
        }

        public Builder setStartScale(float startScale){
            this.startScale = startScale;
            return this;
        }

        public Builder setEndScale(float endScale){
            this.endScale = endScale;
            return this;
        }

        public static View getTarget(Builder builder){
            return builder.target;
        }

        public static int getDuration(Builder builder){
            return builder.duration;
        }

        public static int getPeriod(Builder builder){
            return builder.period;
        }

        public static float getStartScale(Builder builder){
            return builder.startScale;
        }

        public static float getEndScale(Builder builder){
            return builder.endScale;
        }


    }

    /**
     * Copies the builder's values once. Changing the builder after build has no effect on this
     * animator.
     */
    public DelayedAnimator(Builder builder) {
        target = Builder.getTarget(builder);
        duration = Builder.getDuration(builder);
        period = Builder.getPeriod(builder);
        startScale = Builder.getStartScale(builder);
        endScale = Builder.getEndScale(builder);
    }

    public Disposable disposable;

    /**
     * 开始执行动画
     */
    @Override
    public void start() {
        // Disposing first means repeated start calls leave only one interval driving the set.
        if (disposable != null) {
            disposable.dispose();
        }
        // Built on the first start only. Later starts reuse the same set with the values captured
        // at construction.
        if (animatorSet == null) {
            animatorSet = AnimatorFactory.getInstance().createScaleAnimator(target, duration, startScale, endScale);
        }
        // An initial delay of 0 makes the first tick, and so the first animation, happen right
        // away.
        disposable = TimerHelper.interval(0, period, TimeUnit.SECONDS, new SimpleObserver< Object>() {
            @Override
            public Object createValue() {
                return new Object();
            }

            @Override
            public void onValue(Object o) {
                super.onValue(o);
                // If a run lasts longer than the period, ticks that arrive during it are ignored
                // rather than restarting the animation.
                if (!animatorSet.isRunning()) {
                    animatorSet.start();
                }
            }

        });
    }

    @Override
    public void cancel() {
        // Nulling the disposable lets a later start run its own dispose check without touching the
        // old timer.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (null != animatorSet) {
            animatorSet.cancel();
            // Listeners attached to the set are removed as well, so they are not called on later
            // runs.
            animatorSet.removeAllListeners();
        }
    }


}
