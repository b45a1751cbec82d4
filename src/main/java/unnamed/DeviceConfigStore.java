/*
 * Keeps device identifiers and app-wide flags for one shared instance, mostly in the
 * PreferenceStore2 that SdkConfigRegistry returns as its default store. Identifiers are written
 * Base64-encoded behind ENCODE_PREFIX. They are read back through getDecodedString, which also
 * returns values stored without the prefix unchanged. The daily checks store a date string from
 * DateTimeUtil and compare it with today's, so each one flips once per date. The basic-model
 * cache, the active flag and the active counter live only in memory and start over with each new
 * process.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torlebex.qmsdk.tools.encryption.Base64Util;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.devices.PerformanceJudgeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceConfigStore {
    /**
     * Marks encoded values; a stored value that lacks it is read back as plain text.
     */
    public static final String ENCODE_PREFIX = "ENCODE_";

    /**
     * -1 until setTestGroup is called.
     */
    public int testGroup = -1;
    public static final String DEVICE_UUID_TWO_KEY = "device_uuid_two";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String WLB_DEVICE_ID_KEY = "wlb_device_id";
    public static final String ANDROID_ID_KEY = "android_id";
    public static final String DEVICE_OAID_KEY = "device_oaid";
    public static final String WLB_SOURCE_UID_KEY = "wlb_source_uid";
    public static final String DEVICE_SCORE_KEY = "device_score";
    /**
     * Null means the preference has not been read yet; isBasicModel fills it on first use.
     */
    public Boolean basicModelCache;
    public static int launchCount;
    public boolean isActive = false;
    public static DeviceConfigStore instance;
    public AtomicInteger activeCounter = new AtomicInteger();

    public static class InstanceHolder {
        public static final DeviceConfigStore instance = new DeviceConfigStore();

        public static DeviceConfigStore getInstance() {
            return instance;
        }
    }

    /**
     * On first call, copies the holder's eagerly built instance into the static field and returns
     * it from then on.
     */
    public static DeviceConfigStore getInstance() {
        if (instance == null) {
            instance = InstanceHolder.getInstance();
        }

        return instance;
    }

    public void setTestGroup(int testGroup) {
        this.testGroup = testGroup;
    }

    /**
     * Stores ENCODE_PREFIX followed by the Base64 text of the string's bytes in the platform
     * default charset. Any failure is swallowed and nothing is stored; this includes a null data
     * string, which fails on getBytes.
     */
    public final void putEncodedString(Context context, String key, String data) {
        try {
            String encodeString = Base64Util.encode(data.getBytes());
            getPrefs(context).putString(key, ENCODE_PREFIX + encodeString);
        } catch (Exception e) {
            ;
        }

    }

    public void saveAndroidId(Context context, String androidId) {
        this.putEncodedString(context, ANDROID_ID_KEY, androidId);
    }

    public void saveDeviceUuid(Context context, String deviceUuid) {
        this.putEncodedString(context, DEVICE_UUID_TWO_KEY, deviceUuid);
    }

    public void saveDeviceId(Context context, String deviceId) {
        this.putEncodedString(context, DEVICE_ID_KEY, deviceId);
    }

    public void saveDeviceOaid(Context context, String deviceOaid) {
        this.putEncodedString(context, DEVICE_OAID_KEY, deviceOaid);
    }

    /**
     * The app's start work runs only after the privacy terms were agreed.
     */
    public boolean shouldNotifyAppStart(Context context) {
        return isPrivacyTipsShown(context);
    }

    public boolean isPrivacyTipsShown(Context context) {
        return SdkConfigRegistry.getInstance().getStore(context, "sdk-config").getBoolean("PERMISSION_PRIVACY_TIPS", false);
    }

    public void saveWlbSourceUid(Context context, String wlbSourceUid) {
        this.putEncodedString(context, WLB_SOURCE_UID_KEY, wlbSourceUid);
    }

    public void saveWlbDeviceId(Context context, String wlbDeviceId) {
        this.putEncodedString(context, WLB_DEVICE_ID_KEY, wlbDeviceId);
    }

    public void saveDeviceScore(Context context, String deviceScore) {
        this.putEncodedString(context, DEVICE_SCORE_KEY, deviceScore);
    }

    /**
     * A prefixed value is decoded with the default charset. An unprefixed value, including the
     * default for a missing key, is returned as it is. A decode failure is printed and yields an
     * empty string.
     */
    public final String getDecodedString(Context context, String key) {
        String encodeString = getPrefs(context).getString(key, "");

        try {
            return encodeString.startsWith(ENCODE_PREFIX) ? new String(Base64Util.decode(encodeString.substring(ENCODE_PREFIX.length()))) : encodeString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A stored value of 0 means no first-open time was recorded, and the method logs and returns
     * -1. Otherwise it logs and returns the number of natural days from that time to now.
     */
    public int getUsedDays(Context context) {
        long firstOpenTime = getPrefs(context).getLong("KEY_APP_FIRST_OPEN_TIME", 0L);
        if (firstOpenTime == 0) {
            LogUtil.info("getUsedDays", "\u8001\u7528\u6237\uff0c\u65e0\u6cd5\u5f97\u77e5\u4f7f\u7528\u5929\u6570");
            return -1;
        } else {
            long now = System.currentTimeMillis();
            int daysBetween = DateTimeUtil.getNaturalDays(firstOpenTime, now);
            LogUtil.info("getUsedDays", String.format("\u5df2\u4f7f\u7528%1s\u4e2a\u81ea\u7136\u65e5", daysBetween));
            return daysBetween;
        }
    }

    public String getDeviceId(Context context) {
        return this.getDecodedString(context, DEVICE_ID_KEY);
    }

    public String getDeviceOaid(Context context) {
        return this.getDecodedString(context, DEVICE_OAID_KEY);
    }

    public String getAndroidId(Context context) {
        return this.getDecodedString(context, ANDROID_ID_KEY);
    }

    public String getDeviceUuid(Context context) {
        return this.getDecodedString(context, DEVICE_UUID_TWO_KEY);
    }

    public String getWlbSourceUid(Context context) {
        return this.getDecodedString(context, WLB_SOURCE_UID_KEY);
    }

    public String getWlbDeviceId(Context context) {
        return this.getDecodedString(context, WLB_DEVICE_ID_KEY);
    }

    /**
     * Falls back to a score computed on the device when none is stored. The computed score is not
     * saved back.
     */
    public String getDeviceScore(Context context) {
        String score = this.getDecodedString(context, DEVICE_SCORE_KEY);
        if (TextUtils.isEmpty(score)) {
            score = String.valueOf(PerformanceJudgeUtil.getDeviceScoreLocal(context));
        }

        return score;
    }

    /**
     * Only the value 1 counts as on for isYoungModel and isYoungModelOn. Any other value, and the
     * default 0, counts as off.
     */
    public void setYoungModel(Context context, int value) {
        getPrefs(context).putInt("KEY_APP_YOUNG_MODEL", value);
    }

    public int getYoungModel(Context context) {
        return getPrefs(context).getInt("KEY_APP_YOUNG_MODEL", 0);
    }

    public void clearYoungModel(Context context) {
        getPrefs(context).remove("KEY_APP_YOUNG_MODEL");
    }

    /**
     * Makes the same test as isYoungModel, but with the application context from AppContextHolder.
     */
    public boolean isYoungModelOn() {
        return this.getYoungModel(AppContextHolder.getContext()) == 1;
    }

    public boolean isYoungModel(Context context) {
        return getYoungModel(context) == 1;
    }

    public boolean isTeenagerMode(Context context) {
        return isYoungModel(context);
    }

    /**
     * 1 while the young model is on: the coin entry is then hidden.
     */
    public int getEntryState(Context context) {
        return getYoungModel(context);
    }

    /**
     * 1 while the young model is on: withdrawing is then closed.
     */
    public int getWithdrawState(Context context) {
        return getYoungModel(context);
    }

    /**
     * Null or empty strings are ignored, so this method never blanks a stored agent.
     */
    public void saveWebViewUa(Context context, String uaStr) {
        if (!TextUtils.isEmpty(uaStr)) {
            getPrefs(context).putString("KEY_APP_WEBVIEW_UA_2", uaStr);
        }

    }

    public String getYoungModelString() {
        return String.valueOf(this.getYoungModel(AppContextHolder.getContext()));
    }

    public void setBasicModelCache(boolean basicModel) {
        this.basicModelCache = basicModel;
    }

    /**
     * Writes only the preference and leaves basicModelCache as it is. Once isBasicModel has cached
     * a value, the change shows only after setBasicModelCache or in a new process.
     */
    public void setBasicModel(boolean basicModel) {
        getPrefs(AppContextHolder.getContext()).putBoolean("KEY_APP_BASIC_MODEL", basicModel);
    }

    /**
     * Reads the preference on the first call and answers from basicModelCache after that.
     */
    public boolean isBasicModel() {
        if (this.basicModelCache == null) {
            this.basicModelCache = this.readBasicModel();
            return this.basicModelCache;
        } else {
            return this.basicModelCache;
        }
    }

    /**
     * In the basic model the coin entry is closed.
     */
    public boolean isEntryDisabled() {
        return isBasicModel();
    }

    /**
     * In the basic model withdrawing is closed.
     */
    public boolean isRestricted() {
        return isBasicModel();
    }

    public boolean readBasicModel() {
        return getPrefs(AppContextHolder.getContext()).getBoolean("KEY_APP_BASIC_MODEL", false);
    }

    /**
     * Writes today's date only on the first call of a date, which makes isFirstOpenToday false for
     * the rest of that date.
     */
    public void saveOpenAppDate(Context context) {
        if (this.isFirstOpenToday(context)) {
            getPrefs(context).putString("KEY_OPEN_APP_DATE", DateTimeUtil.getDateStr());
        }

    }

    /**
     * True until saveGdtDialogDate records today's date, then false for the rest of that date.
     */
    public boolean isGdtDialogDue(Context context) {
        return !DateTimeUtil.getDateStr().equals(getGdtDialogDate(context));
    }

    public boolean isFirstOpenToday(Context context) {
        return !DateTimeUtil.getDateStr().equals(getOpenAppDate(context));
    }

    public void setDailyFirstOpenApp(Context context, boolean isOrNotFirstOpen) {
        getPrefs(context).putBoolean("KEY_DAILY_FIRST_OPEN_APP", isOrNotFirstOpen);
    }

    /**
     * Stays true until setDailyFirstOpenApp stores a value.
     */
    public boolean isDailyFirstOpenApp(Context context) {
        return getPrefs(context).getBoolean("KEY_DAILY_FIRST_OPEN_APP", true);
    }

    public String getGdtDialogDate(Context context) {
        return getPrefs(context).getString("KEY_GDT_DIALOG_DATE", "");
    }

    /**
     * Returns the stored agent if there is one. Otherwise, on the main thread only, it asks
     * WebSettings for the default agent, falls back to a temporary WebView that is destroyed after
     * reading, and stores any non-empty result. WebView must be used on the main thread, so off
     * that thread, with nothing stored, it returns an empty string.
     */
    public String getWebViewUa(Context context) {
        String uaStr = "";
        PreferenceStore2 perfs = getPrefs(context);
        uaStr = perfs.getString("KEY_APP_WEBVIEW_UA_2", "");
        if (TextUtils.isEmpty(uaStr) && Looper.myLooper() == Looper.getMainLooper()) {
            try {
                uaStr = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } catch (Throwable e) {
                try {
                    WebView webView = new WebView(context.getApplicationContext());
                    uaStr = webView.getSettings().getUserAgentString();
                    webView.destroy();
                } catch (Throwable e1) {
                    ;
                }
            }

            if (!TextUtils.isEmpty(uaStr)) {
                getPrefs(context).putString("KEY_APP_WEBVIEW_UA_2", uaStr);
            }
        }

        return uaStr;
    }

    /**
     * True only for the theme values 3, 5, 6 and 8 from ThemeManager.
     */
    public boolean isSpecialChannel() {
        int theme = ThemeManager.getInstance().getCurrentTheme();
        return theme == 5 || theme == 6 || theme == 3 || theme == 8;
    }

    public void setEyeProtect(Context context, boolean isProtect) {
        getPrefs(context).putBoolean("is_eye_protect", isProtect);
    }

    public boolean isEyeProtect(Context context) {
        return getPrefs(context).getBoolean("is_eye_protect", false);
    }

    public void setFirstGuideKm(Context context, boolean isFirst) {
        getPrefs(context).putBoolean("is_first_guide_km", isFirst);
    }

    public boolean isFirstGuideKm() {
        return getPrefs(AppContextHolder.getContext()).getBoolean("is_first_guide_km", true);
    }

    public void setPersonalizedAdOpen(boolean isOpen) {
        getPrefs(AppContextHolder.getContext()).putBoolean("KEY_PERSONALIZED_AD_OPEN", isOpen);
    }

    public boolean isPersonalizedAdOpen() {
        return getPrefs(AppContextHolder.getContext()).getBoolean("KEY_PERSONALIZED_AD_OPEN", true);
    }

    public void setPersonalizedBookOpen(boolean isOpen) {
        getPrefs(AppContextHolder.getContext()).putBoolean("KEY_PERSONALIZED_BOOK_OPEN", isOpen);
    }

    public boolean isPersonalizedBookOpen() {
        return getPrefs(AppContextHolder.getContext()).getBoolean("KEY_PERSONALIZED_BOOK_OPEN", true);
    }

    /**
     * Returns true only when the stored string is exactly "1"; the default "0" gives false.
     */
    public boolean isUmengAnalyticsOpen(Context context) {
        return "1".equals(getPrefs(context).getString("KEY_OPEN_UMENG_ANALYTICS", "0"));
    }

    public void setActive() {
        this.isActive = true;
    }

    public void setInactive() {
        this.isActive = false;
    }

    /**
     * The atomic counter keeps an exact count across threads. getActiveCount reports -1 only if
     * the counter field is null.
     */
    public void incrementActiveCount() {
        if (this.activeCounter != null) {
            this.activeCounter.getAndIncrement();
        }
    }

    public void decrementActiveCount() {
        if (this.activeCounter != null) {
            this.activeCounter.getAndDecrement();
        }
    }

    public int getActiveCount() {
        return this.activeCounter != null ? this.activeCounter.get() : -1;
    }

    public void saveGdtDialogDate(Context context) {
        getPrefs(context).putString("KEY_GDT_DIALOG_DATE", DateTimeUtil.getDateStr());
    }

    public int getBgIndex(Context context) {
        return getPrefs(context).getInt("bg_index", AppConstants.GuidedKeys.defaultBgIndex);
    }

    /**
     * The reading background index, which tells the night shadow whether night mode is on.
     */
    public int getNightShadowType(Context context) {
        return getBgIndex(context);
    }

    public String getOpenAppDate(Context context) {
        return getPrefs(context).getString("KEY_OPEN_APP_DATE", "");
    }

    /**
     * Every preference read and write here goes through this default store, except the privacy
     * flag, which is kept in the "sdk-config" store.
     */
    public PreferenceStore2 getPrefs(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    /**
     * Adds the cached value to the milliseconds since boot. For example, a cached 1,000,000 with
     * 5,000 ms since boot gives 1,005,000. Returns 0 unless a positive Long is cached.
     */
    public long getServerTime() {
        Object object = CacheManager.getInstance().get("KEY_SERVER_LOCAL_TIME");
        if (object instanceof Long) {
            long serverTime = (Long) object;
            if (serverTime > 0L) {
                return serverTime + SystemClock.elapsedRealtime();
            }
        }

        return 0L;
    }
}
