/*
 * Helpers for the social sharing code. They check whether QQ or WeChat is installed, sort platform
 * type numbers, check a runtime permission and request one through a headless
 * PermissionResultFragment. Each FragmentActivity gets one such fragment, found by tag, so
 * repeated requests reuse it and the result listener it holds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.km.social.ShareManager;
import com.km.social.result.PermissionResultFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class SocialAppUtils {

    /**
     * 是否安装了q q
     */
    public static boolean isQqInstalled(Context context) {
        // Looks the package up by name. The NameNotFoundException thrown for an absent package is
        // printed, and the method returns false.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeChatInstalled(Context context) {
        // Builds a WeChat API object with the share app id on each call, with signature checking
        // turned off.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareManager.getInstance().getAppId(), false);
        return api.isWXAppInstalled();
    }

    public static boolean isDefaultPlatformType(int platFormType) {
        // Only 3 and 4 return true. Every other value returns false, including 0 and 1, which
        // isSpecialPlatformType accepts.
        return platFormType == 3 || platFormType == 4;
    }

    public static boolean isSpecialPlatformType(int platFormType) {
        return platFormType == 0 || platFormType == 1;
    }

    /**
     * 是否存在某一个权限
     * @return 是否成功获取到生效权限
     */
    public static boolean hasPermission(Context context, String requestPermission) {
        // Before Android M (API 23) permissions are granted at install time, so this always
        // returns true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(context,requestPermission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册一个SOCIAL权限回调Fragment
     */
    public static void requestPermissionWithCallback(Activity activity, final ShareManager.SocialCallback socialCallback, final String requestPermission, final int requestCode, PermissionResultFragment.PermissionResultListener permissionResultListener) {
        // An activity that is not a FragmentActivity gets no request, and the callback's
        // requesting flag is left unchanged.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            PermissionResultFragment fragment = (PermissionResultFragment) manager.findFragmentByTag("TAG_Permission");
            if (fragment == null) {
                fragment = new PermissionResultFragment();
                manager.beginTransaction().add(fragment, "TAG_Permission").commitAllowingStateLoss();
                // Runs the add at once, so the fragment is attached before requestPermissions is
                // called on it below.
                manager.executePendingTransactions();
            }
            // A null listener keeps whatever listener the reused fragment already holds.
            if (permissionResultListener != null) {
                fragment.setResultListener(permissionResultListener);
            }

            // The callback is marked as requesting before the permission request is made.
            socialCallback.setRequesting(true);
            (fragment).requestPermissions(new String[]{requestPermission}, requestCode);
        }
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQAppInstalled(Context applicationContext) {
        // A second QQ check. It goes through a Tencent SDK instance built with the share app id
        // and provider authority, instead of the package lookup in isQqInstalled.
        return Tencent.createInstance(ShareManager.getInstance().getAppId(), applicationContext, ShareManager.getInstance().getProviderAuthority()).isQQInstalled(applicationContext);
    }
}
