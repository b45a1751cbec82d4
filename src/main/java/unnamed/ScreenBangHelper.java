/*
 * Singleton that stores the screen-cutout state, the cutout height and whether the status bar
 * shows, and shifts y coordinates by that height. The status-bar flag starts from
 * ZLAndroidLibrary's ShowStatusBarOption, and setShowStatusBar can change it later.
 */
package unnamed;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * 异形屏的帮助类
 */
public class ScreenBangHelper {

    public boolean screenBang = false;

    public boolean showStatusBar = false;

    public ScreenBangHelper() {
        ZLAndroidLibrary library = (ZLAndroidLibrary) ZLibrary.Instance();
        showStatusBar = library.ShowStatusBarOption.getValue();
    }

    public static volatile ScreenBangHelper instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ScreenBangHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenBangHelper.class) {
                if (instance == null) {
                    instance = new ScreenBangHelper();
                }
            }
        }
        return instance;
    }

    public int screenBangHeight = 0;

    /**
     * Shifts only when a cutout is set and the status bar is hidden; plus subtracts the height,
     * and otherwise it is added. For example, with height 80 and y 500, plus gives 420 and
     * not-plus gives 580.
     */
    public int adjustForScreenBang(int yCoordinate, boolean plus) {
        if (screenBang && !showStatusBar) {
            if (plus) {
                yCoordinate -= screenBangHeight;
            } else {
                yCoordinate += screenBangHeight;
            }
        }
        return yCoordinate;
    }

    public void setScreenBang(boolean isScreenBang, int height) {
        screenBang = isScreenBang;
        screenBangHeight = height;
    }

    public void setShowStatusBar(boolean isShowStatusBar) {
        showStatusBar = isShowStatusBar;
    }

    public int getScreenBangHeight() {
        return screenBangHeight;
    }


}
