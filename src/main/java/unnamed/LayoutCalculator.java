/*
 * Process-wide singleton that shifts UI offsets by the notch height, but only when a notch has
 * been reported and the status bar is hidden. The status bar flag starts from the reader library's
 * show-status-bar option and can later be changed through its setter.
 */
package unnamed;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class LayoutCalculator {
    // 是否是刘海屏
    private boolean hasScreenBang = false;
    private int bangHeight;
    private static volatile LayoutCalculator instance;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static LayoutCalculator getInstance() {
        if (instance == null) {
            synchronized (LayoutCalculator.class) {
                if (instance == null) {
                    instance = new LayoutCalculator();
                }
            }
        }
        return instance;
    }

    private LayoutCalculator() {
        bangHeight = 0;
        // Field initializers run before the constructor body, so this value overrides the false
        // default declared below.
        statusBarShown = ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
    }

    /**
     * Example with bangHeight 80: a top padding of 100 becomes 20, and any other value of 100
     * becomes 180. With no notch, or with the status bar shown, the value is returned unchanged.
     */
    public int adjustForScreenBang(int uiValue, boolean isTopPadding) {
        if (hasScreenBang && !statusBarShown) {
            if (isTopPadding) {
                uiValue -= bangHeight;
            } else {
                uiValue += bangHeight;
            }
        }
        return uiValue;
    }

    public void setScreenBang(boolean hasScreenBang, int height) {
        this.hasScreenBang = hasScreenBang;
        this.bangHeight = height;
    }

    private boolean statusBarShown = false;

    public void setStatusBarShown(boolean shown) {
        this.statusBarShown = shown;
    }

    public int getBangHeight() {
        return bangHeight;
    }
}
