/*
 * Plays an endless pulse on a view, shrinking it to 96% around its centre and back again, and
 * clears the animation on cancel.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 组件缩放动画
 */
public class PressScaleEffect implements PlaybackControl {

    public View view;

    public PressScaleEffect(View view) {
        this.view = view;
    }

    @Override
    public void cancel() {
        view.clearAnimation();
    }

    @Override
    public void start() {
        // Posted to the view's message queue, so the pivot uses the width and height read when the
        // runnable runs; half of each gives the centre.
        view.post(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation animation = new ScaleAnimation((float) 1.0, (float) 0.96, (float) 1.0, (float) 0.96,
                        getView().getWidth() / 2f, getView().getHeight() / 2f);
                animation.setDuration(300); // 设置动画持续时间
                animation.setFillAfter(true); // 保持动画后的状态
                // REVERSE with INFINITE repeats makes each 300 ms pass alternate between scaling
                // down and scaling back up, until cancel clears the animation.
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);
                // 开始动画
                getView().startAnimation(animation);
            }
        });
    }

    private View getView() {
        return view;
    }
}
