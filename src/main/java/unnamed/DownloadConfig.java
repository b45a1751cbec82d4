package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The downloader's settings, given when DownloadManager is set up: the directory downloads go to
 * and the flag that marks its downloads.
 */
public class DownloadConfig {

    public static String cachePath;

    public static String domOverrideFlag;

    /**
     * The directory given at set-up, or the app's own download directory when none was given.
     */
    public static String getDownloadDir(Context context) {
        if (!TextUtils.isEmpty(cachePath)) {
            return cachePath;
        }
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getPath();
    }
}
