/*
 * Stateless helpers used around the emoticon keyboard: testing a window flag for fullscreen,
 * showing or hiding the soft keyboard through InputMethodManager, and measuring a TextView's font
 * height for sizing emoticons.
 */
package com.torlebex.qmres.emoticons.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 表情键盘的工具方法：软键盘开关、全屏判断、字体高度
 */
public class EmoticonsKeyboardUtils {

    /**
     * @return Activity是否全屏
     */
    public static boolean isFullScreen(Activity activity) {
        // Masks the window flags with FLAG_FULLSCREEN, so the result is true only when that bit is
        // set, whatever other flags are present.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is set up and requested first because the input method only shows for a view that
        // has focus.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 收起软键盘
     */
    public static void closeSoftKeyboard(View view) {
        // A view that is not attached to a window has no token, and the call does nothing in that
        // case.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return 文字的行高（top到bottom），表情按这个大小显示
     */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // top is negative above the baseline and bottom positive below it, so their difference is
        // the full line extent. For example, −40.2 and 10.5 give 50.7, rounded up to 51.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }
}
