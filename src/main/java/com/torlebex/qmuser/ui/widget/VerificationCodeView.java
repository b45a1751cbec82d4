/*
 * Draws six digit boxes and stacks a transparent, cursorless number field over them, so typing
 * goes to the field while the boxes show what it holds. Each text change redraws the boxes, then
 * tells the listener of the change and, at the sixth digit, of the whole code. The view owns at
 * most one CountDownTimer, which is replaced on each start and cleared on finish or cancel. It is
 * cancelled on ON_DESTROY only when the view has been added as an observer of a lifecycle.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Input of a six-digit code (the login code, the young mode password): one digit a framed box, typed
 * into a hidden number field. The listener hears every change and the complete code, and the
 * ticks of the resend countdown the view keeps; the countdown stops with the page's lifecycle.
 */
public class VerificationCodeView extends FrameLayout implements LifecycleObserver {

    /**
     * Digits of a code.
     */
    public static final int CODE_LENGTH = 6;

    /**
     * Seconds of the resend countdown.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    private final EditText editText;
    /**
     * One box per digit index, created in the constructor and written only by showDigits.
     */
    private final TextView[] digitViews = new TextView[CODE_LENGTH];
    private InputListener inputListener;
    /**
     * Null while no countdown runs; onFinish and cancelCountdown both set it back to null.
     */
    private CountDownTimer countDownTimer;

    public VerificationCodeView(@NonNull Context context) {
        this(context, null);
    }

    public VerificationCodeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView digit = new TextView(context);
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            digit.setTextColor(Color.parseColor("#222222"));
            GradientDrawable box = new GradientDrawable();
            // The stroke is one dp rounded to pixels, e.g. 3 at density 3, with corners of 4dp.
            box.setStroke(Math.round(density), Color.parseColor("#BBBBBB"));
            box.setCornerRadius(4 * density);
            digit.setBackground(box);
            // Width 0 with weight 1 splits the row equally among the six boxes, with 4dp margins
            // on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(Math.round(4 * density), 0, Math.round(4 * density), 0);
            boxes.addView(digit, params);
            digitViews[i] = digit;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input at six characters, so extra digits are dropped and
        // showDigits never reads past the boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background hide the field's own drawing, so only the boxes show the
        // digits.
        editText.setTextColor(Color.TRANSPARENT);
        // Added after the boxes so it lies on top of them and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are redrawn before the listener check, so they stay in step even with
                // no listener.
                showDigits(s.toString());
                if (inputListener == null) {
                    return;
                }
                inputListener.onChanged();
                // Fires on every change that leaves six characters, so deleting the last digit and
                // typing it again calls onComplete again.
                if (s.length() == CODE_LENGTH) {
                    inputListener.onComplete(s.toString());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
    }

    private void showDigits(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Places past the typed length are blanked, which clears boxes after a deletion; e.g.
            // "12" fills boxes 0 and 1 and empties boxes 2 to 5.
            digitViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    public void setOnInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * The digits typed so far.
     */
    public String getCode() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearInput() {
        editText.setText("");
    }

    public void clear() {
        clearInput();
    }

    /**
     * Starts the resend countdown of {@link #COUNTDOWN_SECONDS} seconds.
     */
    public void startCountDown() {
        startCountdown(COUNTDOWN_SECONDS);
    }

    public void startCountdown() {
        startCountdown(COUNTDOWN_SECONDS);
    }

    /**
     * Starts a countdown of the given seconds, dropping one already running; the listener hears
     * each second left and the end.
     */
    public void startCountdown(int seconds) {
        // Cancelling first keeps a single timer, so an earlier countdown's ticks stop reaching the
        // listener after a restart.
        cancelCountdown();
        // seconds * 1000L is computed as a long, so the millisecond count cannot overflow an int;
        // ticks come one second apart, and with 60 the first tick reports close to 60000 ms left.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (inputListener != null) {
                    inputListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The field is cleared before the callback, so a countdown restarted from
                // onTimerFinish keeps its new timer.
                countDownTimer = null;
                if (inputListener != null) {
                    inputListener.onTimerFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs only when the view has been added as an observer of a lifecycle, and then stops a
     * running countdown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancelCountdown();
    }

    public interface InputListener {

        void onChanged();

        /**
         * Called only when the field holds exactly six characters.
         */
        void onComplete(@NonNull String code);

        void onTick(long millisUntilFinished);

        void onTimerFinish();
    }

    /**
     * The same listener under the name the bind page uses.
     */
    public interface OnInputListener extends InputListener {
    }
}
