/*
 * Keeps separate day and night brightness settings for the reader and applies them to an
 * activity's window. Each mode is either automatic, following the system brightness, or manual,
 * holding a level in a ZLibrary option where -1 means no manual level is stored.
 * getCurrentBrightness picks the level for the current mode, getMaxBrightness supplies the scale,
 * and applyWindowBrightness turns a level into the window's 0 to 1 fraction. The mode is read from
 * ReaderConfig on every call.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

import com.torlebex.qmsdk.tools.LogCat;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * 亮度控制
 */
public class BrightnessController {
    /**
     * Cached upper bound for levels: 0 until getMaxBrightness first runs, and never below 255
     * after that.
     */
    public int maxBrightness = 0;
    public boolean nightAutoBrightness;
    public boolean dayAutoBrightness;

    /**
     * Constructing a controller sets both modes to automatic and writes -1 to both stored levels,
     * so any manual level saved earlier is dropped.
     */
    public BrightnessController() {
        initBrightness();
    }

    /**
     * 恢复为跟随系统亮度
     */
    public static void resetScreenBrightness(Activity activity) {
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams windowAttributes = activity.getWindow().getAttributes();
        // -1 tells the window not to override screen brightness, so the system setting applies.
        windowAttributes.screenBrightness = -1;
        activity.getWindow().setAttributes(windowAttributes);
    }

    /**
     * 设置亮度
     */
    public void applyBrightness(Activity activity) {
        if ((isNightMode() && nightAutoBrightness) || !isNightMode() && dayAutoBrightness) {
            resetScreenBrightness(activity);
        } else {
            applyWindowBrightness(activity, getCurrentBrightness(activity));
        }
    }

    /**
     * 获取当前亮度
     */
    public int getCurrentBrightness(Activity activity) {
        int brightness;
        if ((isNightMode() && nightAutoBrightness)
                || (!isNightMode() && dayAutoBrightness)) {
            brightness = getSystemBrightness(activity);
        } else {
            if (isNightMode()) {
                brightness = ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenNightBrightnessLevelOption.getValue();
            } else {
                brightness = ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenDayBrightnessLevelOption.getValue();
            }
            // A stored -1 in manual mode falls back to the system value. For example, after
            // initBrightness followed by setDayBrightnessAuto(false), the stored day level is
            // still -1.
            if (brightness == -1) {
                brightness = getSystemBrightness(activity);
            }
        }
        return brightness;
    }

    /**
     * 获取最大亮度
     */
    public int getMaxBrightness() {
        // Queries the platform maximum only while the cache is below 255, ignoring lookup
        // failures, then raises anything under 255 to 255: a resource value of 100 yields 255,
        // while 4095 is kept.
        if (maxBrightness < 255) {
            try {
                Resources system = Resources.getSystem();
                int resourceId = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                if (resourceId != 0) {
                    int value = system.getInteger(resourceId);
                    maxBrightness = value;
                }
            } catch (Exception ex) {
            }
        }
        if (maxBrightness < 255) {
            maxBrightness = 255;
        }
        return maxBrightness;
    }

    /**
     * 获取系统亮度
     */
    public int getSystemBrightness(Activity activity) {
        if (null == activity) {
            return 0;
        }
        // A null activity, or any failure reading the setting, yields 0.
        int sysBrightness = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            sysBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable e) {
        }
        return sysBrightness;
    }

    /**
     * 初始化亮度
     */
    public void initBrightness() {
        nightAutoBrightness = true;
        dayAutoBrightness = true;
        ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenDayBrightnessLevelOption.setValue(-1);
        ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenNightBrightnessLevelOption.setValue(-1);
    }

    /**
     * 设置亮度
     */
    public void setBrightness(Activity activity, int brightness) {
        ZLIntegerRangeOption option;
        // Only the current mode's auto flag is cleared; the other mode keeps its setting.
        if (isNightMode()) {
            nightAutoBrightness = false;
            option = ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenNightBrightnessLevelOption;
        } else {
            dayAutoBrightness = false;
            option = ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenDayBrightnessLevelOption;
        }

        // Manual levels are clamped to 1..max, so 0 becomes 1 and 300 becomes 255 when max is 255;
        // the clamped value is both stored and applied.
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > getMaxBrightness()) {
            brightness = getMaxBrightness();
        }
        LogCat.d("mtag", "setBrightness" + brightness);
        option.setValue(brightness);
        applyWindowBrightness(activity, brightness);
    }

    /**
     * 设置白天模式自动亮度
     */
    public void setDayBrightnessAuto(boolean dayAutoBrightness) {
        this.dayAutoBrightness = dayAutoBrightness;
        if (dayAutoBrightness) {
            ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenDayBrightnessLevelOption.setValue(-1);
        }
    }

    /**
     * 设置夜间模式自动亮度
     */
    public void setNightBrightnessAuto(boolean nightAutoBrightness) {
        this.nightAutoBrightness = nightAutoBrightness;
        if (nightAutoBrightness) {
            ((ZLAndroidLibrary) ZLibrary.Instance()).ScreenNightBrightnessLevelOption.setValue(-1);
        }
    }

    public final void applyWindowBrightness(Activity activity, int brightness) {
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > getMaxBrightness()) {
            brightness = getMaxBrightness();
        }
        // Turns the clamped level into a fraction: 128 with max 255 gives about 0.50, and 0 gives
        // 0.
        attrs.screenBrightness = (float) brightness / getMaxBrightness();
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * 返回是否属于自动调节模式
     *
     * @return true 自动调节，false 手动调节
     */
    public boolean isAutoBrightness() {
        // True when either mode is automatic, whichever mode is active.
        return dayAutoBrightness || nightAutoBrightness;
    }

    public boolean isNightMode() {
        return ReaderConfig.getInstance().isNightMode();
    }
}
