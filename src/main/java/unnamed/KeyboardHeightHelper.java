package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard's height on an activity's window: after start() each layout of the
 * window compares the visible frame with the window's height and tells the listener of every
 * change (0 when the keyboard is hidden), with the screen orientation. close() stops watching.
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public OnKeyboardHeightListener listener;
    public View rootView;
    public int lastHeight = -1;

    public KeyboardHeightHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (rootView != null) {
            return;
        }
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void close() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        listener = null;
    }

    public void setKeyboardHeightListener(OnKeyboardHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = Math.max(0, rootView.getRootView().getHeight() - visible.bottom);
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        if (listener != null) {
            listener.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
        }
    }

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int height, int orientation);
    }
}
