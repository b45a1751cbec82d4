/*
 * Detects a change of the installed version code against the one last saved under
 * "latest_app_version" in TjTracker's common store. The constructor reads both values; sync then,
 * only on a change, sets an update flag, stores the device identifiers in the unique store and
 * saves the current version last, so a second sync with the same build does nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class AppVersionTracker {

    public String currentVersion = "";
    public String latestVersion = "";

    /**
     * Static, so once any instance sets it, it stays true for the whole process; nothing here
     * resets it.
     */
    public static boolean firstRun = false;

    public BookmarkInfo deviceInfo;


    public AppVersionTracker(Context context, BookmarkInfo deviceInfo) {
        currentVersion = getVersionCode(context);
        latestVersion = getSavedVersion();
        if (TextUtils.isEmpty(latestVersion)) {
            firstRun = true;
        }
        this.deviceInfo = deviceInfo;
    }

    public void sync() {
        if (isVersionChanged()) {
            markShuMengUpdate();
            saveDeviceIds();
            saveCurrentVersion();
        }
    }

    public final String getVersionCode(Context context) {
        long versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup yields "0", which still differs from any other saved version and so
            // triggers sync's work.
            versionCode = 0;
        }
        return "" + versionCode;
    }

    public final String getSavedVersion() {
        return TjTracker.getCommon().getString("latest_app_version", "");
    }

    /**
     * 存储设备相关标识
     */
    public final void saveDeviceIds() {
        if (!TextUtils.isEmpty(deviceInfo.getTag())) {
            TjTracker.getUnique().saveString("app_uuid", deviceInfo.getTag());
        }
        if (!TextUtils.isEmpty(deviceInfo.getEnabled())) {
            TjTracker.getUnique().saveString("app_android_id", deviceInfo.getEnabled());
        }
    }

    public final void saveCurrentVersion() {
        TjTracker.getCommon().putString("latest_app_version", currentVersion);
    }

    public final boolean isVersionChanged() {
        // An empty saved value never equals the version string, so a first run, for example ""
        // against "37", counts as changed.
        return !currentVersion.equals(latestVersion);
    }

    public final void markShuMengUpdate() {
        TjTracker.getCommon().putBoolean("KEY_UPDATE_USER_SHUMENG", true);
    }
}
