/*
 * Reports the version code of the device's built-in app store package, or of one fixed account
 * package, as a decimal string. getMarketVersion picks a MarketType from the RomUtil checks,
 * getMarketVersionForRom maps that type to a store package name, and getPackageVersionCode looks
 * the package up through PackageManager. The lookup uses -1 for a missing or failed package, and
 * the string methods turn -1 into an empty string, so callers test for "" rather than for a
 * number.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.StringDef;

import com.torlebex.qmutil.rom.RomUtil;

public class AppStoreUtils {


    @StringDef(value = {MarketType.HUAWEI , MarketType.OPPO,MarketType.VIVO,MarketType.XIAOMI})
    public @interface MarketType {

        String HUAWEI="huawei";
        String OPPO="oppo";
        String VIVO="vivo";
        String XIAOMI="xiaomi";
    }


    public static final String HUAWEI_APP_MARKET = "com.huawei.appmarket";
    public static final String OPPO_MARKET = "com.oppo.market";
    public static final String HEYTAP_MARKET = "com.heytap.market";
    public static final String VIVO_APP_STORE = "com.bbk.appstore";
    public static final String XIAOMI_MARKET = "com.xiaomi.market";



    /**
     * The RomUtil checks run in a fixed order and the first match wins; a device that matches none
     * gets "" without any package lookup.
     */
    public static String getMarketVersion(Context context) {
        if (RomUtil.isHuawei()) {
            return getMarketVersionForRom(context,MarketType.HUAWEI);
        } else if (RomUtil.isOppo()) {
            return getMarketVersionForRom(context,MarketType.OPPO);
        } else if (RomUtil.isVivo()) {
            return getMarketVersionForRom(context,MarketType.VIVO);
        } else if (RomUtil.isXiaomi()) {
            return getMarketVersionForRom(context,MarketType.XIAOMI);
        }
        return "" ;
    }

    public static String getMarketVersionForRom(final Context context, @MarketType final String romType) {
        String version = "";
        String marketPackageName = "";
        switch (romType) {
            case MarketType.HUAWEI:
                // 华为应用市场
                marketPackageName = HUAWEI_APP_MARKET;
                break;
            case MarketType.OPPO:

                // The SDK level decides which package is queried for MarketType.OPPO: SDK_INT 29
                // or higher looks up HEYTAP_MARKET, while 28 or lower looks up OPPO_MARKET.
                marketPackageName = Build.VERSION.SDK_INT >=29 ? HEYTAP_MARKET : OPPO_MARKET;
                //  应用市场
                break;
            case MarketType.VIVO:
                marketPackageName = VIVO_APP_STORE;
                // 应用市场
                break;
            case MarketType.XIAOMI:
                marketPackageName = XIAOMI_MARKET;
                // 应用市场
                break;
            // A romType outside the four cases leaves marketPackageName as the empty string, which
            // is still passed to getPackageVersionCode.
            default:
                break;
        }
        int packageVersionCode = getPackageVersionCode(context, marketPackageName);
        // -1 is the not-found value from getPackageVersionCode, so an absent store yields ""; a
        // found version code of 1234 becomes "1234".
        if (packageVersionCode != -1) {
            version = String.valueOf(packageVersionCode);
        }
        return version;
    }

    public static String getHuaweiIdVersion(Context context) {
        // Uses the same -1 to empty string rule as getMarketVersionForRom, for a fixed package
        // name rather than one chosen by ROM.
        int packageVersionCode = getPackageVersionCode(context, "com.huawei.hwid");
        if (packageVersionCode == -1) {
            return "";
        }
        return String.valueOf(packageVersionCode);
    }

    /**
     * 获取包的版本号
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Any exception, such as NameNotFoundException for a package that is not installed,
            // becomes -1, the same value used for a null PackageInfo, so callers cannot tell the
            // two cases apart.
            return packageInfo == null ? -1 : packageInfo.versionCode;
        } catch (Exception exception) {
            return -1;
        }
    }
}
