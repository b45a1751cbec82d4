/*
 * Builds and shows a share dialog and adjusts the window around it. The chained setters pass their
 * values straight to the wrapped ShareDialog. show applies cutout handling to the dialog window,
 * then registers a dismiss listener that makes the sharing Activity's status bar transparent again
 * with dark icons. The static helpers set the cutout mode by reflection on Android P and newer, or
 * by a reflective extra-flags call on older devices that report a notch, and make the status bar
 * transparent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.km.social.widget.ShareView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ShareDialogBuilder {
    public ShareDialog dialog;

    public ShareDialogBuilder(Context context) {
        dialog = new ShareDialog(context);
    }

    /**
     * 设置分享标题
     */
    public ShareDialogBuilder setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    /**
     * 设置分享列表
     */
    public ShareDialogBuilder setShareItems(List<ShareItem> shareItems, ShareView.ShareItemListener shareItemListener) {
        dialog.addShareView(shareItems, shareItemListener);
        return this;
    }

    /**
     * 设置中间按钮数量(可以不设置)
     */
    public ShareDialogBuilder setShareCount(int shareCount) {
        // The count is passed to setContainerBackground; its effect depends on ShareDialog.
        dialog.setContainerBackground(shareCount);
        return this;
    }

    /**
     * 客户端切换夜间的背景颜色
     */
    public ShareDialogBuilder setCancelable(boolean isNight) {
        // Despite its name, this sets the dialog's night mode flag.
        dialog.setNightMode(isNight);
        return this;
    }

    /**
     * 应用刘海屏/挖孔屏模式
     */
    public static void applyNotchMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全屏并隐藏 status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            Class<?> cls = lp.getClass();
            try {
                // The field is looked up by reflection; if the lookup fails, a stack trace is
                // printed and the attributes are still set back below.
                Field layoutInDisplayCutoutMode = cls.getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                layoutInDisplayCutoutMode.setInt(lp, 1); // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The attributes must be set back on the window for the changed cutout mode to take
            // effect.
            window.setAttributes(lp);
        } else if (isXiaomiDevice() && isMiuiNotch()) {
            setMiuiNotchFlags(window);
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param isFontColorDark 当前界面字体颜色是否是深色
     */
    public static void setStatusBarTransparent(Activity activity, boolean isFontColorDark) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int mStatusFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(mStatusFlag);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The light status bar flag needs API 23. On older versions, or when isFontColorDark is
        // false, only the transparent bar is applied.
        if (sdkVersion >= 23 && isFontColorDark) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // The flag is ORed into the current visibility, so the layout flags set above stay
                // in place.
                int vis = decorView.getSystemUiVisibility();
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 恢复透明状态栏（深色字体）
     */
    public static void restoreStatusBar(Activity activity) {
        setStatusBarTransparent(activity, true);
    }

    /**
     * 小米全面屏设置，挖孔屏
     */
    public static void setMiuiNotchFlags(Window window) {
        try {
            //补充全面屏设置（小米刘海屏扩展标志）
            Method addExtraFlagsMethod = Window.class.getMethod("addExtraFlags", int.class);
            // The method is looked up by reflection; if it is absent or the call fails, the
            // exception is swallowed and the window is left as it was.
            addExtraFlagsMethod.invoke(window, 0x00000400 | 0x00000200 | 0x00000100);
        } catch (Exception e) {
        }

    }

    /**
     * 是否是小米全面屏
     */
    public static boolean isMiuiNotch() {
        boolean ret = false;
        try {
            // SystemProperties is reached by reflection, and any failure leaves the result false.
            // Only a property value of exactly 1 counts as true.
            Class clsFtFeature = Class.forName("android.os.SystemProperties");
            Method get = clsFtFeature.getMethod("getInt", String.class, int.class);
            int result = (int) get.invoke(null, "ro.miui.notch", 0);
            ret = (result == 1);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 是否是小米设备
     */
    public static boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer string is lowercased first, so the match ignores letter case.
        return manufacturer.toLowerCase().equals("xiaomi");
    }

    /**
     * 显示分享对话框
     */
    public void show() {
        applyNotchMode(dialog.getWindow());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The share context is cast to Activity, so it must be one whenever it is not
                // null.
                if (ShareDialogBuilder.this.dialog != null && ShareDialogBuilder.this.dialog.getShareContext() != null) {
                    restoreStatusBar((Activity) ShareDialogBuilder.this.dialog.getShareContext());
                }
            }
        });
        // The cutout mode and the dismiss listener are both set before the dialog appears.
        dialog.show();
    }

}
