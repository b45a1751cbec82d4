/*
 * Implements a gear slider built from a SeekBar, an indicator, an overlay view that takes the
 * drag, and minus/plus buttons. The SeekBar's own touches are swallowed, so the overlay drives
 * everything. A drag moves the indicator freely; on release the progress is snapped from the
 * indicator's position and reported through DragUpListener. A button click jumps to the middle of
 * the next or previous gear and reports the same way. Progress is mapped to an index into
 * sourceValues, and that index plus one is the gear number shown in the toast. DragProgressHandler
 * hides that toast when it receives MSG_HIDE_TOAST.
 */
package com.torlebex.qmreader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.SoftReference;
import java.util.Locale;

public class DragProgressBar extends ConstraintLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * Message code that DragProgressHandler answers by hiding the speed toast; other codes are
     * ignored.
     */
    public static final int MSG_HIDE_TOAST = 0x11;
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueAnnotation {
        int value() default STATE_IDLE;
    }

    /**
     * 四舍五入用的偏移量
     */
    public float roundingOffset = 0.0005f;

    /**
     * Max of the SeekBar and divisor in the translation conversions; progressToIndex and
     * indexToProgress scale by a fixed 100 instead.
     */
    public int maxProgress = 100;

    //偏移量修正
    public float indicatorOffset = 21;

    /**
     * -1 means not yet set, and the post in init then replaces it with 50. It holds the last
     * committed progress (release, button click or setCurrentProgress), not the live drag
     * position.
     */
    public int currentProgress = -1;
    public int gearLevel = 1;

    public AppCompatSeekBar seekBar;

    /**
     * Receives every drag touch and is translated along with the indicator, so it stays under the
     * finger.
     */
    public View delegateTouchView;

    public View indicatorView;

    public TextView speedToast;

    public ImageView reduceButton;
    public ImageView plusButton;

    public View anchorView;

    /**
     * 各档位对应的取值
     */
    public int[] sourceValues = new int[25];

    public DragProgressHandler dragHandler;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the delegate view.
     */
    public boolean dragging;

    public DragUpListener dragListener;

    /**
     * 触摸委托监听
     */
    public View.OnTouchListener delegateTouchListener;

    public DragProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DragProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 获取指示器可平移的最大距离
     */
    private float getMaxTranslateX() {
        // The indicator travels from 0 to this value, so its right edge stops at the SeekBar's
        // right edge; before layout both widths are 0.
        return seekBar.getWidth() - indicatorView.getMeasuredWidth();
    }

    /**
     * 获取委托View触摸Listener。
     *
     * @return 委托View触摸事件
     */
    private View.OnTouchListener getDelegateViewTouchListener() {
        // Created once and attached to delegateTouchView in the same step; later calls just return
        // the cached listener.
        if (delegateTouchListener == null) {
            //没有则创建一个吧
            delegateTouchListener = new OnTouchListener() {
                private int lastProgress = 0;
                //SeekBar 在屏幕上的坐标
                private int[] screenLocation = new int[2];

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float translationX = 0;
                            // Raw screen coordinates are compared with the SeekBar's screen
                            // position because the delegate view moves during the drag, so
                            // coordinates relative to it would drift.
                            translationX += event.getRawX() - screenLocation[0];
                            //以指示器中心对准触摸点
                            translationX -= indicatorView.getWidth() / 2.0f;

                            // Clamp to the range 0 to getMaxTranslateX().
                            if (translationX <= 0) {
                                translationX = 0;
                            }
                            if (translationX > getMaxTranslateX()) {
                                translationX = getMaxTranslateX();
                            }

                            // With a 500px range and maxProgress 100, translationX 250 gives 50;
                            // the cast truncates, so 254 also gives 50.
                            int progress = (int) (translationX / getMaxTranslateX() * maxProgress);

                            lastProgress = progress;

                            seekBar.setProgress(lastProgress);

                            updateIndicator(translationX);

                            break;

                        case MotionEvent.ACTION_DOWN:
                            dragging = true;

                            // Captured once per gesture and read by every following MOVE.
                            seekBar.getLocationOnScreen(screenLocation);

                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            dragging = false;

                            // Progress is recomputed from where the indicator actually ended, not
                            // taken from lastProgress.
                            float currentTranslation = indicatorView.getTranslationX();

                            int progressByTouch = translationToProgress(currentTranslation);

                            if (dragListener != null) {
                                dragListener.onDragUp(progressByTouch);
                            }

                            seekBar.setProgress(progressByTouch);
                            currentProgress = progressByTouch;

                            // Converting the truncated progress back to a translation realigns the
                            // indicator with the reported value.
                            float tempExceptTranslation = progressToTranslation(progressByTouch);

                            updateIndicator(tempExceptTranslation);
                            break;
                    }
                    // Consuming every event keeps the rest of the gesture coming to this listener.
                    return true;
                }
            };
            delegateTouchView.setOnTouchListener(delegateTouchListener);
        }
        return delegateTouchListener;
    }

    /**
     * Splits 0..100 into equal buckets, one per entry. With 25 entries, progress 50 gives
     * 50*25/100 = 12.5 + offset, truncated to 12. Results are clamped to 0..length-1, so 100 maps
     * to 24; -1 truncates toward zero and gives 0.
     */
    public int progressToIndex(int progress) {
        int position = (int) (progress * sourceValues.length / 100.0f + roundingOffset);
        if (position >= sourceValues.length) {
            return sourceValues.length - 1;
        } else if (position < 0) {
            return 0;
        }
        return position;
    }

    /**
     * Returns the middle of a bucket. With 25 entries, index 12 gives 12.5/25 = 0.5 + 0.0005,
     * times 100, truncated to 50, and progressToIndex(50) returns 12 again.
     */
    public int indexToProgress(int index) {
        //取档位区间的中间进度，首档为0，末档为最大进度
        if (index == 0) {
            return 0;
        } else if (index == sourceValues.length - 1) {
            return maxProgress;
        } else {
            return (int) (((index + 1 + index) / 2.0f / sourceValues.length + roundingOffset) * 100);
        }
    }

    /**
     * Linear map of progress/maxProgress onto 0..getMaxTranslateX(); for example 50 of 100 on a
     * 500px range gives 250 plus the small offset.
     */
    public final float progressToTranslation(int progressInt) {
        float progress = progressInt * 1.0f / maxProgress;

        return getMaxTranslateX() * progress +  + roundingOffset;
    }

    /**
     * Inverse of progressToTranslation, truncating toward zero.
     */
    public final int translationToProgress(float translateX) {
        float progress = translateX / getMaxTranslateX();
        return (int) (progress * maxProgress);
    }

    /**
     * Moves the indicator and delegate view together, and derives the shown gear from the
     * translation rather than from the SeekBar.
     */
    public void updateIndicator(float translationX) {
        indicatorView.setTranslationX(translationX);

        delegateTouchView.setTranslationX(translationX);
        int speed = progressToIndex(translationToProgress(translationX)) + 1;
        speedToast.setText(String.format(Locale.CHINA, "档位：%d", speed));
        LogCat.d("dragbar-->value: " + String.format(Locale.CHINA, "%d", sourceValues[progressToIndex(translationToProgress(translationX))]));
    }

    /**
     * 初始化视图以及点击、拖动事件的监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void init(Context context) {
        // Inflates with this layout as parent; the lookups below need those children to exist.
        LayoutInflater.from(context).inflate(R.layout.auto_drag_layout, this);

        seekBar = findViewById(R.id.auto_scroll_seekBar);
        delegateTouchView = findViewById(R.id.view_delegate_touch_view);
        indicatorView = findViewById(R.id.seekbar_indicator);
        speedToast = findViewById(R.id.tv_speed_toast);
        anchorView = findViewById(R.id.seekbar_anchor);
        plusButton = findViewById(R.id.iv_plus_level);
        reduceButton = findViewById(R.id.iv_reduce_level);

        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Steps down one gear from the committed progress, stopping at gear 0, then jumps
                // to that gear's middle progress and notifies the listener as a release would.
                int reduceIndex = progressToIndex(currentProgress) - 1;
                if (reduceIndex < 0) {
                    reduceIndex = 0;
                }
                currentProgress = indexToProgress(reduceIndex);
                seekBar.setProgress(currentProgress);
                updateIndicator(progressToTranslation(currentProgress));
                if (dragListener != null) {
                    dragListener.onDragUp(currentProgress);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Same as the minus button, stepping up and stopping at the last index of
                // sourceValues.
                int plusIndex = progressToIndex(currentProgress) + 1;
                if (plusIndex >= sourceValues.length) {
                    plusIndex = sourceValues.length - 1;
                }
                currentProgress = indexToProgress(plusIndex);
                seekBar.setProgress(currentProgress);
                updateIndicator(progressToTranslation(currentProgress));
                if (dragListener != null) {
                    dragListener.onDragUp(currentProgress);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Keeps children such as the indicator from being clipped when they draw.
        setClipChildren(false);

        seekBar.setMax(maxProgress);

        // Called only to attach the delegate touch listener; the return value is not needed here.
        getDelegateViewTouchListener();

        /**
         * 屏蔽 SeekBar 自身的触摸，拖动统一由委托 View 处理
         */
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initSeekBarListener();

        // Posted so it runs after layout, when getMaxTranslateX() uses real widths. A value set
        // earlier through setCurrentProgress is kept; otherwise 50 is the default.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                if (currentProgress == -1) {
                    //设置默认档位
                    currentProgress = 50;
                    setProgress(50);
                } else {
                    setProgress(currentProgress);
                }
            }
        });

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths feed getMaxTranslateX(), so the indicator is repositioned from currentProgress
        // whenever the bounds change.
        if (changed) {
            //尺寸变化时重新定位指示器
            setProgress(currentProgress);
        }
    }

    public void setCurrentProgress(int currentProcess) {
        // Values outside 0..100 are ignored without notice.
        if (currentProcess >= 0 && currentProcess <= 100) {
            currentProgress = currentProcess;
            this.setProgress(currentProgress);
        }
    }

    public final void hideSpeedToast() {
        if (speedToast != null  && speedToast.getVisibility() != View.INVISIBLE) {
            speedToast.setVisibility(View.INVISIBLE);
        }
    }

    /*
    初始化seekBar进度值
     */
    public final void setProgress(int progress) {
        // Indicator first, then SeekBar; currentProgress and the listener are left untouched.
        updateIndicator(progressToTranslation(progress));
        seekBar.setProgress(progress);
    }

    @Override
    public DragProgressHandler getHandler() {
        // Overrides View.getHandler() to return a lazily created DragProgressHandler bound to this
        // bar.
        if (dragHandler == null) {
            dragHandler = new DragProgressHandler(this);
        }
        return dragHandler;
    }

    public void setProgressMax(int maxProgress) {
        // Non-positive values are ignored, so the divisor in progressToTranslation stays above
        // zero.
        if (maxProgress > 0) {
            this.maxProgress = maxProgress;
            seekBar.setMax(maxProgress);
        }
    }

    public void setSourceValues(@NonNull int[] sourceValues) {
        // Stored as passed; its length sets the gear count used by progressToIndex,
        // indexToProgress and the buttons.
        this.sourceValues = sourceValues;
    }

    public void setDragMode(int dragMode) {
    }

    public final void initSeekBarListener() {
        // The touch listener set in init consumes the SeekBar's touches, so these tracking
        // callbacks are not reached by touch; reports come from the delegate view and the buttons.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {
                if (dragging) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (dragListener != null) {
                    dragListener.onDragUp(seekBar.getProgress());
                }
            }
        });
    }

    public void setDragBarListener(DragUpListener seekBarProgressChangeListener) {
        this.dragListener = seekBarProgressChangeListener;
    }


    /**
     * Receives the committed progress after a release on the delegate view or a minus/plus click.
     */
    public interface DragUpListener {
        /**
         * 拖动结束或点击加减档位后回调当前进度
         * @param progress 具体的值
         */
        void onDragUp(int progress);
    }

    /**
     * 收到消息后隐藏档位提示
     */
    public static class DragProgressHandler extends Handler {

        /**
         * A soft reference lets a queued message outlive the bar; handleMessage does nothing once
         * it has been cleared.
         */
        public final SoftReference<DragProgressBar> barReference;

        public DragProgressHandler(DragProgressBar voiceSpeedDragBar) {
            barReference = new SoftReference<>(voiceSpeedDragBar);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DragProgressBar progressBar = barReference.get();
            if (MSG_HIDE_TOAST == msg.what && progressBar != null) {
                progressBar.hideSpeedToast();
            }
        }
    }

}
