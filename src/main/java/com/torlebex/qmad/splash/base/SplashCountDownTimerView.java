/*
 * Shows the splash skip button with a per-second countdown label. Every constructor inflates the
 * layout into this view and binds the label and its background container. startCountDown creates
 * one PausableCountDownTimer that rewrites the label on each tick, then on finish hides the view
 * and notifies the TickFinishListener. stop, pause and resume only forward to that timer, so they
 * do nothing until startCountDown has run.
 */
package com.torlebex.qmad.splash.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmad.R;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.PausableCountDownTimer;

public class SplashCountDownTimerView extends RelativeLayout {
    public static final String TAG = "SplashCountDownTimerVie";
    public PausableCountDownTimer timer;
    public TextView countDownText;
    public TickFinishListener tickFinishListener;
    public ConstraintLayout container;

    public SplashCountDownTimerView(Context context) {
        super(context);
        initViews();
    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.ad_splash_count_down, this, true);
        // Runs from every constructor, so countDownText and container are bound before any other
        // method can use them.
        bindViews(layout);
    }

    public final void bindViews(View result) {
        countDownText = (TextView) result.findViewById(R.id.tv_count_down_text);
        container = result.findViewById(R.id.splash_container);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(long duration) {
        // The timer is built only once. Later calls ignore the new duration and call start on the
        // existing timer.
        if (timer == null) {
            container.setBackgroundResource(R.drawable.ad_splash_shape_bg);
            timer = new PausableCountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogCat.d(TAG, millisUntilFinished);
                    // The remaining milliseconds are rounded to whole seconds, e.g. 4600 ms gives
                    // 4.6 and so shows 5, filled into the ad_jump_ad format string.
                    countDownText.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round(millisUntilFinished / 1000f)));
                }

                @Override
                public void onFinish() {
                    // The view hides itself before the listener runs, and a null listener just
                    // skips the notification.
                    setVisibility(GONE);
                    if (tickFinishListener != null) {
                        tickFinishListener.tickFinish();
                    }
                }

            };
        }
        timer.start();
    }

    /**
     * 显示跳过倒计时提示  设置跳过显示的秒数
     */
    public void showCountDownText(long second) {
        container.setBackgroundResource(R.drawable.ad_splash_shape_bg);
        // The argument is divided by 1000 and rounded, so it is taken in milliseconds, e.g. 3000
        // shows 3.
        countDownText.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round(second / 1000f)));
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.stop();
        }
    }

    public void pauseCountDown() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resumeCountDown() {
        if (timer != null) {
            timer.resume();
        }
    }

    public void setTickFinishListener(TickFinishListener listener) {
        // onFinish reads this field when the countdown ends, so a listener set after
        // startCountDown still gets the call.
        this.tickFinishListener = listener;
    }

    public interface TickFinishListener {
        void tickFinish();
    }
}
