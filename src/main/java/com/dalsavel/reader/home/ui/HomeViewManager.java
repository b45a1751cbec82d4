/*
 * Runs two home-screen jobs: the exit confirmation dialog and the runtime request for
 * READ_PHONE_STATE. checkLogoutSetting resets the launch timing, may show an ad-service app
 * dialog, then parses a stored exit config and picks its display style by login and new-device
 * state before calling showLogoutDialog. requestPhonePermission runs at most once per instance and
 * only below API 29. Its callbacks feed handlePermissionResult, which updates the header
 * interceptor's permission state and reports clicks. A static flag shared by all instances records
 * whether the system permission prompt is up.
 */
package com.dalsavel.reader.home.ui;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.km.app.home.model.entity.PermissionResultEntity;
import com.km.repository.net.config.interceptor.HeaderInterceptor;
import com.lorvelix.MartialAgent;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.home.view.HomeBaseView;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.AppStartInfo;
import unnamed.DeviceConfigStore;
import unnamed.ExitConfirmDialog;
import unnamed.GsonProvider2;
import unnamed.PermissionUtil;
import unnamed.UserManager;

public class HomeViewManager extends HomeBaseView {

    /**
     * This guard is per instance. Cross-instance repeats are stopped by the view model's shown
     * mark and the static prompt flag.
     */
    public boolean permissionRequested = false;

    public HomeViewManager(BaseProjectActivity homeActivity) {
        super(homeActivity);

    }

    public void checkLogoutSetting(){
        // The static launch-tracking fields are cleared whenever the exit flow starts.
        AppStartInfo.launchStarted = false;
        AppStartInfo.launchReported = false;
        AppStartInfo.launchTime = 0;
        if (getActivity() != null) {
            // The dialog date is saved only when it is due and the ad service returns a non-zero
            // result, so a zero result leaves it due next time.
            if (DeviceConfigStore.getInstance().isGdtDialogDue(getActivity())
                    && AdManager2.getAdService().showOpenOrInstallGDTAppDialog(getActivity()) != 0) {
                DeviceConfigStore.getInstance().saveGdtDialogDate(getActivity());
            }

            //检查挽留弹窗配置
            String appExitJson = AppConfigStore.getInstance().getAppExitJson(MainApplication.getContext());
            int appIsNewDevice = AppConfigStore.getInstance().getAppIsNewDevice(MainApplication.getContext());
            boolean isShow = UserManager.getInstance().isExitDialogDefaultStyle(MainApplication.getContext());
            DelayConfigResponse.LogoutSetting logoutSetting = null;
            // A null or empty config skips parsing and shows the dialog with default settings.
            if (!TextUtils.isEmpty(appExitJson)) {
                // A parse failure only prints the stack trace and leaves logoutSetting null. The
                // branches below then run with null, which showLogoutDialog replaces with a
                // default setting.
                try {
                    //noinspection ConstantConditions
                    logoutSetting = GsonProvider2.getInstance().getGson().fromJson(appExitJson, DelayConfigResponse.LogoutSetting.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // A logged-in user with the default style flag gets the parsed setting unchanged.
                // Otherwise a parsed setting is forced to showStyle 2, and a null one is passed on
                // as is.
                if (UserManager.getInstance().isLogin()) {
                    if (isShow) {
                        showLogoutDialog(logoutSetting);
                    } else {
                        if (logoutSetting != null) {
                            logoutSetting.showStyle = 2;
                            showLogoutDialog(logoutSetting);
                        } else {
                            showLogoutDialog(logoutSetting);
                        }
                    }
                } else if (appIsNewDevice == 1 && logoutSetting != null) {
                    logoutSetting.showStyle = 1;
                    showLogoutDialog(logoutSetting);
                } else if (appIsNewDevice == 0) {
                    showLogoutDialog(logoutSetting);
                }
            } else {
                showLogoutDialog(null);
            }
        } else {
            // showLogoutDialog returns at once when the activity is null, so this call has no
            // effect.
            showLogoutDialog(null);
        }
    }

    public void handlePermissionResult(@NonNull PermissionResultEntity permissionResultEntity) {

        if (permissionResultEntity != null) {
            // Result 1 (granted) records state 0 and result 2 (denied) records state 1. Results 0
            // and 3 match no case and change nothing. A click is reported only when
            // READ_PHONE_STATE is in the list.
            switch (permissionResultEntity.getResult()) {
                case 1: {
                    HeaderInterceptor.updatePermissionState(permissionResultEntity.getPermissions(), 0);
                    if (permissionResultEntity.getPermissions().contains(Manifest.permission.READ_PHONE_STATE)) {
                        CommonMethod.reportClickEvent("launch_imeipermission_confirm_click");
                    }
                }
                break;
                case 2: {
                    HeaderInterceptor.updatePermissionState(permissionResultEntity.getPermissions(), 1);
                    if (permissionResultEntity.getPermissions().contains(Manifest.permission.READ_PHONE_STATE)) {
                        CommonMethod.reportClickEvent("launch_imeipermission_cancel_click");
                    }
                }
                break;
            }
        }
    }

    /**
     * 动态申请读取手机状态权限
     */
    public void requestPhonePermission() {

        // On API 29 and above the request is never made.
        if (permissionRequested || Build.VERSION.SDK_INT >= 29) {
            return;
        }

        // The flag is set before the request, so a second call returns early even if the first
        // request never completes.
        permissionRequested = true;

        // The request is made only when the permission is missing and the view model has not yet
        // marked the prompt as shown.
        if (!hasPhonePermission() && !getHomeViewModel().isPermissionsShown()) {
            PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions) {
                    LogCat.d(String.format("Permission request %1s",
                            "Denied"));
                    // Each callback clears the shared static flag, so a later instance may issue a
                    // new system request.
                    setPhonePermissionDialogShown(false);
                    handlePermissionResult(PermissionResultEntity.newInstance(2,
                            "拒绝权限申请", deniedPermissions));
                }

                @Override
                public void onPermissionsDontAskAgain(List<String> deniedPermissions) {
                    LogCat.d(String.format("Permission request %1s",
                            "Error"));
                    setPhonePermissionDialogShown(false);
                    handlePermissionResult(PermissionResultEntity.newInstance(3,
                            "拒绝，且不再提示", deniedPermissions));
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    LogCat.d(String.format("Permission request %1s",
                            "Granted"));
                    setPhonePermissionDialogShown(false);
                    // IMEI collection is enabled only on the granted path.
                    MartialAgent.setIMEIEnable();
                    handlePermissionResult(PermissionResultEntity.newInstance(1,
                            "同意权限申请", grantedPermissions));
                }
            };
            // If another instance already has the system prompt up, this callback is handed to the
            // activity instead of starting a second request.
            if (!phonePermissionDialogShown) {
                LogCat.d(String.format("Permission request %1s",
                        "调用系统弹窗"));
                CommonMethod.reportClickEvent("launch_permission_#_show");
                phonePermissionDialogShown = true;
                PermissionUtil.requestPermissions(permissionCallback,
                        getActivity(), Manifest.permission.READ_PHONE_STATE);
            } else {
                LogCat.d(String.format("Permission request %1s",
                        "系统弹窗已显示"));
                getActivity().setPermissionListener(permissionCallback);
            }

            // The mark is set on both paths, so later calls skip the request even if the answer is
            // still pending.
            getHomeViewModel().markPermissionsShown();

        } else {
            // Code 0 matches no case in handlePermissionResult, so this branch reports nothing.
            handlePermissionResult(PermissionResultEntity.newInstance(
                    0, "有权限，或已请求过",
                    new ArrayList<String>()));
        }
    }

    public final boolean hasPhonePermission() {
        // The check uses the application context, so it works without this view's activity.
        return PermissionUtil.hasPermissions(AppContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE);
    }



    public void showLogoutDialog(DelayConfigResponse.LogoutSetting logoutSetting) {
        if (getActivity() == null) {
            return;
        }
        // Null is replaced with a default-constructed setting, so the dialog always receives a
        // non-null setting.
        if (logoutSetting == null) {
            logoutSetting = new DelayConfigResponse.LogoutSetting();
        }
        // The dialog may not exist yet. The setting is then not applied, but the helper is still
        // asked to show the dialog.
        ExitConfirmDialog confirmDialog = getActivity().getDialogHelper().getDialog(ExitConfirmDialog.class);
        if (confirmDialog != null) {
            confirmDialog.setLogoutSetting(logoutSetting);
        }
        getActivity().getDialogHelper().showDialog(ExitConfirmDialog.class);
    }

    /**
     * Static, so every HomeViewManager instance sees whether a system permission prompt is
     * currently up.
     */
    public static boolean phonePermissionDialogShown = false;

    /**
     * Returns its argument unchanged.
     */
    public static boolean setPhonePermissionDialogShown(boolean isShown) {
        phonePermissionDialogShown = isShown;
        return isShown;
    }
}
