/*
 * Shows a playback seek bar whose "current / total" time label floats above the thumb by
 * translationX and carries a touch view along with it. Progress arrives from setProgress, from the
 * auto-tick runnable and from drags on the delegate view, which map the finger's x to a label
 * offset and then to a progress. While isTracking is set, outside updates and the SeekBar's own
 * change callback are ignored, so only the drag moves the label. Offsets and progress convert
 * linearly between zero and getMaxTranslateX, and callers hear of changes through
 * SeekBarProgressChangeListener.
 */
package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 带触摸说明的
 */
public class VoiceSeekBar extends ConstraintLayout {

    /**
     * Set for the length of a delegate-view touch; while true, setProgress skips the bar and
     * onProgressChanged neither moves the label nor notifies the listener.
     */
    public boolean isTracking = false;
    //进度条最大长度
    public long max = 0;
    //最大时间时长
    public long timeMax = 0;
    //最大值时间文案
    public String maxTimeText = "00:00";
    public View touchDelegateView;//触摸view
    public SeekBar seekBar;
    public TextView timeView;
    public float defaultTranslateX;//默认值
    public float trackTranslateRange;//滑动区域大小
    public SeekBarProgressChangeListener progressChangeListener;
    public View.OnTouchListener delegateTouchListener;
    public float cachedMaxTranslateX; //缓存的最大 translateX，当 trackTranslateRange 不大于0时使用
    // 自动进度更新相关
    public long updateIntervalMs = 1000; // 1秒更新一次
    /**
     * Holds the damped value from setSpeed, not the raw playback rate; the tick delay is
     * updateIntervalMs divided by it.
     */
    public float speed = 1.0f; // 播放速度
    public boolean isPlaying = false; // 是否正在播放
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    public Handler handler = new Handler();
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances by a fixed 1000 whatever the interval or speed, so at speed 2.0, damped to
            // 1.75, the bar gains 1000 every 571 ms.
            long currentProgress = getSeekBar().getProgress() + 1000;
            // Past timeMax the bar is pinned to timeMax and no further tick is posted, which ends
            // the loop.
            if (currentProgress > timeMax) {
                currentProgress = timeMax;
                setProgress(currentProgress);
                isPlaying = false;
                return;
            }
            setProgress(currentProgress);
            handler.removeCallbacksAndMessages(null);
            // Set after setProgress because that call clears isPlaying and pending callbacks, so
            // the flag and the next post must follow it.
            isPlaying = true;
            handler.postDelayed(progressRunnable, (long) (updateIntervalMs / speed));
        }
    };


    public VoiceSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        // Inflates into this layout itself; setClipChildren(false) lets the translated label draw
        // outside its child bounds.
        LayoutInflater.from(getContext())
                .inflate(R.layout.voice_seek_bar_layout, this);
        seekBar = findViewById(R.id.seek_progress_voice);
        timeView = findViewById(R.id.tv_voice_time);
        touchDelegateView = findViewById(R.id.view_delegate_touch_view);
        // 初始化 translateX 为 0
        updateThumbPosition(0);
        initSeekBarListener();
        // Builds the drag listener and stores it as the delegate view's tag; the return value is
        // not used here.
        getDelegateViewTouchListener();
        // With max 0, progressToTranslateX gives 0/0, which is NaN, and updateThumbPosition maps
        // that to defaultTranslateX.
        setMax(0);
        seekBar.setProgress(0);
    }

    /**
     * Builds the listener lazily; later calls return the same instance without tagging the view
     * again.
     */
    private OnTouchListener getDelegateViewTouchListener() {
        if (delegateTouchListener == null) {
            delegateTouchListener = new View.OnTouchListener() {
                // Screen position of the bar, taken on ACTION_DOWN and reused for every move in
                // that gesture.
                private int[] screenLocation = new int[2];
                int targetProgress;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            isTracking = true;
                            getSeekBar().getLocationOnScreen(screenLocation);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Tracking is cleared before the final setProgress so the bar's change
                            // callback can run again and place the label from progress.
                            isTracking = false;
                            // Reads the label's offset rather than the event position, so the drop
                            // point is wherever the last move left the label.
                            targetProgress = translateXToProgress(getTimeTv().getTranslationX());
                            if (progressChangeListener != null) {
                                progressChangeListener.onTouchUp(targetProgress);
                            }
                            getSeekBar().setProgress(targetProgress);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // With max 0 the drag is consumed and nothing moves.
                            if (getMax() == 0) {
                                return true;
                            }
                            // Subtracts half the label width to centre the label under the finger:
                            // a finger at 400 px, a bar at 100 px and a 120 px label give 240.
                            float targetTranslateX = event.getRawX() - screenLocation[0] - getTimeTv().getWidth() / 2.0f;
                            if (targetTranslateX <= 0) {
                                targetTranslateX = 0;
                            }
                            final float maxTranslateX = getMaxTranslateX();
                            if (targetTranslateX > maxTranslateX) {
                                targetTranslateX = maxTranslateX;
                            }
                            // Linear map: with a 480 px range and max 60000, offset 240 gives
                            // ratio 0.5 and progress 30000.
                            targetProgress = translateXToProgress(targetTranslateX);
                            getSeekBar().setProgress(targetProgress);
                            // The bar's callback ignores the change above while tracking, so the
                            // label is moved here directly.
                            updateThumbPosition(targetTranslateX);
                            if (progressChangeListener != null) {
                                progressChangeListener.onProgressDragged(targetProgress, getTimeTv().getTranslationX(), getTimeTv().getText().toString());
                            }
                            break;
                    }
                    return true;
                }
            };
            touchDelegateView.setTag(delegateTouchListener);
        }
        return delegateTouchListener;
    }

    /**
     * Label travel is the bar width minus the label width; before layout both are 0, so a fallback
     * is used.
     */
    private float getMaxTranslateX() {
        // 获取最大的可滑动区域
        trackTranslateRange = getSeekBar().getWidth() - getTimeTv().getWidth();
        // 当 trackTranslateRange 为0或负数时，尝试获取缓存的值
        if (trackTranslateRange <= 0) {
            if (cachedMaxTranslateX > 0) {
                return cachedMaxTranslateX;
            }
            // 如果缓存也为空，使用一个基于屏幕宽度的估算值作为最小值
            int timeTvWidth = getTimeTv().getWidth();
            if (timeTvWidth <= 0) {
                timeTvWidth = KMScreenUtil.dpToPx(getContext(), 80.0f);
            }
            int screenWidth = KMScreenUtil.getScreenWidth(getContext());
            int scrollWidth = KMScreenUtil.dpToPx(getContext(), 112.0f);
            // Estimate is screen width less 112dp less the label width; 1080 px at density 3 with
            // an unmeasured label gives 1080 − 336 − 240 = 504.
            float minTranslateX = (float) screenWidth - (float) scrollWidth - timeTvWidth;
            // Cached only on this path; once the bar has a positive range the measured value is
            // returned and the cache is left as it is. A non-positive estimate fails the check
            // above and is recomputed on each call.
            cachedMaxTranslateX = minTranslateX;
            return minTranslateX;
        }

        return trackTranslateRange;
    }

    /**
     * Stops ticking so no runnable is posted after the view leaves the window.
     */
    public void onDetachedFromWindow() {
        isPlaying = false;
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setMax(long max) {
        // Negative values are ignored, keeping the previous max and total text.
        if (max < 0) {
            return;
        }
        this.max = max;
        this.maxTimeText = TextUtil.formatTimeNotNull(max);
        getSeekBar().setMax((int) max);

    }
    /**
     * Any outside update cancels auto-progress until startAutoProgress is called again; during a
     * drag the value is dropped so it cannot fight the finger.
     */
    public void setProgress(long currentProgress) {
        isPlaying = false;
        handler.removeCallbacksAndMessages(null);
        if (!isTracking) {
            getSeekBar().setProgress((int) currentProgress);
            setVisibility(VISIBLE);
        }
    }
    public void setTouchEnable(boolean enabled) {
        seekBar.setEnabled(enabled);
        touchDelegateView.setEnabled(enabled);
    }

    /**
     * Clamps to max so the label never reads past the total; the 1 and 2 in the format are minimum
     * widths, not argument indexes.
     */
    public final String buildTimeText() {
        long progress = getSeekBar().getProgress();
        if (progress > max) {
            progress = max;
        }
        return String.format("%1s / %2s", TextUtil.formatTimeNotNull(progress), maxTimeText);
    }


    /**
     * 平移时间文案和触摸view
     * @param translateX
     */
    public final void updateThumbPosition(float translateX) {
        // NaN comes from progressToTranslateX when max is 0.
        if (Float.isNaN(translateX)) {
            getTimeTv().setTranslationX(defaultTranslateX);
        }else{
            getTimeTv().setTranslationX(translateX);
        }
        getTimeTv().setText(buildTimeText());
        // The touch view follows the label, keeping the drag target under it.
        touchDelegateView.setTranslationX(getTimeTv().getTranslationX());
    }

    // 将进度值转换为 translateX
    public final float progressToTranslateX(int progress) {
        float ratio = (float) progress / max;
        return ratio * getMaxTranslateX();
    }

    // 将 translateX 转换为进度值
    public final int translateXToProgress(float translateX) {
        float ratio = translateX / getMaxTranslateX();
        // The int cast truncates, so the result is at or below the exact proportional value.
        return (int) (ratio * max);
    }

    public final void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressChangeListener != null) {
                    progressChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped during a drag, because the delegate listener places the label and
                // reports onProgressDragged itself.
                if (!isTracking) {
                    updateThumbPosition(progressToTranslateX(progress));
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressChangeListener != null) {
                    progressChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }





    public long getMax() {
        return max;
    }

    public int getProgress() {
        return getSeekBar().getProgress();
    }

    /**
     * The three SeekBar-named callbacks are forwarded from the bar itself; onTouchUp and
     * onProgressDragged come from drags on the delegate view.
     */
    public static interface SeekBarProgressChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onTouchUp(long currentProgress);

        void onProgressDragged(long currentProgress, float translateX, String timeText);
    }

    private SeekBar getSeekBar() {
        return seekBar;
    }

    private TextView getTimeTv() {
        return timeView;
    }

    public String getTimeString() {
        return getTimeTv().getText().toString();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setSeekBarProgressChangeListener(SeekBarProgressChangeListener seekBarProgressChangeListener) {
        this.progressChangeListener = seekBarProgressChangeListener;
    }

    public void setSpeed(float speed) {
        // Damps the rate by a quarter around 1.0: 2.0 becomes 1.75 and 0.5 becomes 0.625, giving
        // tick delays of 571 ms and 1600 ms.
        this.speed = 1.0f + 0.75f * (speed - 1.0f);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Sets only the auto-tick cap; unlike setMax it changes neither the bar's range nor the label.
     */
    public void setTimeMax(long timeMax) {
        this.timeMax = timeMax;
    }

    public void startAutoProgress() {
        if (max <= 0) {
            return;
        }
        isPlaying = true;
        handler.removeCallbacksAndMessages(null);
        // The first tick waits a full interval instead of firing at once.
        handler.postDelayed(progressRunnable, (long) (updateIntervalMs / speed));
    }

    public void stopAutoProgress() {
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
    }
}
