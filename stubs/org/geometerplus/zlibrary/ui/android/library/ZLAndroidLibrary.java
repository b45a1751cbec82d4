// Stand-in for the FBReader text engine's Android library (org.geometerplus.zlibrary): holds the
// screen options the reader reads and writes (status bar, full screen, day/night brightness) and
// gives Config its context so options are stored.
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.util.DisplayMetrics;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ZLAndroidLibrary extends ZLibrary {
    public final ZLBooleanOption ShowStatusBarOption = new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
    public final ZLBooleanOption EnableFullscreenModeOption = new ZLBooleanOption("LookNFeel", "FullscreenMode", true);
    /**
     * -1 means "follow the system brightness".
     */
    public final ZLIntegerRangeOption ScreenDayBrightnessLevelOption = new ZLIntegerRangeOption("LookNFeel", "ScreenDayBrightnessLevel", -1, 100, -1);
    public final ZLIntegerRangeOption ScreenNightBrightnessLevelOption = new ZLIntegerRangeOption("LookNFeel", "ScreenNightBrightnessLevel", -1, 100, -1);

    private final Context myContext;

    public ZLAndroidLibrary(Context context) {
        myContext = context != null ? context.getApplicationContext() : null;
        Config.Instance().setContext(myContext);
    }

    public Context getContext() {
        return myContext;
    }

    private DisplayMetrics metrics() {
        return myContext != null ? myContext.getResources().getDisplayMetrics() : null;
    }

    @Override
    public int getDisplayDPI() {
        DisplayMetrics metrics = metrics();
        return metrics != null ? (int) (160 * metrics.density) : 160;
    }

    @Override
    public int getScreenWidth() {
        DisplayMetrics metrics = metrics();
        return metrics != null ? metrics.widthPixels : 0;
    }

    @Override
    public int getScreenHeight() {
        DisplayMetrics metrics = metrics();
        return metrics != null ? metrics.heightPixels : 0;
    }
}
