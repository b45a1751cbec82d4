/*
 * Static helpers shared across the app: analytics reporting, theme-dependent view foregrounds,
 * privacy-gated feature switches, a daily reset of ad counters, and a few permission and process
 * queries. Each report method logs the event, sends it to MartialAgent and then hands the same
 * event to the callback registered through setEventCallback, if there is one. That single static
 * callback field is therefore shared by every caller. The OAID, APM, safe-mode and ad switches all
 * end in the same check of whether DeviceConfigStore recorded the privacy tips as shown. The
 * track* methods are aliases that route to the report methods.
 */
package com.dalsavel.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvelix.MartialAgent;
import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.tools.LogCat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.ChannelResolver;
import unnamed.DeviceConfigStore;
import unnamed.EventCallback;
import unnamed.PermissionUtil;
import unnamed.SdkConfigRegistry;
import unnamed.ThemeManager;

public class CommonMethod {
    /**
     * Read by every report method; when it is null, events go only to the log and MartialAgent.
     * setEventCallback replaces it rather than chaining a second callback.
     */
    public static EventCallback eventCallback;

    /**
     * 读取当前进程 status 中的 VmSize 行
     */
    public static String readProcStatus() {

        // Stays empty when the file can't be read or has no VmSize line, so callers get an empty
        // string rather than null.
        String destination = "";


        int pid = getProcessId();

        String filename = "/proc/" + pid + "/status";


        RandomAccessFile inStream = null;
        try {
            // Each readLine call decodes bytes one per char and drops the line terminator, which
            // is why a newline is added back before the split.
            inStream = new RandomAccessFile(filename, "r");
            String content;
            StringBuilder builder = new StringBuilder();
            while ((content = inStream.readLine()) != null) {
                builder.append(content);
                builder.append('\n');
            }
            String[] procArr = builder.toString().split("\n");
            for (String line : procArr) {
                // Keeps the whole line, label included, and stops at the first match.
                if (line.startsWith("VmSize")) {
                    destination = line;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally releases the file even when reading throws.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destination;
    }


    public static boolean showPushSettingDialog(final Activity activity, String tip, final int dialogType, final String type) {
        // Returns true when notifications are off and the dialog was shown, and false when nothing
        // had to be asked.
        boolean hasPermission = PermissionUtil.isNotificationEnabled(activity);
        if (!hasPermission) {
            PermissionUtil
                    .PermissionDialogParams dialogParams = new PermissionUtil
                    .PermissionDialogParams(-1, tip, activity.getString(R.string.go_open), false,
                    false);
            dialogParams.setTitle(activity.getString(R.string.setting_open_push));
            // Both callbacks are empty, so the user's choice in the dialog never changes the value
            // this method returns.
            PermissionUtil.showPermissionDialog(activity, dialogParams,
                    5, new PermissionUtil.PermissionRequest() {
                        @Override
                        public void onResult(int permissionState) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

        return !hasPermission;
    }

    public static void reportClickEvent(String id) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s", id);
        MartialAgent.aggregateEvent(MainApplication.getContext(), id);
        if (eventCallback != null) {
            // The callback gets the id in the second slot; the params-string and map slots stay
            // null for a plain click.
            eventCallback.onEvent(null, id, null, null);
        }
    }

    public static void reportClickEventWithMap(String id, HashMap<String, String> map) {
        // A null map is logged as an empty string but is still passed on to MartialAgent and the
        // callback as null.
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", id, map == null ? "" : map.toString());
        MartialAgent.aggregateEvent(MainApplication.getContext(), id, map);

        if (eventCallback != null) {
            eventCallback.onEvent(null, id, null, map);
        }
    }

    public static void reportClickEventWithParams(String id, String params) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", id, params);
        MartialAgent.aggregateEvent(MainApplication.getContext(), id, params);

        if (eventCallback != null) {
            eventCallback.onEvent(null, id, params, null);
        }
    }

    public static void reportPerformanceEvent(String event, HashMap<String, String> values) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", event, values == null ? "" : values.toString());
        // Same shape as reportEvent, but goes through MartialAgent.performanceEvent instead of
        // onEvent.
        MartialAgent.performanceEvent(MainApplication.getContext(),event,values);

        if (eventCallback != null) {
            eventCallback.onEvent(null, event, null, values);
        }
    }

    public static void reportEvent(String event, HashMap<String, String> values) {
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", event, values == null ? "" : values.toString());
        MartialAgent.onEvent(MainApplication.getContext(),event, values);
        if (eventCallback != null) {
            eventCallback.onEvent(null, event, null, values);
        }
    }

    public static void setViewForeground(View clickView, int color) {
        if (ThemeManager.getInstance().isNightMode()) {
            // color is a resource id; zero or negative values, such as the -1 from
            // clearViewForeground, pick the night shadow.
            if (color <= 0) {
                color = R.color.km_ui_dialog_background_shadow;
            }
            // View.setForeground exists on every view only from API 23; before that only
            // FrameLayout has it, so other views are left unchanged on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickView.setForeground(MainApplication.getContext().getResources().getDrawable(color));
            } else {
                if (clickView instanceof FrameLayout) {
                    ((FrameLayout) clickView).setForeground(MainApplication.getContext().getResources().getDrawable(color));
                }
            }
        } else {
            // By day the same sentinel falls back to transparent, so clearViewForeground gives a
            // shadow at night and nothing by day.
            if (color <= 0) {
                color = R.color.transparent;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickView.setForeground(MainApplication.getContext().getResources().getDrawable(color));
            } else {
                if (clickView instanceof FrameLayout) {
                    ((FrameLayout) clickView).setForeground(MainApplication.getContext().getResources().getDrawable(color));
                }
            }
        }

    }


    /**
     * 当天首次打开时重置广告相关计数
     */
    public static void resetAdCounters() {
        // Saving the date first makes every later call on the same day skip the reset.
        if (DeviceConfigStore.getInstance().isFirstOpenToday(MainApplication.getContext())) {
            DeviceConfigStore.getInstance().saveOpenAppDate(MainApplication.getContext());
            // Both counters go back to 0 in a single edit.
            SdkConfigRegistry.getInstance().getDefault(MainApplication.getContext()).edit()
                    .putInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0)
                    .putInt("KEY_HOME_LOCAL_RED_PACKET_TIMES", 0)
                    .apply();
        }
    }

    public static boolean isAdShowable() {
        // The ad, privacy, OAID, APM and safe-mode switches below all end in this one check.
        return DeviceConfigStore.getInstance().isPrivacyTipsShown(MainApplication.getContext());
    }


    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    public static int getBackgroundIndex() {
        // Falls back to AppConstants.GuidedKeys.defaultBgIndex when bg_index was never stored.
        return SdkConfigRegistry.getInstance().getDefault(MainApplication.getContext()).getInt(
                "bg_index", AppConstants.GuidedKeys.defaultBgIndex);
    }

    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }


    public static boolean isAllowed() {
        return false;
    }

    public static String getAppChannel() {
        return ChannelResolver.getChannel();
    }

    public static boolean hasStoragePermission(Context activity) {
        return PermissionUtil
                .hasPermissions(
                        activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void clearViewForeground(View clickView) {
        // -1 is below the zero threshold, so the theme's default foreground is used.
        setViewForeground(clickView, -1);
    }

    public static void setEventCallback(EventCallback eventCallback) {
        // Static, so the last callback set applies to every later report from any caller.
        CommonMethod.eventCallback = eventCallback;
    }

    /*
     * The report methods under the other names the callers use.
     */
    public static void trackEvent(String id) {
        reportClickEvent(id);
    }

    /**
     * Identical to trackEvent; both send a plain click with no params.
     */
    public static void trackClick(String id) {
        reportClickEvent(id);
    }

    public static void trackEventWithParams(String id, String params) {
        reportClickEventWithParams(id, params);
    }

    /**
     * Java picks this overload over the String one by argument type; a bare null literal as the
     * second argument matches both and won't compile.
     */
    public static void trackEventWithParams(String id, HashMap<String, String> map) {
        reportClickEventWithMap(id, map);
    }

    public static void trackStatistic(String event, HashMap<String, String> values) {
        // Goes to reportEvent, not reportPerformanceEvent, and so does trackStatisticEvents.
        reportEvent(event, values);
    }

    public static void trackStatisticEvents(String event, HashMap<String, String> values) {
        reportEvent(event, values);
    }

    /**
     * Gives the view the theme's foreground (the night shadow at night).
     */
    public static void updateViewStyle(View view) {
        clearViewForeground(view);
    }

    /**
     * The user agreed to the privacy terms (the privacy tips were shown and accepted).
     */
    public static boolean hasPrivacyPermission() {
        return isAdShowable();
    }

    /**
     * The device id (OAID) may be asked for only after the privacy terms were agreed.
     */
    public static boolean canRequestOaid() {
        return hasPrivacyPermission();
    }

    /**
     * Same result as canRequestOaid, so the OAID SDK switch also follows the privacy tips flag.
     */
    public static boolean isOaidSdkEnabled() {
        return canRequestOaid();
    }

    /**
     * Performance monitoring runs only after the privacy terms were agreed.
     */
    public static boolean isApmEnabled() {
        return hasPrivacyPermission();
    }

    /**
     * The crash safe mode starts only after the privacy terms were agreed.
     */
    public static boolean shouldInitSafeMode() {
        return hasPrivacyPermission();
    }

    /**
     * Asks the user to turn notifications on (showPushSettingDialog).
     */
    public static boolean requestNotificationPermission(Activity activity, String tip, int dialogType, String type) {
        // True means the dialog was shown because notifications were off.
        return showPushSettingDialog(activity, tip, dialogType, type);
    }
}
