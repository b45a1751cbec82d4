/*
 * Gives the reader's storage locations under the app's cache directory. Calling systemInfo also
 * records where chapter caches go, and cacheDirectory then returns that path.
 */
package org.geometerplus.fbreader;

import android.content.Context;

import org.geometerplus.zlibrary.core.util.SystemInfo;

import java.io.File;

/**
 * 阅读器的文件位置：临时文件和章节字符缓存放在应用的缓存目录下
 */
public abstract class Paths {
    /**
     * volatile, so a directory set by systemInfo on one thread is seen by cacheDirectory on
     * another.
     */
    private static volatile String ourCacheDirectory;

    public static SystemInfo systemInfo(Context context) {
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ourCacheDirectory = new File(appContext.getCacheDir(), "fbreader").getPath();
        return new SystemInfo() {
            @Override
            public String tempDirectory() {
                // Only the path is built; the directory is not created here.
                return new File(appContext.getCacheDir(), "fbreader_tmp").getPath();
            }

            @Override
            public String networkCacheDirectory() {
                return new File(appContext.getCacheDir(), "fbreader_net").getPath();
            }
        };
    }

    /**
     * 章节字符缓存的目录；systemInfo 未调用前为系统临时目录
     */
    public static String cacheDirectory() {
        String directory = ourCacheDirectory;
        if (directory == null) {
            directory = new File(System.getProperty("java.io.tmpdir"), "fbreader").getPath();
        }
        return directory;
    }
}
