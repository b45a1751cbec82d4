/*
 * Requests Android runtime permissions for an activity and reports the outcome to a listener as
 * granted, denied, or denied with no further prompting. requestPermissions2 may first show a
 * colored overlay over the status-bar strip, then asks the activity for the permissions with
 * request code 1111. The activity must forward its permission result to onPermissionsResult, which
 * hides the overlay and decides which listener method to call. maskView is inflated once and then
 * reused by every later request.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.R;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;

public class PermissionRequester2 {

    public BaseProjectActivity activity;

    public PermissionUtil.PermissionCallback listener;

    public View maskView;

    public PermissionRequester2(BaseProjectActivity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionUtil.PermissionCallback listener) {
        this.listener = listener;
    }

    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 权限结果回调
     */
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // The overlay is hidden first, so it goes away even when there is no listener or the
        // permission array is empty.
        hideMask();
        if (listener != null && TextUtil.isNotEmpty(permissions)) {
            // The outcome comes from the activity's current permission state through
            // PermissionUtil, not from grantResults, and requestCode is not compared.
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                LogUtil.log("PermissionsResult", "同意权限申请");
                listener.onPermissionsGranted(Arrays.asList(permissions));

            } else {
                // Denials the system will no longer prompt for go to onPermissionsDontAskAgain;
                // every listener method receives the full requested list, not only the denied
                // entries.
                if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    LogUtil.log("PermissionsResult", "拒绝，且不再询问");
                    listener.onPermissionsDontAskAgain(Arrays.asList(permissions));
                } else {
                    LogUtil.log("PermissionsResult", "拒绝权限申请");
                    listener.onPermissionsDenied(Arrays.asList(permissions));
                }
            }
        }
    }

    public void requestPermissions2(String[] permissions, int color) {
        // Below API 23 permissions are granted at install time, so the listener is told they are
        // granted without showing the overlay or prompting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onPermissionsGranted(Arrays.asList(permissions));
            }
            return;
        }
        // The overlay is shown before the request so that it is already visible while the system
        // dialog is up.
        showMask(color);
        activity.requestPermissions(permissions, 1111);
    }

    public void showMask(int mask) {
        // The overlay is used only when KMScreenBangsAdaptationUtil.isScreenBang() is true and the
        // status bar height is positive.
        if (KMScreenBangsAdaptationUtil.isScreenBang()) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
            if (statusBarHeight > 0) {
                // The view is inflated and added to the decor view at full width and status-bar
                // height only the first time; later calls only recolor it and show it again.
                if (maskView == null) {
                    ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    maskView = LayoutInflater.from(activity)
                            .inflate(R.layout.km_permission_bg_layout, null);
                    if (root.indexOfChild(maskView) == -1) {
                        root.addView(maskView, lp);
                    }
                }
                // mask is applied as an ARGB color int.
                maskView.setBackgroundColor(mask);
                maskView.setVisibility(View.VISIBLE);
            }

        }
    }
}
