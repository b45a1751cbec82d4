package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Whether a downloaded file is a complete apk the system can read.
 */
public class ApkFileChecker {

    public static boolean isValidApk(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null;
    }
}
