/*
 * Builds the download directory path. The app root is resolved once from the external files
 * directory, falls back to the internal cache directory, and is kept in a static field; later
 * calls only append the fixed subdirectories.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class DownloadPathProvider {

    /**
     * APP的根目录
     */
    public static String cachedRootPath = "";

    public static String kmDownloadDirName = "/kmdownload";

    public static final String downloadSubDir = "/Download/";

    // nomedia文件名
    public static final String noMediaFileName = ".nomedia";

    /**
     * 获取下载文件的目录
     */
    public static String getDownloadPath(Context context) {
        if (TextUtils.isEmpty(cachedRootPath)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = context.getCacheDir();
            }
            cachedRootPath = externalFilesDir.getPath();
        }

        StringBuilder sb = new StringBuilder();
        // Example: a root of /data/x gives /data/x/kmdownload/Download/, which ends in a slash.
        // The directory is not created here.
        sb.append(cachedRootPath).append(kmDownloadDirName).append(downloadSubDir);
        return sb.toString();
    }
}
