/*
 * Shows a countdown label inside an inflated splash layout, driven by a pausable timer that
 * rewrites the label each second and, when it ends, hides this view and calls an optional finish
 * listener. Every constructor inflates and binds the child views first, so the other methods can
 * use them; pause, resume and stop do nothing until startCountDown has created the timer.
 */
package com.torlebex.qmad.qmsdk.splash.downtimer;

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
    public ConstraintLayout container;

    public SplashCountDownTimerView(Context context) {
        super(context);
        initView();
    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The timer is built only on the first call, ticking every 1000 ms, so later calls restart
     * that same timer and ignore the new duration; the background is also set only then.
     */
    public void startCountDown(long millisInFutures) {
        if (timer == null) {
            container.setBackgroundResource(R.drawable.ad_splash_shape_bg);
            timer = new PausableCountDownTimer(millisInFutures, 1000L) {
                @Override
                public void onFinish() {
                    // Hiding happens before the listener runs, so a listener already sees this
                    // view gone.
                    setVisibility(GONE);
                    if (tickFinishListener != null) {
                        tickFinishListener.tickFinish();
                    }
                }

                @Override
                public void onTick(long l) {
                    LogCat.d(TAG, l);
                    // The tick value is divided by 1000 and rounded, so 4600 shows as 5 and 4400
                    // as 4.
                    countDownText.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round((float) l / 1000.0f)));
                }
            };

        }
        timer.start();
    }

    public interface TickFinishListener {
        void tickFinish();
    }

    public TickFinishListener tickFinishListener;

    public void setTickFinishListener(TickFinishListener tickFinishListener) {
        this.tickFinishListener = tickFinishListener;
    }

    /**
     * The timer is kept after cancel, so a later startCountDown restarts it instead of building a
     * new one.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void bindViews(View view) {
        countDownText = view.findViewById(R.id.tv_count_down_text);
        container = view.findViewById(R.id.splash_container);
    }

    public final void initView() {
        // With attachToRoot true the layout is added under this view and this view is returned, so
        // bindViews searches the children just attached.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ad_splash_count_down, this, true);
        bindViews(contentView);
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

    public void showJumpText(long currentMilliseconds) {
        container.setBackgroundResource(R.drawable.ad_splash_shape_bg);
        countDownText.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round((float) currentMilliseconds / 1000.0f)));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
