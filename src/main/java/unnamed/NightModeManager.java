/*
 * Keeps one shared eye-protection state (enabled flag, colour temperature, alpha, intensity) and a
 * list of registered TwilightView overlays. Every setter of a display value calls refreshViews, so
 * each registered overlay is invalidated and redraws with the new values. setEnabled filters out
 * repeated requests through enabledState and then routes to showOverlays or hideOverlays, which
 * both end in setActiveState. Static helpers decide whether the device supports the feature, using
 * the manufacturer, an AppOps check done by reflection and, for some devices, a system property
 * read through getprop.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.torlebex.qmsdk.app.eyemodel.TwilightView;
import com.torlebex.qmsdk.tools.LogCat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 护眼模式
 */
public class NightModeManager {
    /**
     * Starting values that the colorTemperature, alpha and intensity fields take before any setter
     * runs.
     */
    public static final int DEFAULT_COLOR_TEMPERATURE = 1500;
    public static final int DEFAULT_INTENSITY = 5;
    public static final int DEFAULT_ALPHA = 10;

    /**
     * Preference key that isEyeProtectSupported resets to false when the AppOps check reports not
     * authorized.
     */
    public static final String PREF_KEY_MIUI_SETTED = "is_eye_protect_setted_in_miui";
    /**
     * 护眼模式是否开启
     */
    public boolean enabled = false;

    /**
     * 色温、亮度阈值和暗度
     */
    public int colorTemperature = DEFAULT_COLOR_TEMPERATURE;
    public int alpha = DEFAULT_ALPHA;
    public int intensity = DEFAULT_INTENSITY;

    public ArrayList<TwilightView> overlayViews = new ArrayList<TwilightView>();

    public static NightModeManager instance;
    public Context context;
    /**
     * 护眼模式开启状态， true、false 用于标识 ； null用于初始化
     */
    public Boolean enabledState = null;

    /**
     * 单例模式
     * @return 唯一对象
     */
    public static NightModeManager getInstance() {
        // Created lazily on first use and then reused, so every caller shares the same overlays
        // and settings.
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    /**
     * 打开所有护眼视图
     */
    public void showOverlays() {
        // 如果没有overlay，就创建一个
        if (overlayViews.size() == 0) {
            TwilightView overlay = new TwilightView();
            overlay.show();
        }

        //显示所有护眼模式视图
        for (int i = 0; i < overlayViews.size(); ++i) {
            TwilightView overlay = overlayViews.get(i);
            overlay.show();
        }

        // Marks the mode active and invalidates all overlays so they draw with the current values.
        setActiveState(true);
    }

    /**
     * 关闭护眼模式视图
     */
    public void hideOverlays() {
        for (int i = 0; i < overlayViews.size(); ++i) {
            TwilightView overlay = overlayViews.get(i);
            overlay.hide();
        }

        setActiveState(false);
    }

    /**
     * 切换护眼模式的状态
     */

    public void toggleEnabled() {
        // Flips the flag directly without showing or hiding overlays; only a redraw is requested.
        enabled = !enabled;
        refreshViews();
    }

    /**
     * 注册护眼模式覆盖层
     * 添加到护眼模式管理中心,但是护眼模式不一定开启
     * @param view 覆盖层视图
     */
    public void registerView(TwilightView view) {
        // 比较视图，遍历管理中心，假如有当前添加的view，停止操作
        for (int i = 0; i < overlayViews.size(); ++i) {
            // Compared by identity, so a view already in the list is never added twice.
            if (view == overlayViews.get(i)) {
                return;
            }
        }
        overlayViews.add(view);
    }

    /**
     * 解除注册。移除的时候，使用==
     * @param view overlay视图
     */
    public void unregisterView(TwilightView view) {
        for (int i = 0; i < overlayViews.size(); ++i) {
            if (view == overlayViews.get(i)) {
                overlayViews.remove(i);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Invalidation only schedules a redraw; each overlay reads the current values when it draws.
     */
    public final void refreshViews() {
        for (int i = 0; i < overlayViews.size(); ++i) {
            TwilightView overlay = overlayViews.get(i);
            overlay.invalidate();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int temperature) {
        this.colorTemperature = temperature;
        refreshViews();
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        refreshViews();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        refreshViews();
    }

    /**
     * 设置护眼开启状态
     * @param enabled 开启或关闭护眼模式
     */
    public void setEnabled(Context context, boolean enabled) {
        // The first call always applies because enabledState starts null. After that, a call
        // repeating the last value is ignored, so setEnabled(ctx, true) twice shows the overlays
        // once.
        if (enabledState == null || enabledState != enabled) {
            enabledState = enabled;
            applyState(enabled);
        }
    }

    /**
     * true shows all overlays and false hides them, and both paths update enabled and redraw.
     */
    public final void applyState(boolean enabled) {
        if (enabled) {
            showOverlays();
        } else {
            hideOverlays();
        }
    }

    /**
     * 设置护眼模式的活动状态，开启还是关闭
     * @param activeState 活动状态
     */
    public final void setActiveState(boolean activeState) {
        enabled = activeState;
        refreshViews();
    }

    /**
     * 检查悬浮窗权限
     * @return 1 已授权，0 未授权，-1 检查失败
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getAppOpsStatus(Context context) {
        int status;
        try {
            // Any exception from the lookup, the reflection or the unboxing is caught below and
            // reported as -1.
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return -1;
            }

            // 通过反射调用 AppOpsManager 的 checkOp(int, int, String)
            Class cls = appOpsManager.getClass();
            Class[] args = new Class[3];
            args[0] = int.class;
            args[1] = int.class;
            args[2] = String.class;

            Method checkOp = cls.getDeclaredMethod("checkOp", args);
            if (checkOp == null) {
                return -1;
            }

            Object[] params = new Object[3];
            // 24 为悬浮窗权限对应的操作码
            params[0] = 24;
            // Identifies the caller whose permission is checked, together with the package name
            // passed next.
            params[1] = Binder.getCallingUid();
            params[2] = context.getPackageName();

            // The reflected call returns an AppOps mode as an Integer, which is unboxed here.
            status = (Integer) checkOp.invoke(appOpsManager, params);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Mode 0 is reported as 1 (authorized); any other mode is reported as 0.
        if (status == 0) {
            return 1;
        }
        return 0;
    }

    public static boolean isEyeProtectSupported(Context context) {
        // Huawei devices and the OPPO R9sk are rejected before any permission check is made.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return false;
        }

        if (Build.MANUFACTURER.equals("OPPO") && Build.PRODUCT.equals("R9sk")) {
            return false;
        }

        // A definite 0 or 1 result decides the answer directly. Only a failed check (-1) falls
        // through to the manufacturer list below.
        int status = getAppOpsStatus(context);
        if (status == 0) {
            PreferenceFactory.getInstance().getDefault(context).putBoolean(PREF_KEY_MIUI_SETTED, false);
            return true;
        } else if (status == 1) {
            return false;
        } else if (Build.MANUFACTURER.equals("Xiaomi")
                && !getSystemProperty("ro.miui.ui.version.name").equals("V5")) {
            return true;
        } else if (Build.MANUFACTURER.equals("360")) {
            return true;
        } else if (Build.MANUFACTURER.equals("OPPO")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统prop
     *
     * @param propName property key
     * @return prop content
     */
    public static String getSystemProperty(String propName) {
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and takes only the first line of its output as the
            // value.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (IOException ex) {
            LogCat.t("zhangsan").e("Unable to read sysprop %s", propName);
            // A failed read yields null instead of throwing.
            return null;
        } finally {
            // The reader is closed on every path, including after a successful return.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogCat.e("zhangsan", "Exception while closing InputStream");
                }
            }
        }
    }
}
