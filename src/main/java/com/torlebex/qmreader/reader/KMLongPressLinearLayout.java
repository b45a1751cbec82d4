/*
 * A LinearLayout that turns a system long click into a repeating long-press signal. After
 * onLongClick fires, a Handler message calls the listener's longPress and re-posts itself every
 * 200 ms until the gesture ends. onTouchEvent clears pending messages on down, up and cancel, and
 * also when the view stops being pressed. The longPressing flag is shared by both paths and
 * decides whether longPressEnd is owed, so that callback is reported once per repeating phase. The
 * handler holds the view weakly.
 */
package com.torlebex.qmreader.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class KMLongPressLinearLayout extends LinearLayout implements View.OnLongClickListener {
    /**
     * This is the only message code used; removeCallbacksAndMessages(null) clears it along with
     * everything else queued.
     */
    private static final int MESSAGE_LONG_PRESS_TIMEOUT = 0;

    public Handler longPressHandler;

    public LongPressListener longPressCallback;

    /**
     * It is true from the long click until down, up, cancel or loss of the pressed state.
     */
    public boolean longPressing = false;

    public KMLongPressLinearLayout(Context context) {
        super(context);
        init();
    }

    public KMLongPressLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KMLongPressLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The layout editor preview skips wiring up the listener and the handler.
        if (isInEditMode()) {
            return;
        }
        setOnLongClickListener(this);
        longPressHandler = new LongPressHandler(this);
    }

    /**
     * It runs on each handler message, and re-posting gives about 200 ms between calls. For
     * example, holding for 1 s after the long click yields about six longPress calls, at 0, 200,
     * 400, 600, 800 and 1000 ms.
     */
    public final void dispatchLongPress() {
        if (longPressCallback != null) {
            longPressCallback.longPress(this);
        }
        // keep repeating the long press while the finger stays down
        longPressHandler.sendEmptyMessageDelayed(MESSAGE_LONG_PRESS_TIMEOUT, 200L);
    }

    /**
     * 长按回调接口
     */
    public interface LongPressListener {
        /**
         * Trigger long press action
         */
        void longPress(View pressedView);

        /**
         * Trigger long press end action
         */
        void longPressEnd();
    }

    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        // Any queued repeat is cleared first, so a second long click cannot start two interleaved
        // chains.
        longPressHandler.removeCallbacksAndMessages(null);
        longPressHandler.sendEmptyMessage(MESSAGE_LONG_PRESS_TIMEOUT);
        longPressing = true;
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning true consumes the long click.
        return true;
    }

    /**
     * The class is static and holds a WeakReference, so queued messages do not keep the view
     * alive.
     */
    public static class LongPressHandler extends Handler {
        public WeakReference<KMLongPressLinearLayout> layoutRef;

        public LongPressHandler(KMLongPressLinearLayout keepLinearLayout) {
            layoutRef = new WeakReference<>(keepLinearLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected while messages were queued, the message is dropped.
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().dispatchLongPress();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture discards anything left over from an earlier press.
                longPressHandler.removeCallbacksAndMessages(null);
                longPressing = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressHandler.removeCallbacksAndMessages(null);
                // The end is reported only if repetition actually started.
                if (longPressing && longPressCallback != null) {
                    longPressCallback.longPressEnd();
                }
                longPressing = false;
                break;
            default:
                break;
        }
        boolean value = super.onTouchEvent(event);
        // After super handles the event, the view can lose its pressed state without an up or
        // cancel, for example when the finger moves outside its bounds. This step then stops
        // repetition and reports the end.
        if (!isPressed() && longPressing) {
            longPressing = false;
            longPressHandler.removeCallbacksAndMessages(null);
            if (longPressCallback != null) {
                longPressCallback.longPressEnd();
            }
        }
        return value;
    }

    /**
     * Set longPress listener
     */
    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressCallback = longPressListener;
    }
}
