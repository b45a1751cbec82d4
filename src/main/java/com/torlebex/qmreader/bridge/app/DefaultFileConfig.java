/*
 * Builds storage paths for the app under one root directory that is resolved once and kept in a
 * static field shared by every instance. Each path getter fills that root through getRootPath when
 * it is still empty and then appends a fixed subpath. The root is the app-specific external files
 * directory, or internal files storage when that call returns null or throws.
 */
package com.torlebex.qmreader.bridge.app;

import android.content.Context;
import android.text.TextUtils;

import com.torlebex.qmreader.bridge.IFileConfig;

import java.io.File;

public class DefaultFileConfig implements IFileConfig {
    /**
     * An empty value means the root has not been resolved yet; once set, it is reused for the rest
     * of the process, so later changes in storage availability are not picked up.
     */
    private static String SD_PATH = "";

    /**
     * getExternalFilesDir can return null when shared storage is unavailable; a thrown error is
     * printed and handled the same way, by falling back to getFilesDir.
     */
    private String getUsableFilePath(Context context) {
        File file = null;
        try {
            file = context.getExternalFilesDir(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (file == null) {
            file = context.getFilesDir();
        }
        return file.getPath();
    }

    @Override
    public String getAppBookCache(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/cache";
    }

    @Override
    public String getAppDownLoadApks(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/apks";
    }

    @Override
    public String getAppDownLoadFont(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/plugin/textstyle";
    }

    /**
     * Same directory as getAppDownloadBook1 but with a trailing slash, so the two results differ
     * as strings.
     */
    @Override
    public String getAppDownloadBook(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/books/";
    }

    @Override
    public String getAppDownloadBook1(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/books";
    }

    @Override
    public String getAppParseBook(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/parse/";
    }

    @Override
    public String getLocalBookPath(Context context) {
        if (TextUtils.isEmpty(SD_PATH)) {
            SD_PATH = getRootPath(context);
        }
        return SD_PATH + "/KmxsReader/localbooks/";
    }

    @Override
    public String getRootPath(Context context) {
        // After the first successful call this early return is taken, so every getter returns
        // paths under the same root.
        if (!TextUtils.isEmpty(SD_PATH)) {
            return SD_PATH;
        }
        return SD_PATH = getUsableFilePath(context);
    }
}
