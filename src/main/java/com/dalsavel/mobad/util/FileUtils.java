/*
 * Resolves the ad SDK's cache directories and reports the state of external storage. It prefers
 * the app's external cache and falls back to the internal cache. The named subdirectory getters
 * all build on getCacheDir(Context, String), which returns a path without creating it.
 * getFileAsPath and getVideoCacheDirFile do create their directory, but return null unless
 * external storage is mounted writable. getFileSize formats a byte count as K or M.
 */
package com.dalsavel.mobad.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalsavel.mobad.cache.file.StorageState;
import com.dalsavel.mobad.core.AdContextManager;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    public static File getCacheDir() {
        // Uses the context held by AdContextManager, so that context must be set before this is
        // called.
        return getCacheDir(AdContextManager.getContext());
    }

    public static File getCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File cacheDir = context.getExternalCacheDir();
        return cacheDir == null ? context.getCacheDir() : cacheDir;
    }

    public static File getCacheDir(Context context, String dir) {
        // If the state query throws, the empty string fails the MEDIA_MOUNTED test below and the
        // internal cache is used.
        String cacheState = "";
        try {
            cacheState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(cacheState)) {
                file = context.getExternalCacheDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            file = context.getCacheDir();//这方法可以获取到/data/data里面的缓存目录
        }
        // Only builds the path; callers must create the directory before writing into it.
        File cachePath = new File(file, dir);
        return cachePath;
    }

    public static File getDownloadDir(Context context) {
        return getCacheDir(context, "download");
    }

    public static File getVideoCacheDir(Context context) {
        return getCacheDir(context, "video-cache");
    }

    public static File getSplashVideoCacheDir(Context context) {
        return getCacheDir(context, "splash-cache");
    }

    public static File getImageCacheDir(Context context) {
        return getCacheDir(context, "image-cache");
    }

    public static File getEventCacheDir(Context context) {
        return getCacheDir(context, "event-cache");
    }


    public static File getFileAsPath(File path, String dir) {
        File file = null;
        // isMounted also accepts read-only media, but isSdMounted requires MEDIA_MOUNTED, so
        // together they require writable storage; an empty dir also yields null.
        if (FileUtils.isMounted() && FileUtils.isSdMounted() && !TextUtils.isEmpty(dir)) {
            if (path == null) {
                path = getCacheDir();
            }
            file = new File(path, dir);
            mkDirs(file);
        }
        return file;
    }

    public static boolean isSdMounted() {
        boolean isMounted = false;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                isMounted = true;
            }
        } catch (Exception e) {
        }
        return isMounted;
    }

    public static boolean isMounted() {
        boolean isAccess = false;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                isAccess = true;
            }
        } catch (Exception e) {
            // If the system query throws, the answer comes from StorageState instead.
            isAccess = StorageState.getInstance().isMounted();
        }
        return isAccess;
    }

    public static void mkDirs(File site) {
        // The result of mkdirs is ignored, so callers can receive a File that does not exist.
        if (!site.exists()) {
            site.mkdirs();
        }
    }


    public static String getFileSize(long fileSize) {
        // Zero or negative sizes print "0M" rather than "0K".
        if (fileSize <= 0) {
            return "0M";
        }

        DecimalFormat df = new DecimalFormat("##.##");
        // The value is converted to KB first and switches to MB at 1024 KB; "##.##" keeps up to
        // two decimals. For example, 1536 bytes gives 1.5 KB, printed "1.5K", and 3145728 bytes
        // gives 3072 KB, then 3, printed "3M".
        float fs = fileSize / (float) 1024;
        if (fs >= 1024) {
            return df.format(fs / 1024) + "M";
        } else {
            return df.format(fs) + "K";
        }
    }


    public static File getVideoCacheDirFile() {
        File file = null;
        // Returns null unless storage is mounted writable; otherwise it creates "video" under the
        // default cache directory.
        if (isMounted() && isSdMounted()) {
            file = new File(getCacheDir(), "video");
            mkDirs(file);
        }
        return file;
    }
}
