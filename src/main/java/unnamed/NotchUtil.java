package unnamed;

import android.app.Activity;
import android.graphics.Rect;

import com.torlebex.qmutil.devices.screen.KMScreenInfoUtil;

import java.util.List;

/**
 * The notch ("screen bang") of the reader's window as the last measure found it: whether there is
 * one, the status bar height including it, and the insets that keep the page clear of it.
 */
public class NotchUtil {

    private static volatile boolean hasNotch;
    private static volatile int statusBarHeight;
    private static final Rect safeInsetRect = new Rect();

    /**
     * Reads the window insets of the activity again.
     */
    public static void measure(Activity activity) {
        if (activity == null) {
            return;
        }
        List<Rect> cutouts = KMScreenInfoUtil.getDisplayCutout(activity);
        hasNotch = !cutouts.isEmpty();
        statusBarHeight = KMScreenInfoUtil.getStatusBarHeightIgnoringVisibility(activity).height;
        Rect insets = new Rect();
        if (hasNotch) {
            int width = activity.getWindow().getDecorView().getWidth();
            int height = activity.getWindow().getDecorView().getHeight();
            for (Rect cutout : cutouts) {
                // A cutout touching an edge keeps that whole edge's strip free.
                if (cutout.top <= 0) {
                    insets.top = Math.max(insets.top, cutout.bottom);
                } else if (height > 0 && cutout.bottom >= height) {
                    insets.bottom = Math.max(insets.bottom, height - cutout.top);
                } else if (cutout.left <= 0) {
                    insets.left = Math.max(insets.left, cutout.right);
                } else if (width > 0 && cutout.right >= width) {
                    insets.right = Math.max(insets.right, width - cutout.left);
                }
            }
        }
        synchronized (safeInsetRect) {
            safeInsetRect.set(insets);
        }
    }

    public static boolean hasNotch() {
        return hasNotch;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static Rect getSafeInsetRect() {
        synchronized (safeInsetRect) {
            return new Rect(safeInsetRect);
        }
    }
}
