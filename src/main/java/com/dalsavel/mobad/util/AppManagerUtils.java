package com.dalsavel.mobad.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dalsavel.mobad.activity.QMADWebViewActivity;
import com.dalsavel.mobad.api.AdApi;

import java.io.File;

import io.reactivex.Observable;

/**
 * Opens what an ad leads to: the advertiser's app (by package or deeplink), its page in the app
 * market, the ad's web page (QMADWebViewActivity), the installer of a downloaded app.
 */
public class AppManagerUtils {

    /**
     * Told whether the app could be opened.
     */
    public interface StartActivityListener {
        void onSuccess();

        void onError(Throwable e);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the ad's app is there: by its package, or, without one, by an app that opens the
     * deeplink.
     */
    public static boolean isInstalled(Context context, String packageName, String deeplink) {
        if (!TextUtils.isEmpty(packageName)) {
            return isApkInstalled(context, packageName);
        }
        if (context == null || TextUtils.isEmpty(deeplink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the deeplink in the app that handles it.
     */
    public static void deeplinkApp(Context context, String deeplink, StartActivityListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        startActivity(context, intent, listener);
    }

    /**
     * Opens the app of the package; emits whether it could.
     */
    public static Observable<Boolean> startApp(Context context, String packageName) {
        Intent intent = context == null || TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return Observable.just(false);
        }
        try {
            startActivity(context, intent);
            return Observable.just(true);
        } catch (Exception e) {
            return Observable.just(false);
        }
    }

    public static void startApp(Context context, String packageName, StartActivityListener listener) {
        Intent intent = context == null || TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            if (listener != null) {
                listener.onError(new ActivityNotFoundException(packageName));
            }
            return;
        }
        startActivity(context, intent, listener);
    }

    /**
     * Opens the app market: at the given market address, or at the package's page.
     */
    public static void startMarket(Context context, String packageOrUrl) {
        String target = packageOrUrl.contains("://") ? packageOrUrl : "market://details?id=" + packageOrUrl;
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    public static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent, StartActivityListener listener) {
        try {
            startActivity(context, intent);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * The installer for a downloaded apk; from Android 7 on the apk goes as a content address of
     * the app's FileProvider.
     */
    public static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A web page asked for an address of another app's scheme: that app opens it when there is one.
     */
    public static boolean goThirdApp(Context context, String url, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            startActivity(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the ad's web page.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, QMADWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /**
     * Opens the page that lists the permissions of an ad's app; the page asks QMADWebViewActivity
     * for the list, which answers with permissionInfo.
     */
    public static void startAdPermissionListActivity(Context context, String permissionInfo) {
        Intent intent = new Intent(context, QMADWebViewActivity.class);
        intent.putExtra("url", AdApi.AD_PERMISSION_URL);
        intent.putExtra(QMADWebViewActivity.INTENT_AD_PERMISSION_ACTION, permissionInfo);
        startActivity(context, intent);
    }
}
