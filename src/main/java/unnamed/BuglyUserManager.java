package unnamed;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Tells the crash reports who the user is: the signed-in user's id, else the device id.
 */
public class BuglyUserManager {

    public static void init() {
        setUserId();
    }

    public static void setUserId() {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        String userId = UserInfoManager.getInstance().getUserId(AppContextHolder.getContext());
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceConfigStore.getInstance().getDeviceId(AppContextHolder.getContext());
        }
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(AppContextHolder.getContext(), userId);
        }
    }
}
