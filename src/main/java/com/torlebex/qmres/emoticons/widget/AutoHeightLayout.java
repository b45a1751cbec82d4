/*
 * Tracks the soft keyboard from global layout events on this view's tree. Each layout pass
 * compares the window's visible display height with the tallest height seen so far, and treats the
 * difference as the keyboard height when it exceeds a share of the root view's height. State
 * changes are reported once per transition: a height change first, then OnSoftPop on opening, and
 * OnSoftClose on closing. The listener is added in the constructor and stays until
 * removeOnGlobalLayoutListener is called.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 跟随软键盘的布局：从窗口可见区域的变化得知软键盘弹出、收起和高度，交给子类
 * （OnSoftPop、OnSoftClose、onSoftKeyboardHeightChanged）。
 */
public abstract class AutoHeightLayout extends RelativeLayout {

    /**
     * 可见区域比最大高度少这么多（屏幕高度的比例）以上，才算软键盘弹出。
     */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final Rect visibleRect = new Rect();
    /**
     * Tallest visible height seen so far, used as the height with no keyboard; it only ever grows.
     */
    private int maxParentHeight;
    private boolean softKeyboardPop;
    /**
     * Kept after the keyboard closes, so it holds the last height measured while the keyboard was
     * open.
     */
    private int softKeyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkSoftKeyboard();
        }
    };

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeOnGlobalLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    public int getSoftKeyboardHeight() {
        return softKeyboardHeight;
    }

    private void checkSoftKeyboard() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(visibleRect);
        int visibleHeight = visibleRect.bottom - visibleRect.top;
        // A zero or negative visible height, as before the window has been laid out, is ignored so
        // it cannot skew the stored maximum.
        if (visibleHeight <= 0) {
            return;
        }
        if (visibleHeight > maxParentHeight) {
            maxParentHeight = visibleHeight;
        }
        int keyboardHeight = maxParentHeight - visibleHeight;
        // For example, with a root height of 2000 the threshold is 300; a maximum of 1900 and a
        // visible height of 1100 give 800, which counts as open, while 1850 gives 50, which counts
        // as closed.
        boolean pop = keyboardHeight > root.getHeight() * KEYBOARD_MIN_RATIO && keyboardHeight > 0;
        if (pop) {
            // Checked before the open transition, so on first opening onSoftKeyboardHeightChanged
            // fires before OnSoftPop, and a later resize of an open keyboard fires only the height
            // callback.
            if (keyboardHeight != softKeyboardHeight) {
                softKeyboardHeight = keyboardHeight;
                onSoftKeyboardHeightChanged(keyboardHeight);
            }
            if (!softKeyboardPop) {
                softKeyboardPop = true;
                OnSoftPop(keyboardHeight);
            }
        } else if (softKeyboardPop) {
            softKeyboardPop = false;
            OnSoftClose();
        }
    }

    /**
     * 软键盘弹出
     */
    public void OnSoftPop(int height) {
    }

    /**
     * 软键盘收起
     */
    public void OnSoftClose() {
    }

    /**
     * 软键盘高度变化
     */
    public abstract void onSoftKeyboardHeightChanged(int height);
}
