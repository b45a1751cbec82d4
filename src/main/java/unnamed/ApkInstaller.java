/*
 * isInstalled asks the PackageManager for the package and maps NameNotFoundException to false;
 * isAppInstalled is its alias. install builds an ACTION_VIEW intent for the apk, using a
 * FileProvider content URI with a read grant from Android N on and a file URI before, and reports
 * whether the activity could be started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installed apps and installing downloaded ones.
 */
public class ApkInstaller {
    /**
     * Must match the authority of a FileProvider declared for the app, or getUriForFile throws and
     * install returns false.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.xk.qreader.fileprovider";

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Hands the apk file to the system installer; false when the file is missing or nothing can
     * install it.
     */
    public static boolean install(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return false;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be a non-activity context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            // From Android N a file URI passed to another app throws FileUriExposedException,
            // hence the content URI and read grant so the installer can open the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
