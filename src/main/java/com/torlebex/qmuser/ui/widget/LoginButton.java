package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The main button of the login and bind pages: its label (android:text of the layout) or, while a
 * request runs, a spinner in its place. A loading or disabled button takes no clicks.
 */
public class LoginButton extends FrameLayout {

    private final TextView textView;
    private final ProgressBar progressBar;
    private boolean buttonEnable = true;
    private boolean loading;

    public LoginButton(@NonNull Context context) {
        this(context, null);
    }

    public LoginButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence text = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            text = array.getText(0);
            array.recycle();
        }
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Enables the button, unless it is loading.
     */
    public void setButtonEnable(boolean enable) {
        buttonEnable = enable;
        updateState();
    }

    /**
     * Shows the spinner in place of the label (true) or the label again (false).
     */
    public void setLoadingState(boolean isLoading) {
        loading = isLoading;
        textView.setVisibility(isLoading ? INVISIBLE : VISIBLE);
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        updateState();
    }

    public void setLoading(boolean isLoading) {
        setLoadingState(isLoading);
    }

    public void showLoading(boolean isLoading) {
        setLoadingState(isLoading);
    }

    /**
     * Shows the label (true), or hides it behind the spinner (false).
     */
    public void setButtonVisible(boolean visible) {
        setLoadingState(!visible);
    }

    public boolean isLoading() {
        return loading;
    }

    private void updateState() {
        boolean enable = buttonEnable && !loading;
        setEnabled(enable);
        textView.setAlpha(buttonEnable ? 1f : 0.4f);
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        return super.performClick();
    }
}
