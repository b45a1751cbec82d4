package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import unnamed.TaskCallback;

/**
 * Shown in the free-listening countdown while the next reward video may not be watched yet: it
 * counts the wait down ("mm:ss后可再次观看视频") and reports true when the wait is over.
 */
public class NextWatchVideoView extends AppCompatTextView {

    public CountDownTimer timer;

    public NextWatchVideoView(Context context) {
        this(context, null);
    }

    public NextWatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting waitMillis down, replacing any countdown already running.
     */
    public void startCountDown(long waitMillis, final TaskCallback<Boolean> callback) {
        cancelCountDown();
        showRemaining(waitMillis);
        timer = new CountDownTimer(waitMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                if (callback != null) {
                    callback.onTaskSuccess(true);
                }
            }
        };
        timer.start();
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void showRemaining(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d后可再次观看视频", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
    }
}
