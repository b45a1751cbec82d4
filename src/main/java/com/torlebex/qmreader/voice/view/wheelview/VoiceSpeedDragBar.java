/*
 * Playback-speed picker whose own SeekBar ignores touches, while a separate delegate view takes
 * the drag and moves the indicator, the delegate and a speed toast together. Progress runs from 0
 * to maxProgress, one step per 10 units. Below 10 it maps to 0.5x or 0.75x, 10 is 1x, and each
 * further step adds 0.2x, or albumSpeedStep in album mode; with the default ranges the top is 3x.
 * Pixel, progress and speed conversions all share getMaxTranslateX. On release the progress snaps
 * to a step and goes to OnDragUpListener, and a handler hides the toast one second after the last
 * update.
 */
package com.torlebex.qmreader.voice.view.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class VoiceSpeedDragBar extends ConstraintLayout {

    public SeekBar seekBar;
    public View delegateTouchView;
    public View indicatorView;
    public View anchorView;
    public TextView tipView;
    public TextView toastView;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the delegate view.
     */
    public boolean dragging;

    public OnDragUpListener dragListener;

    /**
     * 最大可以执行进度跳转值
     */
    public int maxProgress = 110;
    /**
     * speedToProgress divides by (int)(albumSpeedStep * 10), which is 1 for 0.1.
     */
    public float albumSpeedStep = 0.1f;
    /**
     * Kept equal to maxProgress / 10 by setIsAlbum and setProgressMax.
     */
    public float speedSteps = 11f;

    /**
     * 换算时附加的微小偏移，避免取整误差
     */
    public float translateOffset = 0.0005f;
    /**
     * 当前的播放速度
     */
    public float currentSpeed = -1f;

    /**
     * Indicator travel in pixels (seek bar width minus indicator width), kept once positive. The
     * screen-based value below is used while the seek bar has no width.
     */
    public float cachedMaxTranslateX;
    public float cachedScreenTranslateX;

    public boolean album;
    public int anchorOffset;
    public View.OnTouchListener delegateTouchListener;

    public static final int MSG_HIDE_SPEED_TOAST = 17;
    public SpeedHandler speedHandler;

    public VoiceSpeedDragBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    private View.OnTouchListener getDelegateViewTouchListener() {
        if (delegateTouchListener == null) {
            delegateTouchListener = new View.OnTouchListener() {
                // Seek bar screen position taken at ACTION_DOWN, used to turn the raw finger x
                // into a translation.
                private int[] location = new int[2];
                private int lastProgress;

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragging = true;
                            seekBar.getLocationOnScreen(location);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Subtracting half the indicator width keeps its center under the
                            // finger, and the result is clamped to 0..getMaxTranslateX(). Progress
                            // is not snapped while moving.
                            float translateX = event.getRawX()
                                    - location[0] - indicatorView.getWidth() / 2f;
                            if (translateX <= 0) {
                                translateX = 0;
                            }
                            if (translateX > getMaxTranslateX()) {
                                translateX = getMaxTranslateX();
                            }
                            lastProgress = translationToProgress(translateX);
                            seekBar.setProgress(lastProgress);
                            updateIndicator(translateX);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            dragging = false;
                            // Example with 600 px travel and max 110: translation 250 gives
                            // (int)(250 / 600 × 110) = 45, which snaps to 40, and the indicator
                            // jumps there.
                            lastProgress = translationToProgress(indicatorView.getTranslationX());
                            lastProgress = snapProgress(lastProgress);
                            if (dragListener != null) {
                                dragListener.onDragUp(lastProgress);
                            }
                            seekBar.setProgress(lastProgress);
                            updateIndicator(progressToTranslation(lastProgress));
                            break;
                    }
                    // Consuming every event lets the delegate receive the whole gesture.
                    return true;
                }
            };
            // Built and attached only on the first call; later calls just return it.
            delegateTouchView.setOnTouchListener(delegateTouchListener);
        }
        return delegateTouchListener;
    }

    //可拖动距离
    private float getMaxTranslateX() {
        // Recomputed on each call while the seek bar width is zero. Until then it returns the
        // screen width minus 20 + 80 + 12 dp and the indicator width (dp_17 if unmeasured), cached
        // separately.
        if (cachedMaxTranslateX <= 0f) {
            cachedMaxTranslateX = seekBar.getWidth() - indicatorView.getWidth();
        }
        if (cachedMaxTranslateX <= 0f) {
            if (cachedScreenTranslateX <= 0f) {
                int indicatorWidth = indicatorView.getWidth();
                if (indicatorWidth <= 0) {
                    indicatorWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_17);
                }
                cachedScreenTranslateX = KMScreenUtil.getScreenWidth(getContext()) - KMScreenUtil.dpToPx(getContext(), 20 + 80 + 12) - indicatorWidth;
            }
            return cachedScreenTranslateX;
        }
        return cachedMaxTranslateX;
    }

    public final void updateAnchorPosition() {
        // Anchor and tip sit at progress 10, the 1x position, shifted by half of anchorOffset.
        anchorView.setTranslationX(progressToTranslation(10) + anchorOffset / 2f);
        tipView.setTranslationX(progressToTranslation(10) + anchorOffset / 2f);
    }

    public VoiceSpeedDragBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSpeedDragBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 吸附到整数倍的位置
     */
    public final int snapProgress(int progress) {
        // Out-of-range input resets to 10, which is 1x.
        if (progress < 0 || progress > maxProgress) {
            progress = 10;
        } else {
            int speedProgress;
            if (progress < 5) {
                //需要特殊处理
                // 0.5  0--5
                speedProgress = 0;
            } else if (progress < 10) {
                //0.75 5--10
                speedProgress = 5;
            } else {
                // Rounds down to a step. With 110 and 11, progress 37 gives (int)3.7 = 3, which
                // returns 110 × 3 / 11 = 30.
                int nearestScale = (int) (progress * speedSteps / maxProgress);
                speedProgress = (int) (maxProgress * nearestScale / speedSteps);
            }
            progress = speedProgress;
        }
        return progress;
    }

    public final float progressToTranslation(int progress) {
        // translateOffset makes translationToProgress, which truncates, land back on the same
        // progress. With 600 px travel, progress 55 maps to 300.0005 and back to 55.
        float currentProgress = progress * 1.0f / maxProgress;
        return getMaxTranslateX() * currentProgress + translateOffset;
    }


    public float progressToSpeed(int progress) {
        if (progress < 0 || progress > maxProgress) {
            return 1f;
        }
        // Progress 30 of 110 is step 3, giving 1 + 2 × 0.2 = 1.4x. In album mode, 40 of 210 is
        // step 4, giving 1 + 3 × 0.1 = 1.3x. Step 0 splits at 5 into 0.5x and 0.75x.
        int nearestScale = (int) (progress * speedSteps / maxProgress);
        float speedScale;
        if (nearestScale == 0) {
            if (progress < 5) {
                //需要特殊处理
                // 0.5  0--5
                speedScale = 0.5f;

            } else {
                //0.75 5--10
                speedScale = 0.75f;
            }
        } else if (album) {
            speedScale = 1 + (nearestScale - 1) * albumSpeedStep;
        } else {
            speedScale = (float) (1 + (nearestScale - 1) * 0.2);
        }
        return speedScale;
    }

    /**
     * 吸附到整数倍后的进度对应的位置
     */
    public final float progressToSnappedTranslation(int progress) {
        if (progress < 0 || progress > maxProgress) {
            return 1f;
        }
        // Uses the same step rounding as snapProgress but has no 0.5x/0.75x cases, so progress 5
        // maps to the position of 0.
        int nearestScale = (int) (progress * speedSteps / maxProgress);
        return progressToTranslation((int) (maxProgress * nearestScale / speedSteps));
    }

    /**
     * 更新进度->speed,需要依赖指针位置进行调整
     */
    public void updateIndicator(float translationX) {
        // Indicator, touch area and toast share one translation, so the touch target follows the
        // indicator.
        indicatorView.setTranslationX(translationX);
        delegateTouchView.setTranslationX(translationX);
        toastView.setTranslationX(translationX);
        if (album) {
            float toastSpeed = progressToSpeed(translationToProgress(translationX));
            // Album mode shows 0.75 with two decimals and other speeds with one. The other mode
            // prints the float's default string.
            toastView.setText(String.format(Locale.CHINA, ReaderUtil.isFloatEqual(toastSpeed, 0.75f) ? "%.2f倍" : "%.1f倍", toastSpeed));
        } else {
            toastView.setText(String.format("%s倍", progressToSpeed(translationToProgress(translationX))));
        }

        toastView.setVisibility(VISIBLE);
        Handler handler = getHandler();
        // Removing the pending hide first makes the toast vanish one second after the last update.
        handler.removeMessages(MSG_HIDE_SPEED_TOAST);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEED_TOAST, 1000L);
    }

    public final void hideToast() {
        if (toastView == null || toastView.getVisibility() == INVISIBLE) {
            return;
        }
        toastView.setVisibility(INVISIBLE);
    }


    /**
     * 根据 translationX 获取 progress
     */
    public final int translationToProgress(float translationX) {
        // Truncates, so a translation between two progress values yields the lower one.
        return (int) (translationX / getMaxTranslateX() * maxProgress);
    }

    /**
     * 倍速-》进度
     *
     * @param speed 当前倍速
     * @return 返回当前进度值
     */
    public final int speedToProgress(float speed) {
        // Speeds outside 0.5..3 map to 10 (1x). The 0.75 and 0.5 checks use a tolerance compare
        // before the step formula.
        if (speed < 0.5 || speed > 3) {
            return 10;
        }
        if (ReaderUtil.isFloatEqual(speed, 0.75f)) {
            return 5;
        }
        if (ReaderUtil.isFloatEqual(speed, 0.5f)) {
            return 0;
        }

        if (album) {
            // Album 1.3 gives (0.3005 × 10 / 1) × 10 + 10 = 40.05, so 40. Non-album 1.4 gives
            // (0.4005 × 10 / 2) × 10 + 10 = 30.025, so 30.
            return (int) ((speed + translateOffset - 1) * 10 / (int) (albumSpeedStep * 10) * 10 + 10);
        } else {
            return (int) ((speed + translateOffset - 1) * 10 / 2 * 10 + 10);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_speed_drag_layout, this);
        anchorOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_17);

        seekBar = findViewById(R.id.speed_seek_bar);
        delegateTouchView = findViewById(R.id.view_delegate_touch_view);
        indicatorView = findViewById(R.id.seekbar_indicator);
        tipView = findViewById(R.id.tv_speed_tip);
        toastView = findViewById(R.id.tv_speed_toast);
        anchorView = findViewById(R.id.seekbar_anchor);

        // The seek bar's max must track maxProgress, because both progress and indicator position
        // come from the same values.
        seekBar.setMax(maxProgress);

        getDelegateViewTouchListener();

        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //seekBar不可拖动，仅可代理的view可拖动
                return true;
            }
        });
        setupSeekBarListener();
        // Applies the initial speed, 1x while currentSpeed is still -1, through the message queue
        // after the constructor returns.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                if (currentSpeed == -1f) {
                    applySpeed(1f);
                } else {
                    applySpeed(currentSpeed);
                }
                updateAnchorPosition();
            }
        });
    }


    public void setCurrentSpeed(float currentSpeed) {
        // Out-of-range speeds leave currentSpeed unchanged; valid ones move the indicator at once.
        if (currentSpeed < 0.5 || currentSpeed > 3) {
            return;
        }
        this.currentSpeed = currentSpeed;
        applySpeed(currentSpeed);
    }

    public void setIsAlbum(boolean album) {
        this.album = album;
        // Album mode uses 21 steps over 210, each one albumSpeedStep. Otherwise it uses 11 steps
        // over 110 at 0.2x each. The speed is re-applied afterwards so the indicator matches the
        // new scale.
        if (album) {
            maxProgress = 210;
            speedSteps = 21f;
        } else {
            maxProgress = 110;
            speedSteps = 11f;
        }
        seekBar.setMax(maxProgress);

        seekBar.post(new Runnable() {
            @Override
            public void run() {
                if (currentSpeed == -1f) {
                    applySpeed(1f);
                } else {
                    applySpeed(currentSpeed);
                }
                updateAnchorPosition();
            }
        });
    }

    public final void applySpeed(float speed) {
        int fixedIndex = speedToProgress(speed);
        updateIndicator(progressToTranslation(fixedIndex));
        seekBar.setProgress(fixedIndex);
    }


    /**
     * The SoftReference keeps pending messages from holding the view strongly. A cleared reference
     * turns the hide into a no-op.
     */
    public static class SpeedHandler extends Handler {

        public final SoftReference<VoiceSpeedDragBar> viewRef;

        public SpeedHandler(VoiceSpeedDragBar view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoiceSpeedDragBar view = viewRef.get();
            if (MSG_HIDE_SPEED_TOAST == msg.what && view != null) {
                view.hideToast();
            }
        }
    }

    @Override
    public SpeedHandler getHandler() {
        if (speedHandler == null) {
            speedHandler = new SpeedHandler(this);
        }
        return speedHandler;
    }

    public final void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (dragging) {
                    return; //手势状态不承接点击事件
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (dragListener != null) {
                    dragListener.onDragUp(seekBar.getProgress());
                }
            }
        });
    }

    public void setDragBarListener(OnDragUpListener seekBarProgressChangeListener) {
        dragListener = seekBarProgressChangeListener;
    }


    /**
     * 松手时回调最终进度
     */
    public interface OnDragUpListener {

        void onDragUp(int progress);
    }

    /**
     * 设置进度条最大值
     */
    public void setProgressMax(int max) {
        // Non-positive values are ignored. speedSteps becomes max / 10, so 150 gives 15 steps of
        // 10 units each.
        if (max > 0) {
            this.maxProgress = max;
            speedSteps = max / 10f;
            seekBar.setMax(max);
        }
    }
}
