/*
 * Shows a countdown label on a splash screen and hides itself when the count ends. The
 * constructors inflate ad_splash_count_down into this layout and keep its label and container
 * views. start builds a KMCountDownTimer that ticks every 1000 ms and writes the rounded remaining
 * seconds into the label. When the timer finishes, it hides the view and calls the
 * TickFinishListener. cancel, pause and reStart forward to that timer and do nothing before start
 * has been called.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalsavel.mobad.R;
import com.torlebex.qmad.qmsdk.splash.downtimer.KMCountDownTimer;

public class SplashCountDownTimerView extends RelativeLayout {
    private static final String TAG = "SplashCountDownTimerVie";

    private TextView mJumpAdvertiserTv;
    private ConstraintLayout mSplashContainer;
    /**
     * Built by the first start call and reused afterwards; it is null until then.
     */
    private KMCountDownTimer mCountDownTimer;
    private TickFinishListener mTickFinishListener;


    public SplashCountDownTimerView(Context context) {
        this(context, null);
    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void findView(View view) {
        mJumpAdvertiserTv = view.findViewById(R.id.tv_count_down_text);
        mSplashContainer = view.findViewById(R.id.splash_container);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_splash_count_down, this, true);
        findView(view);
    }


    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void pause() {
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
        }
    }

    public void reStart() {
        if (mCountDownTimer != null) {
            mCountDownTimer.reStart();
        }
    }


    public void showCountDownTime(long time) {
        mSplashContainer.setBackgroundResource(R.drawable.ad_splash_shape_bg);
        // Sets the label once without any timer, using the same rounding as onTick. For example,
        // 2500 ms shows 3.
        mJumpAdvertiserTv.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round(time / 1000f)));
    }

    public void start(long time) {
        // The timer is built only once, so later calls restart the existing timer and do not use
        // their time argument.
        if (mCountDownTimer == null) {
            mSplashContainer.setBackgroundResource(R.drawable.ad_splash_shape_bg);
            mCountDownTimer = new KMCountDownTimer(time, 1000) {
                @Override
                public void onTick(long t) {
                    // Rounds to the nearest second, so 4499 ms shows 4 and 4500 ms shows 5.
                    mJumpAdvertiserTv.setText(String.format(getContext().getResources().getString(R.string.ad_jump_ad), Math.round(t / 1000f)));

                }

                @Override
                public void onFinish() {
                    // The view is hidden before the listener is notified, so the listener already
                    // sees it GONE.
                    setVisibility(GONE);
                    if (mTickFinishListener != null) {
                        mTickFinishListener.tickFinish();
                    }
                }
            };
        }
        mCountDownTimer.start();
    }

    public void setTickFinishListener(TickFinishListener tickFinishListener) {
        this.mTickFinishListener = tickFinishListener;

    }

    public interface TickFinishListener {
        void tickFinish();
    }
}
