package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions (through AndPermission), notification switches and the dialog that sends
 * the user to the settings page.
 */
public class PermissionUtil {

    /**
     * Hears how a permission request ended. Denied permissions that the system will no longer ask
     * for go to onPermissionsDontAskAgain instead of onPermissionsDenied.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);

        void onPermissionsDenied(List<String> permissions);

        void onPermissionsDontAskAgain(List<String> permissions);
    }

    /**
     * Hears how the settings dialog was left: onResult with the request code when the user went
     * to the settings page, onCancel when the dialog was dismissed.
     */
    public interface PermissionRequest {
        void onResult(int permissionState);

        void onCancel();
    }

    /**
     * What the settings dialog shows: a request code, the text, the positive button's text,
     * whether a cancel button is shown, and whether the dialog can be cancelled by back or outside
     * taps.
     */
    public static class PermissionDialogParams {
        public final int requestCode;
        public final String content;
        public final String positiveText;
        public final boolean showNegative;
        public final boolean cancelable;
        /**
         * The dialog's title; none when null.
         */
        public String title;

        public PermissionDialogParams(int requestCode, String content, String positiveText, boolean showNegative,
                                      boolean cancelable) {
            this.requestCode = requestCode;
            this.content = content;
            this.positiveText = positiveText;
            this.showNegative = showNegative;
            this.cancelable = cancelable;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getContent() {
            return content;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public boolean isShowNegative() {
            return showNegative;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The dialog parameters under the name the rationale dialog uses.
     */
    public static class RationaleInfo extends PermissionDialogParams {
        public RationaleInfo(int requestCode, String content, String positiveText, boolean showNegative,
                             boolean cancelable) {
            super(requestCode, content, positiveText, showNegative, cancelable);
        }
    }

    /**
     * The dialog parameters under the name the calendar reminder uses.
     */
    public static class PermissionDialogInfo extends PermissionDialogParams {
        public PermissionDialogInfo(int requestCode, String content, String positiveText, boolean showNegative,
                                    boolean cancelable) {
            super(requestCode, content, positiveText, showNegative, cancelable);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && AndPermission.hasPermissions(context, permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return context != null && AndPermission.hasPermissions(context, permissions);
    }

    public static void requestPermission(PermissionCallback callback, Activity activity, String permission) {
        requestPermissions(callback, activity, permission);
    }

    /**
     * Asks for the permission without waiting for the answer.
     */
    public static void requestPermission(Activity activity, String permission) {
        requestPermissions(null, activity, permission);
    }

    /**
     * Asks for the permissions not yet held; the callback hears the granted ones, or the denied
     * ones split by whether the system will ask again.
     */
    public static void requestPermissions(final PermissionCallback callback, final Activity activity,
                                          final String... permissions) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> granted) {
                        if (callback != null) {
                            callback.onPermissionsGranted(granted);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        if (callback == null) {
                            return;
                        }
                        if (AndPermission.hasAlwaysDeniedPermission(activity, denied)) {
                            callback.onPermissionsDontAskAgain(denied);
                        } else {
                            callback.onPermissionsDenied(denied);
                        }
                    }
                })
                .start();
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isPushEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isPermissionEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * Opens the app's notification settings, or its details page where that screen is missing.
     */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = detailsIntent(context);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = detailsIntent(context);
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(details);
        }
    }

    public static void openPushSettings(Context context) {
        openNotificationSettings(context);
    }

    private static Intent detailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * Opens the app's details page, where its permissions are switched.
     */
    public static void openAppSettings(Object fragment, Activity activity) {
        openPermissionSettings(fragment, activity, -1);
    }

    public static void openPermissionSettings(Object fragment, Activity activity) {
        openPermissionSettings(fragment, activity, -1);
    }

    /**
     * Opens the app's details page; with a request code of 0 or more the activity hears when the
     * user comes back.
     */
    public static void openPermissionSettings(Object fragment, Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = detailsIntent(activity);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The shown name of a permission's group, e.g. 存储 for the storage permissions.
     */
    private static String permissionName(String permission) {
        if (permission == null) {
            return "";
        }
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return "电话";
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.POST_NOTIFICATIONS:
                return "通知";
            default:
                return "相关";
        }
    }

    /**
     * The text that asks the user to switch the denied permissions on in settings, naming each
     * permission group once.
     */
    public static String buildPermissionMessage(Context context, List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                names.add(permissionName(permission));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append('、');
            }
            builder.append(name);
        }
        if (builder.length() == 0) {
            builder.append("相关");
        }
        return "请在设置中开启" + builder + "权限，以正常使用该功能";
    }

    public static String buildPermissionText(Context context, List<String> permissions) {
        return buildPermissionMessage(context, permissions);
    }

    public static String getPermissionRationale(Context context, List<String> permissions) {
        return buildPermissionMessage(context, permissions);
    }

    public static String getRationaleMessage(Context context, List<String> permissions) {
        return buildPermissionMessage(context, permissions);
    }

    public static String getPermissionDeniedMessage(Context context, List<String> permissions) {
        return buildPermissionMessage(context, permissions);
    }

    public static void showPermissionDialog(Activity activity, PermissionDialogParams params, int requestCode) {
        showPermissionDialog(activity, params, requestCode, null);
    }

    /**
     * Shows the params' text with a button that opens the settings page for requestCode.
     */
    public static void showPermissionDialog(final Activity activity, final PermissionDialogParams params,
                                            final int requestCode, final PermissionRequest request) {
        if (activity == null || activity.isFinishing() || params == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.content)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPermissionSettings(null, activity, requestCode);
                        if (request != null) {
                            request.onResult(requestCode);
                        }
                    }
                });
        if (params.showNegative) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (request != null) {
                    request.onCancel();
                }
            }
        });
        builder.show();
    }
}
