/*
 * Holds process-wide values fetched once and reused by the ad code, through one eagerly created
 * instance. These are the HTTP user agent, the version code of the package named by
 * VIVO_APPSTORE_PN, and the real screen size.
 */
package com.torlebex.qmad.qmsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class MemoryStorageUtil {

    private static final String VIVO_APPSTORE_PN = "com.bbk.appstore";
    private String mHttpUserAgent = "";
    private int mWindowAdCount; // 当前模块window广告次数
    private String vivoAppstorePn = "";
    private int mScreenHeight;
    private int mScreenWidth;
    private static volatile MemoryStorageUtil Instance = new MemoryStorageUtil();

    private MemoryStorageUtil() {

    }

    public String getHttpUserAgent() {
        // The system property is read again on each call for as long as the cached value stays
        // empty.
        if (TextUtil.isEmpty(mHttpUserAgent)) {
            mHttpUserAgent = System.getProperty("http.agent");
        }
        return mHttpUserAgent;
    }

    public String getPackageVersionCode(Context context) {
        if (!TextUtils.isEmpty(vivoAppstorePn)) {
            return vivoAppstorePn;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(VIVO_APPSTORE_PN, 0);
            if (pi != null) {
                // The version code is cached as text, so later calls skip the package manager.
                vivoAppstorePn = "" + pi.versionCode;
            } else {
                vivoAppstorePn = "unknow";
            }

        } catch (Exception e) {
            // When the package is not installed, getPackageInfo throws, the field stays empty, and
            // the next call queries again.
            e.printStackTrace();
        }

        return vivoAppstorePn;
    }

    public int getScreenHeight(Context context) {
        // Zero marks a size not yet measured. If the screen utility itself returns 0, the query
        // repeats on every call.
        if (mScreenHeight == 0) {
            mScreenHeight = KMScreenUtil.getRealScreenHeight(context);
        }
        return mScreenHeight;
    }

    public int getScreenWidth(Context context) {
        if (mScreenWidth == 0) {
            mScreenWidth = KMScreenUtil.getRealScreenWidth(context);
        }
        return mScreenWidth;
    }

    public static MemoryStorageUtil getInstance() {
        return Instance;
    }

    // 当前模块window广告次数
    public int getWindowAdCount(QMAdBaseSlot qmAdBaseSlot) {
        return mWindowAdCount;
    }
}
