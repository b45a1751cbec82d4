package unnamed;

import android.content.Context;

import com.torlebex.qmutil.DateTimeUtil;

/**
 * The device and app settings under the names the ad, user and launch code use. The values live
 * where the app keeps them: the device settings in {@link DeviceConfigStore}, the account in
 * {@link UserInfoManager}, the day/night theme in {@link ThemeManager}; the few that only this
 * class keeps (launch count, agreement refused, reward day) are in the default preferences.
 */
public class AppConfigManager {

    public volatile boolean exitFlag = false;

    public static AppConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AppConfigManager INSTANCE = new AppConfigManager();
    }

    public final DeviceConfigStore device() {
        return DeviceConfigStore.getInstance();
    }

    public final PreferenceStore2 getPrefs(Context context) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }

    //////////////////////// young (teenager) model ////////////////////////////////
    /**
     * 1 while the young model is on, else 0.
     */
    public int getTeenagerMode(Context context) {
        return device().getYoungModel(context);
    }

    public int getYoungModelStatus(Context context) {
        return device().getYoungModel(context);
    }

    public int getYoungsterMode(Context context) {
        return device().getYoungModel(context);
    }

    public int getRestrictState(Context context) {
        return device().getYoungModel(context);
    }

    /**
     * 1 while the young model restricts rewards and tickets.
     */
    public int getAuditState(Context context) {
        return device().getYoungModel(context);
    }

    /**
     * 0 when the full book store is open; the young model has its own.
     */
    public int getBookStoreType(Context context) {
        return device().getYoungModel(context);
    }

    public boolean isTeenMode(Context context) {
        return device().isYoungModel(context);
    }

    public boolean isYoungModeOn() {
        return device().isYoungModelOn();
    }

    public void setYoungModel(Context context, int value) {
        device().setYoungModel(context, value);
    }

    public String getTeenyMode() {
        return device().getYoungModelString();
    }

    //////////////////////// privacy ////////////////////////////////
    /**
     * Whether the user agreed to the privacy terms.
     */
    public boolean isAgreePrivacy(Context context) {
        return device().isPrivacyTipsShown(context);
    }

    /**
     * The app's start work runs only after the privacy terms were agreed.
     */
    public boolean isAppStartEnabled(Context context) {
        return isAgreePrivacy(context);
    }

    public boolean shouldStartApp(Context context) {
        return isAgreePrivacy(context);
    }

    public boolean isAgreementRejected() {
        return getPrefs(AppContextHolder.getContext()).getBoolean("KEY_PRIVACY_AGREEMENT_REJECTED", false);
    }

    public void setAgreementRejected(boolean rejected) {
        getPrefs(AppContextHolder.getContext()).saveBoolean("KEY_PRIVACY_AGREEMENT_REJECTED", rejected);
    }

    public boolean isPersonalizedAdEnabled() {
        return device().isPersonalizedAdOpen();
    }

    public boolean isPersonalRecommendEnabled() {
        return device().isPersonalizedBookOpen();
    }

    //////////////////////// device ////////////////////////////////
    public String getWebViewUA(Context context) {
        return device().getWebViewUa(context);
    }

    public String getSourceUid(Context context) {
        return device().getWlbSourceUid(context);
    }

    public String getStaticScore(Context context) {
        return device().getDeviceScore(context);
    }

    public String getDeviceId(Context context) {
        return device().getDeviceId(context);
    }

    public String getCachedDeviceId(Context context) {
        return device().getDeviceId(context);
    }

    public void saveCachedDeviceId(Context context, String deviceId) {
        device().saveDeviceId(context, deviceId);
    }

    //////////////////////// day / night ////////////////////////////////
    public boolean isNightMode() {
        return ThemeManager.getInstance().isNightMode();
    }

    /**
     * The reading background in use (its index), which sets the night shadow of a page.
     */
    public int isNightMode(Context context) {
        return device().getBgIndex(context);
    }

    public boolean isDarkMode() {
        return ThemeManager.getInstance().isNightMode();
    }

    public int isNightShadowEnabled(Context context) {
        return device().getBgIndex(context);
    }

    //////////////////////// account ////////////////////////////////
    public boolean isVipUser(Context context) {
        return UserInfoManager.getInstance().isVipUser(context);
    }

    public String getUid(Context context) {
        return UserInfoManager.getInstance().getUserId(context);
    }

    public void clearLoginData(Context context) {
        UserInfoManager.getInstance().clearUserInfo(context);
    }

    //////////////////////// launch ////////////////////////////////
    /**
     * How many launches were recorded.
     */
    public int getLaunchInfo(Context context) {
        return getPrefs(context).getInt("KEY_APP_LAUNCH_COUNT", 0);
    }

    /**
     * Records this launch after the {@code launchCount} before it.
     */
    public void setLaunchInfo(Context context, int launchCount) {
        getPrefs(context).saveInt("KEY_APP_LAUNCH_COUNT", launchCount + 1);
    }

    /**
     * Set while the app is exiting.
     */
    public void setExitFlag(boolean exiting) {
        this.exitFlag = exiting;
    }

    public boolean isExiting() {
        return exitFlag;
    }

    //////////////////////// daily ////////////////////////////////
    /**
     * True until {@link #saveToday(Context)} was called today.
     */
    public boolean isNewDay(Context context) {
        return !DateTimeUtil.getDateStr().equals(getPrefs(context).getString("KEY_REWARD_AD_DAY", ""));
    }

    public void saveToday(Context context) {
        getPrefs(context).saveString("KEY_REWARD_AD_DAY", DateTimeUtil.getDateStr());
    }
}
