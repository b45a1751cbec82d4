/*
 * Combines a SeekBar with a separate indicator view drawn above it, and an invisible delegate view
 * that travels with the indicator and receives the drags. During a drag, the touch listener turns
 * the finger position into a translation and a progress value. It pushes that value into the
 * SeekBar and forwards start, change and stop callbacks to the external listener. When no drag is
 * active, SeekBar changes reposition the indicator instead, and the dragging flag decides which
 * path owns the indicator. maxTranslateX caches the travel distance (bar width minus indicator
 * width) and is reset on each layout change. setProgress, setMax and setOnSeekBarChangeListener
 * let callers drive it like a plain SeekBar.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader2.R;

import unnamed.ReadProgressSeekBar;

/**
 * 阅读器 seekbar 进度控件
 */
public class ProgressDragLayout extends ConstraintLayout implements ReadProgressSeekBar {

    //滑动指示器
    public View indicatorView;

    //滑动区域
    public View delegateTouchView;

    //seekbar
    public AppCompatSeekBar progressBar;

    //指示器最大滑动区域
    public float maxTranslateX;

    //滑动代理监听器，用于拦截滑动事件；
    public OnTouchListener delegateTouchListener;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. It stops the SeekBar callback from
     * snapping the indicator back to the truncated integer progress while the finger is placing
     * it.
     */
    public boolean dragging;

    //SeekBar监听器
    public SeekBar.OnSeekBarChangeListener progressChangeListener;

    //进度条最大值
    public int max = 100;

    //进度
    public int progress = 0;

    //指示器偏移补正
    public float baseTranslateOffset = 0.0005f;

    public ProgressDragLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProgressDragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressDragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_progress_drag_layout, this, true);
        progressBar = findViewById(R.id.auto_scroll_seekBar);
        delegateTouchView = findViewById(R.id.view_delegate_touch_view);
        indicatorView = findViewById(R.id.seekbar_indicator);

        //不需要裁剪
        setClipChildren(false);
        // The listeners are bound after setMax, so this initial call reaches neither the internal
        // nor the external listener.
        progressBar.setMax(max);
        getDelegateViewTouchListener();
        bindSeekBarListener();
    }

    @Override
    public void onLayout(boolean changed, int left,
                            int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths may differ after a layout change, so the cache is dropped and the stored progress
        // is applied again against the new travel distance.
        if (changed) {
            //布局变化后重新计算最大偏移
            maxTranslateX = 0;
            applyProgress(progress); // 保证布局渲染完成后和实际进度保持一致
        }
    }

    //进度更新
    public final void applyProgress(int progress) {
        // The indicator moves first. The SeekBar update then fires the bound listener only when
        // the value changes; if no drag is active, that listener sets the same translation and
        // forwards the change with fromUser false.
        setIndicatorTranslation(progressToTranslation(progress));
        progressBar.setProgress(progress);
    }


    /**
     * 根据进度计算指示器偏移量（含补正）
     */
    public final float progressToTranslation(int progress) {
        //进度占最大值的比例
        float progressToTranslation = progress * 1.f / max;
        // With max 100, progress 25 and a travel of 400 px, the result is 0.25 * 400 + 0.0005 =
        // 100.0005.
        return progressToTranslation * getMaxTranslateX() + baseTranslateOffset;
    }

    /**
     * Created lazily and attached to the delegate view on the first call only; later calls return
     * the same instance.
     */
    private View.OnTouchListener getDelegateViewTouchListener() {
        if (delegateTouchListener == null) {
            delegateTouchListener = new View.OnTouchListener() {
                //进度条在屏幕上的位置
                private int[] location = new int[2];
                private int lastProgress;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragging = true;
                            // The bar's screen position is captured once per gesture, and the MOVE
                            // branch uses it to convert raw coordinates.
                            progressBar.getLocationOnScreen(location);
                            if (progressChangeListener != null) {
                                progressChangeListener.onStartTrackingTouch(progressBar);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Centres the indicator under the finger. With rawX 300, a bar at x 50
                            // and an indicator 40 px wide, targetX is 300 - 50 - 20 = 230.
                            float targetX = event.getRawX() - location[0] - indicatorView.getWidth() / 2.0f;
                            // Clamped to the range 0 to the cached travel distance, so the
                            // indicator never leaves the bar.
                            if (targetX <= 0) {
                                targetX = 0;
                            }
                            if (targetX > getMaxTranslateX()) {
                                targetX = getMaxTranslateX();
                            }
                            // With targetX 230 and a travel of 400, 230 / 400 * 100 = 57.5 is
                            // truncated to 57.
                            lastProgress = translationToProgress(targetX);
                            progress = lastProgress;
                            // Since dragging is true, the bar's own listener forwards a change
                            // with fromUser false and leaves the indicator alone. The explicit
                            // call below then reports the same value with fromUser true.
                            progressBar.setProgress(lastProgress);
                            setIndicatorTranslation(targetX);
                            if (progressChangeListener != null) {
                                progressChangeListener.onProgressChanged(progressBar, lastProgress, true);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            dragging = false;
                            // Release and cancel are treated alike: the final value is read back
                            // from the indicator's actual translation, not from the last move.
                            lastProgress = translationToProgress(indicatorView.getTranslationX());
                            progress = lastProgress;
                            progressBar.setProgress(lastProgress);
                            if (progressChangeListener != null) {
                                progressChangeListener.onProgressChanged(progressBar, lastProgress, true);
                                progressChangeListener.onStopTrackingTouch(progressBar);
                            }
                            break;
                    }
                    // Consuming every event, including DOWN, is what delivers the rest of the
                    // gesture to this listener.
                    return true;
                }

            };
            delegateTouchView.setOnTouchListener(delegateTouchListener);
        }

        return delegateTouchListener;
    }


    /**
     * 根据指示器偏移计算progress
     */
    public final int translationToProgress(float translate) {
        float maxTranslate = getMaxTranslateX();
        // The cast truncates toward zero, so a position just short of the end yields max - 1
        // rather than max.
        return (int) ((translate / maxTranslate) * max);
    }

    // 设置指示器绘制位置
    public void setIndicatorTranslation(float translate) {
        indicatorView.setTranslationX(translate);
        // Moving the touch layer with the indicator keeps the next drag starting on the
        // indicator's current spot.
        delegateTouchView.setTranslationX(translate); // 修正滑动事件拦截层视图位置
    }

    private float getMaxTranslateX() {
        // Before the first layout both widths are 0, so the result stays at or below 0 and is
        // computed again on the next call.
        if (maxTranslateX <= 0) {
            maxTranslateX = progressBar.getWidth() - indicatorView.getWidth();
        }

        return maxTranslateX;
    }

    /**
     * 绑定进度条的滑动监听器
     */
    public final void bindSeekBarListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!dragging) {
                    setIndicatorTranslation(progressToTranslation(progress));
                }

                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressChangeListener != null) {
                    progressChangeListener.onStartTrackingTouch(seekBar);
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

    @Override
    public void setProgress(int progress) {
        // The field copy is what onLayout reapplies after a size change.
        this.progress = progress;
        applyProgress(progress);
    }

    @Override
    public int getProgress() {
        // This returns the SeekBar's own value, which the SeekBar keeps within 0 and its max.
        return progressBar.getProgress();
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.progressChangeListener = l;
    }

    @Override
    public void setMax(int max) {
        // The indicator is not moved here; it catches up on the next setProgress or layout change.
        this.max = max;
        progressBar.setMax(max);
    }

    @Override
    public int getMax() {
        return max;
    }

}
