/*
 * Looks up the installed version code of the device's app-market package and returns it as a
 * string, or "" when it cannot be read. getMarketVersion picks a BrandName from the RomUtil
 * checks, getMarketVersionByBrand maps that brand to a package name, and getPackageVersionCode
 * asks PackageManager for it, with -1 meaning not found. getHwIdVersion uses the same lookup for
 * one fixed package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torlebex.qmutil.rom.RomUtil;

/**
 * 应用市场辅助类
 */

public class AppMarketHelper {
    /**
     * 华为应用市场包名
     */
    public static final String HUAWEI_APPMARKET_PACKAGE = "com.huawei.appmarket";
    /**
     * oppo应用市场包名
     */
    public static final String OPPO_MARKET_PACKAGE = "com.oppo.market";
    /**
     * oppo关联应用市场包名，android Q之后
     */
    public static final String HEYTAP_MARKET_PACKAGE = "com.heytap.market";
    /**
     * vivo应用市场包名
     */
    public static final String BBK_STORE_PACKAGE = "com.bbk.appstore";
    /**
     * 小米应用市场包名
     */
    public static final String XIAOMI_MARKET_PACKAGE = "com.xiaomi.market";

    /**
     * 获取当前设备应用市场版本
     *
     * @param context 上下文
     * @return 应用市场版本
     */
    public static String getMarketVersion(Context context) {
        // The checks run in this order and the first match wins. A device that matches none
        // returns "" without any package lookup.
        if (RomUtil.isHuawei()) {
            return getMarketVersionByBrand(context, BrandName.HUAWEI);
        } else if (RomUtil.isOppo()) {
            return getMarketVersionByBrand(context, BrandName.OPPO);
        } else if (RomUtil.isVivo()) {
            return getMarketVersionByBrand(context, BrandName.VIVO);
        } else if (RomUtil.isXiaomi()) {
            return getMarketVersionByBrand(context, BrandName.XIAOMI);
        }
        return "";
    }

    /**
     * 根据品牌名称获取应用市场版本
     * @param context   上下文
     * @param brandName 品牌名称
     * @return 应用市场版本
     */
    public static String getMarketVersionByBrand(Context context, @BrandName String brandName) {
        // An unrecognised brand leaves this empty, and the empty name is still passed to the
        // lookup below.
        String marketPackageName = "";
        switch (brandName) {
            case BrandName.HUAWEI:
                marketPackageName = HUAWEI_APPMARKET_PACKAGE;
                break;
            case BrandName.OPPO:
                // From API level 29 the HEYTAP market package is queried instead of the OPPO one.
                if (Build.VERSION.SDK_INT >= 29) {
                    marketPackageName = HEYTAP_MARKET_PACKAGE;
                } else {
                    marketPackageName = OPPO_MARKET_PACKAGE;
                }
                break;
            case BrandName.VIVO:
                marketPackageName = BBK_STORE_PACKAGE;
                break;
            case BrandName.XIAOMI:
                marketPackageName = XIAOMI_MARKET_PACKAGE;
                break;
            default:
                break;
        }
        int code = getPackageVersionCode(context, marketPackageName);
        // -1 is the not-found sentinel and becomes ""; any other code is returned as its decimal
        // text, so 8021 becomes "8021".
        return code != -1 ? String.valueOf(code) : "";
    }

    /**
     * 获取 com.huawei.hwid 的版本
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getHwIdVersion(Context context) {
        int code = getPackageVersionCode(context, "com.huawei.hwid");
        return code == -1 ? "" : String.valueOf(code);
    }

    /**
     * 获取指定包名的应用的版本号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 应用的版本号
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        // Stays -1 if getPackageInfo throws or returns null, for example with
        // NameNotFoundException when the package is not installed. Every exception is caught here,
        // so callers only ever see -1.
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 品牌名称注解定义
     */
    public @interface BrandName {
        /**
         * Fields of an annotation type are implicitly public static final constants, which lets
         * getMarketVersionByBrand use them as switch case labels.
         */
        String HUAWEI = "huawei";
        String OPPO = "oppo";
        String VIVO = "vivo";
        String XIAOMI = "xiaomi";
    }
}
