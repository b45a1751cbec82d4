/*
 * Static helpers for the window's status bar area. They make the bar transparent so content draws
 * beneath it, toggle dark icons through the light-status-bar flag, read the bar height, and size
 * and color a placeholder view that sits where the bar overlaps the layout. The light-icon flag is
 * gated to API 23 and cutout mode to API 28. Notch detection reads vendor settings on Huawei and
 * Xiaomi ROMs only.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.km.util.R;
import com.torlebex.qmutil.rom.RomUtil;

import java.lang.reflect.Field;

public class StatusBarUtil {

    /**
     * 全面屏使用
     *
     * @param activity
     */
    public static void enableNotchDisplay(Activity activity) {
        // Short-edges mode lets content extend into the cutout area on the short edges. Earlier
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 透明状态栏
     *
     * @param activity
     */
    public static void makeStatusBarTransparent(Activity activity) {
        setTransparentStatusBar(activity, true);
    }

    /**
     * The status bar of a full screen page (the splash): transparent over the content.
     */
    public static void init(Activity activity) {
        makeStatusBarTransparent(activity);
    }


    /**
     * 查询定义在dimens中的状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 when reflection or the resource lookup fails, and setStatusBarPlaceholder treats
        // 0 as nothing to reserve.
        int result = 0;

        try {
            // Reads the framework's internal dimen id for status_bar_height through reflection,
            // then resolves it to pixels with the app's resources. Any exception along the way is
            // printed and swallowed.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 设置状态栏高度
     *
     * @param activity
     * @param placeholderStatusBarView view
     * @return 状态栏高度
     */
    public static int setStatusBarPlaceholder(Activity activity, View placeholderStatusBarView) {

        int statusBarHeight = getStatusBarHeight(activity);

        // A zero height leaves the placeholder's size and visibility untouched.
        if (statusBarHeight <= 0) {
            return 0;
        }

        ViewGroup.LayoutParams layoutParams = placeholderStatusBarView.getLayoutParams();
        // For example, a 72 px bar makes the placeholder 72 px high and visible, and the method
        // returns 72.
        layoutParams.height = getStatusBarHeight(activity);
        placeholderStatusBarView.setLayoutParams(layoutParams);
        placeholderStatusBarView.setVisibility(View.VISIBLE);

        return statusBarHeight;
    }


    /**
     * 设置占位状态栏颜色
     *
     * @param activity                 页面
     * @param placeholderStatusBarView 占位View
     * @param color1                   6.0以上状态颜色
     * @param color2                   其他版本状态颜色
     */
    public static void setPlaceholderColorByApi(Activity activity, View placeholderStatusBarView, int color1, int color2) {
        // This always resizes and shows the view, even at height 0 when the lookup fails.
        ViewGroup.LayoutParams layoutParams = placeholderStatusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight(activity);
        placeholderStatusBarView.setLayoutParams(layoutParams);
        placeholderStatusBarView.setVisibility(View.VISIBLE);

        // color1 applies from API 23, the level where the light-status-bar flag becomes available,
        // and color2 covers older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            placeholderStatusBarView.setBackgroundColor(color1);
        } else {
            placeholderStatusBarView.setBackgroundColor(color2);
        }
    }


    /**
     * 设置背景状态栏占位
     *
     * @param activity                 页面
     * @param placeholderStatusBarView 占位View
     * @param isWhite                  是否背景为白色
     */
    public static void setPlaceholderBackground(Activity activity, View placeholderStatusBarView, boolean isWhite) {
        if (isWhite) {
            // White is used only from API 23. Older versions get the library's status bar
            // background color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                placeholderStatusBarView.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
            } else {
                placeholderStatusBarView.setBackgroundColor(activity.getResources().getColor(R.color.km_util_status_bar_background));
            }
        } else {
            placeholderStatusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置占位状态栏颜色
     *
     * @param activity                 页面
     * @param placeholderStatusBarView 占位View
     * @param color                    颜色
     */
    public static void setPlaceholderColor(Activity activity, View placeholderStatusBarView, int color) {
        // The caller's color is used on API 23 and later, and below that the library's status bar
        // background color replaces it.
        setPlaceholderColorByApi(activity, placeholderStatusBarView, color, activity.getResources().getColor(R.color.km_util_status_bar_background));
    }

    /**
     * 透明状态栏
     *
     * @param activity
     * @param dark     状态栏字体是否是深色
     */
    public static void setTransparentStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int ver = Build.VERSION.SDK_INT;

        // The window ends with the translucent flag cleared, its layout extended under the bar
        // with stable insets, system bar backgrounds drawn by the window, and a transparent status
        // bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This call replaces the whole visibility mask, so a light-status-bar flag set earlier is
        // dropped. It is restored below only when dark is true on API 23 and later.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);

        if (ver >= Build.VERSION_CODES.M && dark) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null)
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏字体图标颜色
     *
     * @param activity
     * @param dark     是否深色字体
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Changes only the light-status-bar bit and keeps every other flag in the mask.
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    // Returns early when the bit already matches, which skips a redundant
                    // setSystemUiVisibility call.
                    if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        return;
                    }
                    vis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                        return;
                    }
                    vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 状态栏深色字体开关，同 setLightStatusBar
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    /**
     * 判断是否存在刘海
     */
    public static boolean hasNotch(Context context) {
        try {
            // Below API 28, and on other ROMs, the result is false without any setting being read.
            if (Build.VERSION.SDK_INT >= 28) {
                if (RomUtil.isHuawei()) {
                    // Huawei reads a secure setting and Xiaomi a global one. Each counts as a
                    // notch only when its value is exactly 1, and a missing setting reads as 0.
                    return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1;
                } else if (RomUtil.isXiaomi()) {
                    return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
                }
            }
        } catch (Throwable ignore) {
        }
        // Any failure while reading the settings also ends here, reporting no notch.
        return false;
    }




}
